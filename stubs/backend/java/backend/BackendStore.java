/*
 * State of the news backend replacement (NewsBackend): users, guests, sessions, codes, channels,
 * rows, themes, articles, comments, favourites, latest version, upload tokens, uploads and pages,
 * in memory, loaded from backend/seed.json ("{B}" in the seed is this server's base URL).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

final class BackendStore {
    static final String ROW = "{news_serial_number:'',type:0,show_type:0,title:'',pic:[],source:'',is_top:0,redirect_type:0,"
            + "theme_serial_number:'',url:'',subscript:'',subscript_color:'',subscript_desc:''}";
    static final String BANNER = "{id:0,pic:'',redirect_type:0,news_serial_number:'',theme_serial_number:'',url:''}";

    static final class User { int uid; String account, passwd, name = "", avatar = ""; }
    static final class Session { int uid; }
    static final class Code { String code; long expiry; }
    static final class Comment { long id; String serial, text, time; int uid; Set<Integer> praisers = new HashSet<>(); }
    static final class Fav { int seq; String serial; }
    static final class Token { String scope; long deadline; int uid; }
    static final class Upload { byte[] data; int uid; }

    // seed shapes, read by Gson
    static final class Chan { int id, is_fixed; String name = ""; boolean mine; List<JsonObject> rows = new ArrayList<>(), carousel = new ArrayList<>(); }
    static final class Theme { String serial_number, theme_name = ""; List<JsonObject> rows = new ArrayList<>(), carousel = new ArrayList<>(); }
    static final class Article {
        String serial_number, title = "", news_desc = "", release_time = "", release_name = "", source = "", source_url = "", thumb = "", link = "";
        List<String> pic_list = new ArrayList<>(), text = new ArrayList<>();
        long read_num, share_num;
    }
    static final class Version { int code, update_type, apk_size; String content = "", desc = "", datetime = ""; }
    static final class Login { String account, password, name = "", avatar = ""; }
    static final class SeedComment { String serial_number, text, time; int uid; List<Integer> praised = new ArrayList<>(); }
    static final class Seed {
        int page_size = 5; String unregistered = "";
        List<Login> users; List<Chan> channels; List<Theme> themes; List<Article> articles; List<SeedComment> comments;
        Map<String, List<String>> favourites; Version version; Map<String, String> pages;
    }

    final String base;
    final Seed seed;
    long offset;
    int nextUid = 10001, nextGuest = 500001, nextFav = 1;
    long nextComment = 1;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> guests = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<Integer, Chan> channels = new LinkedHashMap<>();
    final Map<String, List<Integer>> orders = new HashMap<>();
    final Map<String, Theme> themes = new HashMap<>();
    final Map<String, Article> articles = new HashMap<>();
    final Map<Long, Comment> comments = new LinkedHashMap<>();
    final Map<Integer, List<Fav>> favs = new HashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final byte[] apk;

    BackendStore(String base) {
        this.base = base;
        seed = new Gson().fromJson(read("seed.json").replace("{B}", base), Seed.class);
        for (Login l : seed.users) addUser(l.account, md5(l.password), l.name, l.avatar); // uids 10001, 10002, ... in seed order
        for (Article a : seed.articles) articles.put(a.serial_number, a);
        for (Chan c : seed.channels) {
            c.rows = rows(c.rows);
            c.carousel = banners(c.carousel);
            channels.put(c.id, c);
        }
        for (Theme t : seed.themes) {
            t.rows = rows(t.rows);
            t.carousel = banners(t.carousel);
            themes.put(t.serial_number, t);
        }
        for (SeedComment s : seed.comments) addComment(s.serial_number, s.uid, s.text, s.time).praisers.addAll(s.praised);
        for (Map.Entry<String, List<String>> e : seed.favourites.entrySet())
            for (String sn : e.getValue()) addFav(Integer.parseInt(e.getKey()), sn);
        apk = new byte[seed.version.apk_size];
    }

    long now() {
        return System.currentTimeMillis() + offset;
    }

    String time(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    private List<JsonObject> rows(List<JsonObject> in) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < in.size(); i++) {
            JsonObject r = new JsonParser().parse(ROW).getAsJsonObject(), s = in.get(i);
            Article a = articles.get(s.has("news_serial_number") ? s.get("news_serial_number").getAsString() : "");
            if (a != null) {
                r.addProperty("title", a.title);
                r.addProperty("source", a.source);
            }
            for (Map.Entry<String, com.google.gson.JsonElement> e : s.entrySet()) r.add(e.getKey(), e.getValue());
            r.addProperty("seq", in.size() - i);
            out.add(r);
        }
        return out;
    }

    private List<JsonObject> banners(List<JsonObject> in) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : in) {
            JsonObject r = new JsonParser().parse(BANNER).getAsJsonObject();
            for (Map.Entry<String, com.google.gson.JsonElement> e : s.entrySet()) r.add(e.getKey(), e.getValue());
            out.add(r);
        }
        return out;
    }

    User addUser(String account, String passwd, String name, String avatar) {
        User u = new User();
        u.uid = nextUid++;
        u.account = account;
        u.passwd = passwd;
        u.name = name;
        u.avatar = avatar;
        users.put(u.uid, u);
        return u;
    }

    User user(String account) {
        for (User u : users.values()) if (u.account.equals(account)) return u;
        return null;
    }

    Comment addComment(String serial, int uid, String text, String time) {
        Comment c = new Comment();
        c.id = nextComment++;
        c.serial = serial;
        c.uid = uid;
        c.text = text;
        c.time = time;
        comments.put(c.id, c);
        return c;
    }

    /** Newest first; serial null = all. */
    List<Comment> comments(String serial, int uid) {
        List<Comment> l = new ArrayList<>();
        for (Comment c : comments.values()) if ((serial == null || c.serial.equals(serial)) && (uid == 0 || c.uid == uid)) l.add(0, c);
        return l;
    }

    List<Fav> favs(int uid) {
        return favs.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    Fav fav(int uid, String serial) {
        for (Fav f : favs(uid)) if (f.serial.equals(serial)) return f;
        return null;
    }

    void addFav(int uid, String serial) {
        Fav f = new Fav();
        f.seq = nextFav++;
        f.serial = serial;
        favs(uid).add(f);
    }

    int favCount(String serial) {
        int n = 0;
        for (List<Fav> l : favs.values()) for (Fav f : l) if (f.serial.equals(serial)) n++;
        return n;
    }

    List<Integer> defaultOrder() {
        List<Integer> l = new ArrayList<>();
        for (Chan c : channels.values()) if (c.mine) l.add(c.id);
        return l;
    }

    List<Integer> order(String owner) {
        return orders.containsKey(owner) ? orders.get(owner) : defaultOrder();
    }

    String apkName() {
        return "news-" + seed.version.code + ".apk";
    }

    static String read(String name) {
        try (InputStream in = BackendStore.class.getResourceAsStream("/backend/" + name)) {
            return in == null ? null : new String(bytes(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    static String md5(String s) {
        return hash("MD5", s.getBytes(StandardCharsets.UTF_8));
    }

    static String hash(String alg, byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance(alg).digest(b)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
