/*
 * Holds the server endpoints. Each one is either the fixed remote URL or, when the news.server
 * system property is set, a path on that server, chosen once when the class loads.
 */
package com.eldaren.prints.news.base;

public class ServerConfig {

    public static final int PROTOCOL_VERSION = 3;

    /**
     * System property news.server (e.g. http://127.0.0.1:18080): when set, every URL below points at
     * that server on this machine; unset, the given URLs stay.
     */
    private static final String SERVER = System.getProperty("news.server", "").replaceAll("/+$", "");

    public static final String WS_URL = at("ws://conn-ws-toutiao.newsapp.example:23500/", SERVER.replaceFirst("^http", "ws") + "/ws/");
    public static final String HTTP_URL = at("http://conn-http-toutiao.newsapp.example:22500/", SERVER + "/");
    public static final String VCODE_URL = at("http://vcode-toutiao.newsapp.example/" + "/vcode.php", SERVER + "//vcode.php");
    public static final String UPDATE_URL = at("http://update.app.newsapp.example/" + "app/update/", SERVER + "/app/update/");
    public static final String PIC_URL = at("http://qiniu-news-pic.newsapp.example/", SERVER + "/pic/");
    public static final String VOICE_URL = at("http://qiniu-news-voice.newsapp.example/", SERVER + "/voice/");
    public static final String VIDEO_URL = at("http://qiniu-news-video.newsapp.example/", SERVER + "/video/");
    /** Qiniu upload; empty keeps the SDK's own upload hosts. */
    public static final String UPLOAD_URL = at("", SERVER + "/up/");


    /**
     * Contains a %s placeholder for the language, so callers must format it before use.
     */
    public static final String AGREEMENT_URL = at("http://h5.app.newsapp.example/" + "/static/html/agreement/toutiao.html?lang=%s", SERVER + "//static/html/agreement/toutiao.html?lang=%s");

    public static final String STATIC_PAGE_URL = at("http://toutiao.newsapp.example/" + "static/html/static_h5/%s.html?is_shared=1&lang=%s", SERVER + "/static/html/static_h5/%s.html?is_shared=1&lang=%s");

    /**
     * Picks by whether SERVER is empty, so a property made only of slashes also counts as unset.
     */
    private static String at(String given, String local) {
        return SERVER.isEmpty() ? given : local;
    }

}
