package com.eldaren.prints.news.base;

public class ServerConfig {

    public static final int PROTOCOL_VERSION = 3;

    public static final String WS_URL = "ws://conn-ws-toutiao.newsapp.example:23500/";
    public static final String HTTP_URL = "http://conn-http-toutiao.newsapp.example:22500/";
    public static final String VCODE_URL = "http://vcode-toutiao.newsapp.example/" + "/vcode.php";
    public static final String UPDATE_URL = "http://update.app.newsapp.example/" + "app/update/";
    public static final String PIC_URL = "http://qiniu-news-pic.newsapp.example/";
    public static final String VOICE_URL = "http://qiniu-news-voice.newsapp.example/";
    public static final String VIDEO_URL = "http://qiniu-news-video.newsapp.example/";


    public static final String AGREEMENT_URL = "http://h5.app.newsapp.example/" + "/static/html/agreement/toutiao.html?lang=%s";

    public static final String STATIC_PAGE_URL = "http://toutiao.newsapp.example/" + "static/html/static_h5/%s.html?is_shared=1&lang=%s";

}
