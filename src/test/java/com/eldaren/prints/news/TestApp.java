package com.eldaren.prints.news;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import com.eldaren.okhttp.HttpClientManager;
import com.eldaren.prints.news.common.AppPrefs;
import com.eldaren.prints.news.module.user.login.LoginApi;
import com.eldaren.prints.news.storage.DatabaseHelper;
import com.tencent.tauth.Tencent;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.URI;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import backend.NewsBackend;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the backend replacement, started once per test JVM with news.server pointed at it,
 * and a fresh app state for every test (the app's singletons outlive Robolectric's application).
 */
public final class TestApp {

    private static NewsBackend backend;

    public static synchronized NewsBackend start() throws Exception {
        if (backend == null) {
            String server = System.getProperty("news.server", "");
            backend = new NewsBackend();
            backend.start(server.isEmpty() ? 0 : URI.create(server).getPort());
            System.setProperty("news.server", backend.baseUrl());
        }
        // Replies still on their way from the previous test are handled before the state is reset.
        settle();
        backend.reset();
        ((SharedPreferences) field(AppPrefs.class, "prefs").get(AppPrefs.getInstance())).edit().clear().commit();
        field(DatabaseHelper.class, "instance").set(null, null);
        field(EventBus.class, "defaultInstance").set(null, null);
        field(Tencent.class, "completeNextShare").set(null, false);
        return backend;
    }

    /** The backend's HTTP server, whose dispatcher a test may put a wire in front of. */
    public static MockWebServer server() throws Exception {
        return (MockWebServer) field(NewsBackend.class, "server").get(backend);
    }

    /** Logs in through the app's own LoginApi, as the login screen does; seeded: 13800000001 / news1234. */
    public static void login(String account, String password) throws InterruptedException {
        AppPrefs.getInstance().setDeviceId("test-device");
        new LoginApi().login(Robolectric.buildActivity(Activity.class).get(), account, password, "", null);
        waitFor(() -> AppPrefs.getInstance().isLogin());
    }

    /** Runs the steps with the network down: every request of the app fails to connect. */
    public static <T> T offline(Callable<T> steps) throws Exception {
        HttpClientManager http = HttpClientManager.getInstance();
        OkHttpClient live = (OkHttpClient) field(HttpClientManager.class, "client").get(http);
        field(HttpClientManager.class, "client").set(http, live.newBuilder().addInterceptor(chain -> {
            throw new ConnectException("Failed to connect to " + chain.request().url());
        }).build());
        try {
            return steps.call();
        } finally {
            field(HttpClientManager.class, "client").set(http, live);
        }
    }

    /** Runs the main looper until the app's HTTP client has no request in flight. */
    public static void settle() throws Exception {
        Dispatcher d = ((OkHttpClient) field(HttpClientManager.class, "client").get(HttpClientManager.getInstance())).dispatcher();
        waitFor(() -> d.runningCallsCount() + d.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (replies arrive on OkHttp's threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private TestApp() {
    }
}
