/*
 * Runs the app's background work under Robolectric against the local test backend. It covers
 * logout on an ended session or a dropped token reply, upload-token refresh on resume, the push
 * service's connect, retry and stop cycle, the crash handler and edge-swipe closing. setUp puts
 * the Wire dispatcher in front of the backend, and tearDown gives the server back to the backend;
 * Wire forwards each request unchanged unless one of its flags says to cut or refuse it. The push
 * test swaps WebSocketManager's connection for a Tap by reflection, then drives PushService by
 * replaying the service intents the app started, which it reads through pushStarts.
 */
package com.eldaren.prints.news;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.eldaren.prints.news.base.BaseService;
import com.eldaren.prints.news.common.AppPrefs;
import com.eldaren.prints.news.module.home.MainActivity;
import com.eldaren.prints.news.module.user.login.AboutActivity;
import com.eldaren.prints.news.module.user.login.LoginActivity;
import com.eldaren.prints.news.network.Api;
import com.eldaren.prints.news.network.HttpHelper;
import com.eldaren.prints.news.service.PushService;
import com.eldaren.prints.news.utils.JsonCmdParser;
import com.eldaren.prints.news.utils.WebSocketManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import backend.NewsBackend;
import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;
import okhttp3.WebSocket;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.GzipSource;
import okio.Okio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Background jobs: session end, upload tokens, push service, crash handler, swipe back. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /**
     * Action of the PushService start that the test replays to open the socket; pushStarts matches
     * it against each started service's action.
     */
    private static final String BEAT = "com.eldaren.prints.partsmall.action_alarm_heart_beat";
    /**
     * Action of the PushService start sent on logout; assertSessionEnded requires at least one of
     * these.
     */
    private static final String STOP = "com.eldaren.prints.partsmall.action_stop_websocket_service";
    private final Application app = RuntimeEnvironment.getApplication();
    private NewsBackend backend;
    private final Wire wire = new Wire();

    /** Sits in front of the backend on its own server: counts token requests, can cut them or refuse /ws/. */
    private final class Wire extends Dispatcher {
        /**
         * Counts every request that carries the token command, including the ones that cutTokens
         * drops unanswered.
         */
        final AtomicInteger tokenRequests = new AtomicInteger();
        /**
         * Volatile because dispatch runs on the mock server's threads while the tests set these
         * flags from the test thread.
         */
        volatile boolean cutTokens, refuseSocket;

        @Override
        public MockResponse dispatch(RecordedRequest r) throws InterruptedException {
            // Only paths under /ws/ are refused, and that happens before the body is read; the 503
            // answers the upgrade, so the attempt never reaches the backend.
            if (r.getPath().startsWith("/ws/") && refuseSocket) {
                return new MockResponse().setResponseCode(503);
            }
            String body;
            try {
                // The body is cloned so it stays unread for backend.dispatch afterwards. A body
                // that is not gzip throws here and counts as empty, so it is never taken for a
                // token request.
                body = Okio.buffer(new GzipSource(r.getBody().clone())).readUtf8();
            } catch (IOException notGzip) {
                body = "";
            }
            // Matches the raw JSON text, so only a body serialized with no space around the colon
            // is counted.
            if (body.contains("\"cmd\":262156")) {
                tokenRequests.incrementAndGet();
                if (cutTokens) {
                    // The server reads the request and closes the connection without a reply,
                    // which the client reports as an unexpected end of stream.
                    return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
                }
            }
            // Every other request, and each counted token request while cutTokens is off, reaches
            // the backend unchanged.
            return backend.dispatch(r);
        }
    }

    /** The app's WebSocket connection, with what its handler hears written down on the way. */
    private static final class Tap extends WebSocketConnection {
        /**
         * A copy-on-write list, because the socket's callbacks add entries on their own thread
         * while the test thread polls the list.
         */
        final List<String> heard = new CopyOnWriteArrayList<>();

        @Override
        public synchronized void connect(String uri, final WebSocketHandler handler) throws WebSocketException {
            // Always the first entry; the push test compares it with the expected ws URL.
            heard.add("connect " + uri);
            // Wraps the app's handler so that each event is recorded before it is passed on, which
            // keeps the order in heard the same as the callback order; only these three callbacks
            // are relayed.
            super.connect(uri, new WebSocketHandler() {
                @Override
                public void onOpen() {
                    heard.add("open");
                    handler.onOpen();
                }

                @Override
                public void onClose(int code, String reason) {
                    heard.add("close");
                    handler.onClose(code, reason);
                }

                @Override
                public void onTextMessage(String payload) {
                    heard.add(payload);
                    handler.onTextMessage(payload);
                }
            });
        }
    }

    @Before
    public void setUp() throws Exception {
        // TestApp.start returns the backend that Wire forwards to, so it must run before any
        // request.
        backend = TestApp.start();
        // Installed before each test body runs, so every request in it passes through Wire.
        TestApp.server().setDispatcher(wire);
    }

    @After
    public void tearDown() throws Exception {
        TestApp.server().setDispatcher(backend);
    }

    @Test
    public void endedSessionLogsOutToLogin() throws Exception {
        TestApp.login("13800000001", "news1234");
        // Ends the backend's sessions for user 10001 before the home screen is built, so the
        // requests MainActivity sends while it is set up meet an ended session.
        backend.endSessions(10001);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSessionEnded();
    }

    /** The server drops the token request's connection unanswered: "IOException: unexpected end of stream". */
    @Test
    public void connectionDroppedMidReplyLogsOut() throws Exception {
        TestApp.login("13800000001", "news1234");
        // Set before the call below, so the first token request is already dropped.
        wire.cutTokens = true;
        // The token request alone, as MainActivity's onResume sends it: a reply to another request
        // that came after the logout would store its sid as the token again.
        Api.refreshQiniuTokenIfNeeded(Robolectric.buildActivity(MainActivity.class).get());
        assertSessionEnded();
    }

    /**
     * Shared end-state check: waits until the uid drops to 0, then expects an empty token,
     * logged-out prefs, the session-timeout toast, a LoginActivity that stays open and a
     * PushService stop.
     */
    private void assertSessionEnded() throws Exception {
        TestApp.waitFor(() -> AppPrefs.getInstance().getUid() == 0);
        assertEquals("", AppPrefs.getInstance().getToken());
        assertFalse(AppPrefs.getInstance().isLogin());
        assertEquals(app.getString(R.string.text_login_session_timeout), ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(app).getNextStartedActivity();
        // Skips any other activities started first; if no LoginActivity was started, login becomes
        // null and the test fails here.
        while (!LoginActivity.class.getName().equals(login.getComponent().getClassName())) {
            login = shadowOf(app).getNextStartedActivity();
        }
        assertFalse(Robolectric.buildActivity(LoginActivity.class, login).setup().get().isFinishing());
        // pushStarts drains the whole started-service queue, so this must stay the last check that
        // reads it.
        assertFalse(pushStarts(STOP).isEmpty());
    }

    @Test
    public void uploadTokensFetchedOnResumeWhenMissingOrStale() throws Exception {
        TestApp.login("13800000001", "news1234");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Slot 3 of the upload tokens is filled by the request made on the first resume.
        TestApp.waitFor(() -> !AppPrefs.getInstance().getQiniuToken(3).isEmpty());
        assertEquals(1, wire.tokenRequests.get());
        long time = AppPrefs.getInstance().getQiniuTokenTime();
        // A resume while the token is fresh sends nothing; the exact count of 2 below depends on
        // that.
        home.pause().resume();
        // Backdates the token by 11 seconds, which the test treats as stale. Traced: stored time T
        // becomes T-11000, the next resume refetches, and the new time exceeds T-11000.
        AppPrefs.getInstance().setQiniuTokenTime(time - 11_000);
        home.pause().resume();
        TestApp.waitFor(() -> AppPrefs.getInstance().getQiniuTokenTime() > time - 11_000);
        assertEquals(2, wire.tokenRequests.get());
        assertFalse(AppPrefs.getInstance().getQiniuToken(1).isEmpty());
    }

    @Test
    public void pushConnectsReadsRetriesTwiceAndStopsOnLogout() throws Exception {
        // WebSocketManager's private connection is swapped for a Tap, and the original is kept in
        // given to be put back in finally.
        Field field = WebSocketManager.class.getDeclaredField("connection");
        field.setAccessible(true);
        Object given = field.get(WebSocketManager.getInstance());
        Tap tap = new Tap();
        field.set(WebSocketManager.getInstance(), tap);
        try {
            // The first service the app started must be BaseService; BaseService is what starts
            // PushService.
            Intent base = shadowOf(app).getNextStartedService();
            assertEquals(BaseService.class.getName(), base.getComponent().getClassName());
            Robolectric.buildService(BaseService.class, base).create().startCommand(0, 1);
            // Lets BaseService's posted work run, which queues the PushService start with the BEAT
            // action.
            shadowOf(Looper.getMainLooper()).idle();
            Intent beat = pushStarts(BEAT).get(0);
            // Advances 30 simulated seconds; exactly one more BEAT start must be queued in that
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
            assertEquals(1, pushStarts(BEAT).size());

            run(beat);
            TestApp.waitFor(() -> tap.heard.contains("open"));
            backend.sendHeartbeat();
            TestApp.waitFor(() -> tap.heard.contains("{\"head\":{\"cmd\":102}}"));
            // The socket URL is the backend base with http swapped for ws, plus /ws/.
            assertEquals("connect " + backend.baseUrl().replace("http", "ws") + "/ws/", tap.heard.get(0));

            // From here the upgrade is refused, so each reconnect attempt ends in a close without
            // an open.
            wire.refuseSocket = true;
            for (WebSocket w : serverSockets()) {
                w.close(1001, "going away");
            }
            // Round k waits for k closes in total: the server's close, then one per refused
            // reconnect. Rounds 1 and 2 each queue one reconnect start with no action, and round 3
            // queues none. Traced: close 1, reconnect, close 2, reconnect, close 3, then nothing,
            // so there are two retries.
            for (int retry = 1; retry <= 3; retry++) {
                // A copy the lambda can capture, since retry itself changes.
                int closes = retry;
                TestApp.waitFor(() -> Collections.frequency(tap.heard, "close") == closes);
                shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
                List<Intent> reconnects = pushStarts(null);
                assertEquals(retry < 3 ? 1 : 0, reconnects.size());
                if (retry < 3) run(reconnects.get(0));
            }

            wire.refuseSocket = false;
            run(beat);
            // A second open proves that the BEAT start connects again once the upgrade is
            // accepted.
            TestApp.waitFor(() -> Collections.frequency(tap.heard, "open") == 2);
            HttpHelper.logout(app, 0);
            // Marks the end of what was heard before the stop; after the stop only one close may
            // follow.
            int heard = tap.heard.size();
            run(pushStarts(STOP).get(0));
            TestApp.waitFor(() -> Collections.frequency(tap.heard, "close") == 4);
            // Simulated time in which a reconnect would have been scheduled if the stop had not
            // cancelled it.
            shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
            assertEquals(Collections.singletonList("close"), tap.heard.subList(heard, tap.heard.size()));
            assertTrue(pushStarts(null).isEmpty());
        } finally {
            // Restored in finally so that later tests use the app's own connection even if this
            // test fails.
            field.set(WebSocketManager.getInstance(), given);
        }
    }

    /** A push frame whose head is not an object carries no command. */
    @Test
    public void pushFrameWithTextHeadHasNoCommand() {
        assertEquals(-1, JsonCmdParser.parseCmd("{\"head\":\"102\"}"));
    }

    /**
     * CrashHandler ends with killProcess (Robolectric records it) and System.exit(1): a SecurityManager turns
     * the exit into an exception, which the JVM drops for an uncaught-exception handler, so the test JVM stays.
     * The error goes to stderr and to Umeng, which leaves nothing a test can see here.
     */
    @Test
    public void uncaughtExceptionToastsReportsAndEndsProcess() throws Exception {
        // Exit statuses seen by the SecurityManager, added from the crashing thread and read here.
        List<Integer> exits = new CopyOnWriteArrayList<>();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        // The exception is left uncaught, so the app's default uncaught-exception handler runs on
        // this thread.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        // A daemon thread cannot keep the JVM alive if the handler is still running after the join
        // timeout.
        crashing.setDaemon(true);
        System.setErr(new PrintStream(err, true));
        // checkPermission is left empty so that every other permission check passes; only exit is
        // intercepted.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("the test process stays");
            }
        });
        try {
            crashing.start();
            // Waits at most 10 seconds for the handler to finish.
            crashing.join(10_000);
        } finally {
            // Restored before the asserts run, so a failed assert still leaves the JVM's exit and
            // stderr as they were.
            System.setSecurityManager(null);
            System.setErr(stderr);
        }
        assertEquals(app.getString(R.string.text_error_crush), ShadowToast.getTextOfLatestToast());
        assertTrue(err.toString().contains("IllegalStateException: boom"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Exactly one exit attempt, with status 1.
        assertEquals(Collections.singletonList(1), exits);
    }

    @Test
    public void edgeSwipeClosesScreensWhereEnabled() throws Exception {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted layout work so the decor views have a width before swiping.
        shadowOf(Looper.getMainLooper()).idle();
        swipe(home);
        assertFalse(home.isFinishing());
        swipe(about);
        assertTrue(about.isFinishing());
    }

    /**
     * Sends a left-edge swipe: down at x=5, moves to 30 and then 90% of the width, and up at that
     * last x, all at y=200 and 20 ms apart. For a width of 480 the xs are 5, 30, 432, 432.
     */
    private static void swipe(Activity activity) {
        int width = activity.getWindow().getDecorView().getWidth();
        long t = SystemClock.uptimeMillis();
        float[] xs = {5, 30, width * 0.9f};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], xs[Math.min(i, 2)], 200, 0);
            activity.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private void run(Intent intent) {
        // Each intent gets a freshly built service, always started with startId 1.
        Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
    }

    /** The PushService starts with this action (null: ReconnectTask's) among the services started since the last call. */
    private List<Intent> pushStarts(String action) {
        List<Intent> starts = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (PushService.class.getName().equals(i.getComponent().getClassName())
                    && (action == null ? i.getAction() == null : action.equals(i.getAction()))) {
                starts.add(i);
            }
        }
        return starts;
    }

    @SuppressWarnings("unchecked")
    private Set<WebSocket> serverSockets() throws Exception {
        Field f = NewsBackend.class.getDeclaredField("sockets");
        f.setAccessible(true);
        return (Set<WebSocket>) f.get(backend);
    }
}
