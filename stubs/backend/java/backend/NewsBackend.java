/*
 * Stands in for every server the news app talks to: the JSON command server (HTTP_URL), the
 * verification-code server (VCODE_URL), the update server (UPDATE_URL) and APK download, the
 * Qiniu upload host and its pic/video buckets, the static pages and the push WebSocket (WS_URL).
 * One MockWebServer on 127.0.0.1, state in memory (BackendStore) seeded from backend/seed.json.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendStore.Article;
import backend.BackendStore.Chan;
import backend.BackendStore.Comment;
import backend.BackendStore.Fav;
import backend.BackendStore.Session;
import backend.BackendStore.Theme;
import backend.BackendStore.Token;
import backend.BackendStore.Upload;
import backend.BackendStore.User;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.GzipSource;
import okio.Okio;

public class NewsBackend extends Dispatcher {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Set<Integer> USER_ONLY = new HashSet<>(Arrays.asList(262162, 983040, 65536, 262156, 65586, 65588, 65584, 983044, 983046));
    static final String MD5_EMPTY = BackendStore.md5("");
    static final String HEARTBEAT = "{\"head\":{\"cmd\":102}}";

    private final SecureRandom rnd = new SecureRandom();
    private final Set<WebSocket> sockets = ConcurrentHashMap.newKeySet();
    private static final Logger QUIET = Logger.getLogger(MockWebServer.class.getName());
    private MockWebServer server;
    private ScheduledExecutorService timer;
    private ScheduledFuture<?> beat;
    BackendStore st;

    /** A command's non-zero ret with its message. */
    static final class Fail extends RuntimeException {
        final int ret;

        Fail(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    /** One command request. */
    static final class Call {
        JsonObject q;
        int cmd, uid, headUid;
        String pid, appKey, sid, newSid;
    }

    public synchronized void start(int port) throws IOException {
        QUIET.setLevel(Level.WARNING);
        server = new MockWebServer();
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), port);
        st = new BackendStore(baseUrl());
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "backend-heartbeat");
            t.setDaemon(true);
            return t;
        });
        setHeartbeatInterval(Duration.ofSeconds(30));
    }

    public synchronized void stop() {
        for (WebSocket w : sockets) w.close(1001, "server stopped");
        sockets.clear();
        timer.shutdownNow();
        try {
            server.shutdown();
        } catch (IOException e) {
            log("stop: " + e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public synchronized void reset() {
        st = new BackendStore(baseUrl());
    }

    public synchronized void advanceClock(Duration d) {
        st.offset += d.toMillis();
    }

    public synchronized void setLatestVersion(int code, int updateType) {
        st.seed.version.code = code;
        st.seed.version.update_type = updateType;
    }

    /** The last code sent to (account, type) and not yet used, as the SMS would show it; null if none. */
    public synchronized String lastCode(String account, String type) {
        BackendStore.Code c = st.codes.get(account + " " + type);
        return c == null ? null : c.code;
    }

    public synchronized void endSessions(int uid) {
        st.sessions.values().removeIf(s -> s.uid == uid);
    }

    public void sendHeartbeat() {
        for (WebSocket w : sockets) w.send(HEARTBEAT);
    }

    public synchronized void setHeartbeatInterval(Duration d) {
        if (beat != null) beat.cancel(false);
        beat = timer.scheduleAtFixedRate(this::sendHeartbeat, d.toMillis(), d.toMillis(), TimeUnit.MILLISECONDS);
    }

    static void log(String s) {
        System.out.println("[backend] " + s);
    }

    private final WebSocketListener ws = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket w, Response r) {
            sockets.add(w);
            log("ws open");
        }

        @Override
        public void onMessage(WebSocket w, String text) {
            log("ws ignored " + text);
        }

        @Override
        public void onClosing(WebSocket w, int code, String reason) {
            sockets.remove(w);
            w.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket w, Throwable t, Response r) {
            sockets.remove(w);
        }
    };

    // ---- routes ----

    @Override
    public MockResponse dispatch(RecordedRequest r) {
        String p = r.getPath(), m = r.getMethod();
        p = p.substring(0, p.indexOf('?') < 0 ? p.length() : p.indexOf('?')).replaceAll("/+", "/");
        byte[] body = r.getBody().readByteArray();
        synchronized (this) {
            if (p.equals("/") || p.equals("/vcode.php") || p.equals("/app/update/") || p.startsWith("/up/")) {
                if (!"POST".equals(m)) return status(405);
                if (p.startsWith("/up/")) return upload(p, String.valueOf(r.getHeader("Content-Type")), body);
                return p.equals("/app/update/") ? update(body) : command(p, body);
            }
            if (!p.matches("/(app/download|pic|video|static/html|ws)/.*")) return status(404);
            if (!"GET".equals(m)) return status(405);
            if (p.equals("/ws/"))
                return "websocket".equalsIgnoreCase(r.getHeader("Upgrade")) ? new MockResponse().withWebSocketUpgrade(ws) : status(400);
            if (p.equals("/app/download/" + st.apkName())) return file(st.apk, "application/vnd.android.package-archive");
            Matcher x = Pattern.compile("/pic/seed/([\\w-]+\\.png)").matcher(p);
            if (x.matches()) return seedImage(x.group(1));
            if ((x = Pattern.compile("/(pic|video)/([^/]+)").matcher(p)).matches()) {
                Upload u = st.uploads.get(x.group(1) + "/" + x.group(2));
                return u == null ? status(404) : file(u.data, "application/octet-stream");
            }
            if (p.matches("/static/html/agreement/[^/]+\\.html")) return html(st.seed.pages.get("agreement"));
            if ((x = Pattern.compile("/static/html/page/([\\w-]+)\\.html").matcher(p)).matches() && st.seed.pages.containsKey(x.group(1)))
                return html(st.seed.pages.get(x.group(1)));
            return status(404);
        }
    }

    private static MockResponse status(int code) {
        return new MockResponse().setResponseCode(code);
    }

    private static MockResponse json(int code, JsonObject o) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(o));
    }

    private static MockResponse file(byte[] b, String type) {
        return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(b));
    }

    private static MockResponse html(String s) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(s);
    }

    private MockResponse seedImage(String name) {
        try (java.io.InputStream in = getClass().getResourceAsStream("/backend/" + name)) {
            return in == null ? status(404) : file(BackendStore.bytes(in), "image/png");
        } catch (IOException e) {
            return status(500);
        }
    }

    // ---- JSON helpers ----

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonObject parse(byte[] b) {
        try {
            if (b.length > 1 && (b[0] & 255) == 0x1f && (b[1] & 255) == 0x8b)
                b = Okio.buffer(new GzipSource(new Buffer().write(b))).readByteArray();
            JsonElement e = new JsonParser().parse(new String(b, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    static String str(JsonObject o, String k, String def) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : def;
    }

    /** A number or a numeric string; null when missing or not a number. */
    static Long num(JsonElement e) {
        try {
            return e == null || !e.isJsonPrimitive() ? null
                    : e.getAsJsonPrimitive().isNumber() ? (Long) e.getAsLong() : Long.valueOf(e.getAsString().trim());
        } catch (NumberFormatException x) {
            return null;
        }
    }

    static Long num(JsonObject o, String k) {
        return num(o.get(k));
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---- commands ----

    private MockResponse command(String path, byte[] body) {
        JsonObject q = parse(body);
        if (q == null || !(q.get("head") instanceof JsonObject)) {
            log(path + " - - - -101");
            return json(200, obj("ret", -101, "errmsg", "bad request"));
        }
        JsonObject h = q.getAsJsonObject("head");
        Call c = new Call();
        c.q = q;
        c.cmd = (int) orZero(num(h, "cmd"));
        c.pid = str(h, "pid", "");
        c.sid = str(h, "sid", "");
        c.appKey = str(h, "app_key", "");
        int huid = (int) orZero(num(h, "uid"));
        Session s = st.sessions.get(c.sid);
        c.uid = s != null && s.uid == huid ? huid : 0;
        c.headUid = c.uid != 0 ? c.uid : st.guests.getOrDefault(c.appKey, 0);
        int ret = 0;
        String msg = "";
        JsonObject out;
        try {
            if ((c.cmd == 262174) != path.equals("/vcode.php")) throw new Fail(-101, "bad request");
            if (c.uid == 0 && USER_ONLY.contains(c.cmd))
                throw huid >= 10001 && huid < 500000 ? new Fail(-10001, "session ended") : new Fail(-100, "login required");
            out = run(c);
        } catch (Fail f) {
            ret = f.ret;
            msg = f.getMessage();
            out = new JsonObject();
        }
        s = st.sessions.get(c.sid);
        String sid = c.newSid != null ? c.newSid : s != null && s.uid == huid ? c.sid : "";
        JsonObject r = obj("ret", ret, "errmsg", msg, "head", obj("cmd", c.cmd, "pid", c.pid, "sid", sid, "uid", c.headUid));
        for (Map.Entry<String, JsonElement> e : out.entrySet()) r.add(e.getKey(), e.getValue());
        log(path + " " + c.cmd + " " + (c.pid.isEmpty() ? "-" : c.pid) + " " + c.headUid + " " + ret);
        return json(200, r);
    }

    private static long orZero(Long l) {
        return l == null ? 0 : l;
    }

    private JsonObject run(Call c) {
        JsonObject q = c.q;
        BackendStore s = st;
        switch (c.cmd) {
            case 983042: { // guest uid
                String k = str(q, "app_key", "");
                if (k.isEmpty()) k = c.appKey;
                if (k.isEmpty()) throw new Fail(-1, "no app_key");
                Integer g = s.guests.get(k);
                if (g == null) s.guests.put(k, g = s.nextGuest++);
                c.headUid = g;
                return obj("uid", g);
            }
            case 262174: { // send a code
                String a = account(q), t = str(q, "type", "");
                if (a == null || !(t.equals("reg") || t.equals("resetpasswd"))) throw new Fail(-1, "bad account or type");
                boolean known = s.user(a) != null;
                if (t.equals("reg") && known) throw new Fail(8, "already registered");
                if (t.equals("resetpasswd") && !known) throw new Fail(7, "not registered");
                BackendStore.Code k = new BackendStore.Code();
                k.code = String.format("%06d", rnd.nextInt(1000000));
                k.expiry = s.now() + 300_000;
                s.codes.put(a + " " + t, k);
                log("vcode " + a + " " + t + " " + k.code);
                return new JsonObject();
            }
            case 262146: // register
            case 262150: { // reset password
                boolean reg = c.cmd == 262146;
                String a = account(q), pw = passwd(q), v = str(q, "vcode", null);
                if (a == null || pw == null || v == null || pw.equals(MD5_EMPTY)) throw new Fail(-1, "bad field");
                User u = s.user(a);
                if (reg && u != null) throw new Fail(-2, "account exists");
                if (!reg && u == null) throw new Fail(-3, "not registered");
                String key = a + (reg ? " reg" : " resetpasswd");
                BackendStore.Code k = s.codes.get(key);
                if (k == null) throw new Fail(-4, "no code sent");
                if (s.now() > k.expiry) throw new Fail(-5, "code expired");
                if (!k.code.equals(v)) throw new Fail(-6, "wrong code");
                s.codes.remove(key);
                if (reg) {
                    s.addUser(a, pw, "", "");
                } else {
                    u.passwd = pw;
                    s.sessions.values().removeIf(x -> x.uid == u.uid);
                }
                return new JsonObject();
            }
            case 262148: { // login
                String a = account(q), pw = passwd(q);
                if (a == null || pw == null) throw new Fail(-1, "bad field");
                if (pw.equals(MD5_EMPTY)) throw new Fail(-4, "empty password");
                User u = s.user(a);
                if (u == null) throw new Fail(-2, "not registered");
                if (!u.passwd.equals(pw)) throw new Fail(-3, "wrong password");
                Session n = new Session();
                n.uid = u.uid;
                s.sessions.put(c.newSid = hex(16), n);
                c.headUid = u.uid;
                return new JsonObject();
            }
            case 262162: // logout
                s.sessions.remove(c.sid);
                return new JsonObject();
            case 983040: { // profile
                if (q.has("uid") && orZero(num(q, "uid")) != c.uid) throw new Fail(-1, "not your uid");
                User u = s.users.get(c.uid);
                return obj("uid", u.uid, "phone", u.account, "name", u.name, "av", av(u), "comment_num", s.comments(null, u.uid).size(),
                        "collection_num", s.favs(u.uid).size(), "have_category", s.orders.containsKey("u" + u.uid) ? 1 : 0);
            }
            case 65536: { // name / avatar
                String n = str(q, "name", ""), av = str(q, "av", "");
                if (n.isEmpty() && av.isEmpty()) throw new Fail(-1, "nothing to change");
                Upload up = s.uploads.get("pic/" + av);
                if (!av.isEmpty() && (up == null || up.uid != c.uid)) throw new Fail(-1, "unknown picture");
                User u = s.users.get(c.uid);
                if (!n.isEmpty()) u.name = n;
                if (!av.isEmpty()) u.avatar = av;
                return new JsonObject();
            }
            case 262156: // upload tokens
                return obj("token", token("pic", c.uid), "tokenvoice", token("voice", c.uid), "tokenvideo", token("video", c.uid));
            case 983050: { // channel lists
                Long t = num(q, "type");
                if (t == null || t < 0 || t > 1) throw new Fail(-101, "bad type");
                List<Integer> mine = s.order(owner(c)), other = new ArrayList<>(s.channels.keySet());
                other.removeAll(mine);
                JsonObject o = obj("my_channel_list", channels(mine));
                if (t == 1) o.add("other_channel_list", channels(other));
                return o;
            }
            case 65582: { // save channel order
                List<Integer> ids = new ArrayList<>(), def = s.defaultOrder();
                if (q.get("channel_list") instanceof JsonArray)
                    for (JsonElement e : q.getAsJsonArray("channel_list")) ids.add((int) Math.max(-1, orZero(num(e))));
                boolean ok = !ids.isEmpty() && new HashSet<>(ids).size() == ids.size() && s.channels.keySet().containsAll(ids);
                for (int i = 0; i < def.size(); i++)
                    if (s.channels.get(def.get(i)).is_fixed == 1) ok &= i < ids.size() && ids.get(i).equals(def.get(i));
                if (!ok) throw new Fail(-1, "bad channel list");
                s.orders.put(owner(c), ids);
                return new JsonObject();
            }
            case 983058: // channel page
            case 983056: { // theme page
                Long seq = num(q, "seq");
                if (seq == null) throw new Fail(-101, "bad seq");
                JsonObject o;
                List<JsonObject> rows, carousel;
                if (c.cmd == 983058) {
                    Chan ch = s.channels.get((int) orZero(num(q, "channel_id")));
                    if (ch == null) throw new Fail(-1, "no such channel");
                    o = obj("channel_id", ch.id, "serial_number", "", "theme_name", "");
                    rows = ch.rows;
                    carousel = ch.carousel;
                } else {
                    Theme t = s.themes.get(str(q, "serial_number", ""));
                    if (t == null) throw new Fail(-1, "no such theme");
                    o = obj("channel_id", 0, "serial_number", t.serial_number, "theme_name", t.theme_name);
                    rows = t.rows;
                    carousel = t.carousel;
                }
                List<JsonObject> page = new ArrayList<>();
                for (JsonObject r : rows)
                    if ((seq == 0 || r.get("seq").getAsLong() < seq) && page.size() < s.seed.page_size) page.add(r);
                while (!page.isEmpty() && page.get(page.size() - 1).get("type").getAsInt() != 0) page.remove(page.size() - 1);
                JsonArray list = new JsonArray();
                for (JsonObject r : page) {
                    JsonObject x = r.deepCopy();
                    Article a = s.articles.get(r.get("news_serial_number").getAsString());
                    x.addProperty("read_num", a == null ? 0 : a.read_num);
                    list.add(x);
                }
                o.addProperty("seq", page.isEmpty() ? 0 : page.get(page.size() - 1).get("seq").getAsInt());
                o.add("carousel", seq == 0 ? GSON.toJsonTree(carousel) : new JsonArray());
                o.add("news_list", list);
                return o;
            }
            case 983048: { // open an article
                Article a = article(q);
                if (orZero(num(q, "add_read_num")) > 0) a.read_num++;
                JsonArray cs = new JsonArray();
                for (Comment k : s.comments(a.serial_number, 0)) if (cs.size() < s.seed.page_size) cs.add(commentInfo(k, c.uid));
                return obj("serial_number", a.serial_number, "title", a.title, "news_desc", a.news_desc, "release_time", a.release_time,
                        "release_name", a.release_name, "source", a.source, "source_url", a.source_url, "news_content", content(a),
                        "read_num", a.read_num, "share_num", a.share_num, "collection_num", s.favCount(a.serial_number),
                        "comment_num", s.comments(a.serial_number, 0).size(), "is_collection", s.fav(c.uid, a.serial_number) != null ? 1 : 0,
                        "pic_list", a.pic_list, "thumb", a.thumb, "news_comment", cs);
            }
            case 983052: { // comment page
                Article a = article(q);
                Long pg = num(q, "page");
                if (pg == null || pg < 0) throw new Fail(-101, "bad page");
                List<Comment> l = s.comments(a.serial_number, 0);
                JsonArray cs = new JsonArray();
                for (long i = pg * s.seed.page_size; i < l.size() && i < (pg + 1) * s.seed.page_size; i++) cs.add(commentInfo(l.get((int) i), c.uid));
                return obj("news_comment", cs);
            }
            case 65586: { // post a comment
                Article a = article(q);
                String t = str(q, "comment", "");
                if (t.trim().isEmpty()) throw new Fail(-101, "empty comment");
                Comment k = s.addComment(a.serial_number, c.uid, t, s.time(s.now()));
                return obj("comment_id", k.id, "comment_num", s.comments(a.serial_number, 0).size());
            }
            case 65588: { // praise
                Comment k = s.comments.get(orZero(num(q, "comment_id")));
                if (k == null) throw new Fail(-1, "no such comment");
                if (!k.praisers.add(c.uid)) throw new Fail(-2, "already praised");
                return obj("praise_num", k.praisers.size());
            }
            case 65584: { // collect / uncollect
                Article a = article(q);
                Long t = num(q, "type");
                if (t == null || t < 0 || t > 1) throw new Fail(-101, "bad type");
                Fav f = s.fav(c.uid, a.serial_number);
                if (t == 1 && f == null) s.addFav(c.uid, a.serial_number);
                if (t == 0 && f != null) s.favs(c.uid).remove(f);
                return obj("is_collection", t, "collection_num", s.favCount(a.serial_number));
            }
            case 65590: { // shared
                Article a = article(q);
                return obj("share_num", ++a.share_num);
            }
            case 983044: { // my favourites
                long cur = cursor(q);
                List<Fav> l = s.favs(c.uid);
                JsonArray arr = new JsonArray();
                for (int i = l.size() - 1; i >= 0 && arr.size() < s.seed.page_size; i--) {
                    Fav f = l.get(i);
                    Article a = s.articles.get(f.serial);
                    if (cur == 0 || f.seq < cur)
                        arr.add(obj("comment_quantity", s.comments(f.serial, 0).size(), "news_serial_number", f.serial, "seq", f.seq,
                                "source", a.source, "title", a.title));
                }
                return obj("favorite_list", arr);
            }
            case 983046: { // my comments
                long cur = cursor(q);
                User u = s.users.get(c.uid);
                JsonArray arr = new JsonArray();
                for (Comment k : s.comments(null, c.uid))
                    if ((cur == 0 || k.id < cur) && arr.size() < s.seed.page_size)
                        arr.add(obj("av", av(u), "name", name(u), "have_praise", k.praisers.contains(c.uid) ? 1 : 0, "comment", k.text,
                                "title", s.articles.get(k.serial).title, "praise_num", k.praisers.size(), "time", k.time,
                                "comment_id", k.id, "uid", u.uid, "news_serial_number", k.serial, "seq", k.id));
                return obj("comment_list", arr);
            }
            default:
                throw new Fail(-101, "unknown cmd");
        }
    }

    private static String account(JsonObject q) {
        String a = str(q, "account", "");
        return a.matches("1\\d{10}") ? a : null;
    }

    private static String passwd(JsonObject q) {
        String p = str(q, "passwd", "");
        return p.matches("[0-9a-f]{32}") ? p : null;
    }

    private static long cursor(JsonObject q) {
        Long l = num(q, "seq");
        if (l == null || l < 0) throw new Fail(-101, "bad seq");
        return l;
    }

    private Article article(JsonObject q) {
        Article a = st.articles.get(str(q, "serial_number", ""));
        if (a == null) throw new Fail(-1, "news gone");
        return a;
    }

    private static String owner(Call c) {
        return c.uid != 0 ? "u" + c.uid : "g" + c.appKey;
    }

    private JsonArray channels(List<Integer> ids) {
        JsonArray a = new JsonArray();
        for (int id : ids) {
            Chan ch = st.channels.get(id);
            a.add(obj("id", ch.id, "name", ch.name, "is_fixed", ch.is_fixed));
        }
        return a;
    }

    private String av(User u) {
        return u.avatar.isEmpty() ? "" : st.base + "/pic/" + u.avatar;
    }

    private static String name(User u) {
        return u.name.isEmpty() ? u.account.substring(0, 3) + "****" + u.account.substring(7) : u.name;
    }

    private JsonObject commentInfo(Comment k, int uid) {
        User u = st.users.get(k.uid);
        return obj("comment_id", k.id, "comment_time", k.time, "comment_content", k.text, "user_av", av(u), "user_name", name(u),
                "praise_num", k.praisers.size(), "is_praise", k.praisers.contains(uid) ? 1 : 0);
    }

    /** Article HTML: both markers, every picture with the pjs.showPic bridge, an optional link; all URLs absolute. */
    private static String content(Article a) {
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>").append(a.title)
                .append("</h3><p><!--#from-->").append(a.source).append(" &nbsp; <!--#numb--></p>");
        for (String t : a.text) b.append("<p>").append(t).append("</p>");
        String urls = GSON.toJson(a.pic_list);
        for (int i = 0; i < a.pic_list.size(); i++)
            b.append("<p><img src=\"").append(a.pic_list.get(i)).append("\" width=\"100%\" onclick='pjs.showPic(JSON.stringify({url:")
                    .append(urls).append(",pos:").append(i).append("}))'></p>");
        if (!a.link.isEmpty()) b.append("<p><a href=\"").append(a.link).append("\">More</a></p>");
        return b.append("</body></html>").toString();
    }

    private String token(String scope, int uid) {
        Token t = new Token();
        t.scope = scope;
        t.deadline = st.now() / 1000 + 3600;
        t.uid = uid;
        Base64.Encoder enc = Base64.getUrlEncoder();
        String policy = enc.encodeToString(GSON.toJson(obj("scope", scope, "deadline", t.deadline, "endUser", String.valueOf(uid)))
                .getBytes(StandardCharsets.UTF_8));
        String token = "local:" + enc.encodeToString(hex(20).getBytes(StandardCharsets.UTF_8)) + ":" + policy;
        st.tokens.put(token, t);
        return token;
    }

    // ---- update check ----

    private MockResponse update(byte[] body) {
        JsonObject q = parse(body);
        if (q == null) {
            log("/app/update/ - -101");
            return json(200, obj("ret", -101, "errmsg", "bad request"));
        }
        JsonObject info = q.get("info") instanceof JsonObject ? q.getAsJsonObject("info") : null;
        BackendStore.Version v = st.seed.version;
        boolean newer = info != null && v.code > orZero(num(info, "version"));
        log("/app/update/ " + (info == null ? "-" : info.get("version")) + " " + (info == null ? -1 : 0));
        return json(200, obj("ret", info == null ? -1 : 0, "errmsg", info == null ? "no info" : "", "code", newer ? 1 : 0,
                "version", v.code, "content", v.content, "update_type", v.update_type, "url", st.base + "/app/download/" + st.apkName(),
                "desc", v.desc, "datetime", v.datetime, "platform", 1, "app_type", 3, "redirect", 0, "redirect_url", ""));
    }

    // ---- Qiniu-style form upload ----

    private MockResponse upload(String p, String ct, byte[] body) {
        Map<String, byte[]> parts = multipart(body, ct);
        String tok = text(parts.get("token")), key = text(parts.get("key"));
        byte[] f = parts.get("file");
        // A token passes only if this stub issued it earlier and it matches as a whole string. Its
        // middle part is random bytes, not a signature; Qiniu instead checks the signature part of
        // the token against the account's secret key.
        Token t = st.tokens.get(String.valueOf(tok));
        MockResponse r;
        if (!p.equals("/up/")) r = json(400, obj("error", "not offered"));
        else if (t == null) r = json(401, obj("error", "bad token"));
        else if (t.deadline < st.now() / 1000) r = json(401, obj("error", "expired token"));
        else if (key == null || !key.matches("[A-Za-z0-9_.-]{1,200}")) r = json(400, obj("error", "bad key"));
        else if (f == null || f.length == 0) r = json(400, obj("error", "empty file"));
        else if (f.length > 5 << 20) r = json(413, obj("error", "file too large"));
        else if (st.uploads.containsKey(t.scope + "/" + key)) r = json(614, obj("error", "file exists"));
        else {
            Upload u = new Upload();
            u.data = f;
            u.uid = t.uid;
            st.uploads.put(t.scope + "/" + key, u);
            // A successful upload returns only the key. Qiniu's form upload returns both hash and
            // key by default.
            r = json(200, obj("key", key));
        }
        log("upload " + p + " " + key + " " + (f == null ? 0 : f.length) + " " + r.getStatus());
        return r.setHeader("X-Reqid", hex(8));
    }

    private static String text(byte[] b) {
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    /** Parts of a multipart/form-data body by name (boundary, part headers, body). */
    static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!b.find()) return parts;
        String s = new String(body, StandardCharsets.ISO_8859_1), d = "--" + b.group(1);
        for (int i = s.indexOf(d); i >= 0 && !s.startsWith("--", i + d.length()); ) {
            int h = s.indexOf("\r\n\r\n", i), next = s.indexOf("\r\n" + d, h + 4);
            if (h < 0 || next < 0) break;
            Matcher n = Pattern.compile("(?i)\\bname=\"([^\"]*)\"").matcher(s.substring(i, h));
            if (n.find()) parts.put(n.group(1), Arrays.copyOfRange(body, h + 4, next));
            i = next + 2;
        }
        return parts;
    }
}
