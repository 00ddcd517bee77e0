/*
 * Shell start of the news backend replacement (NewsBackend): argument = port (0 or none = a free
 * one). Prints the news.server setting and the seeded logins, then the request log; Ctrl-C stops it.
 */
package backend;

public final class NewsBackendMain {
    public static void main(String[] args) throws Exception {
        NewsBackend b = new NewsBackend();
        b.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(b::stop));
        System.out.println("news.server=" + b.baseUrl());
        int uid = 10001;
        for (BackendStore.Login l : b.st.seed.users)
            System.out.println("login " + l.account + " / " + l.password + " (uid " + uid++ + (l.name.isEmpty() ? ", no name" : ", " + l.name) + ")");
        System.out.println("unregistered " + b.st.seed.unregistered);
        Thread.currentThread().join();
    }
}
