/*
 * Drives the home screen, channel lists, topic page, news adapter, banner and channel editor under
 * Robolectric against the test backend. setUp rebuilds every OkHttpClient field of
 * HttpClientManager's instance with the OFFLINE interceptor, so network(false) both fails requests
 * with UnknownHostException and marks the default network inactive; online() clears the flag after
 * each test. home() follows the real start from WelcomeActivity to MainActivity. The helpers find
 * pages by fragment tag, read adapter rows by reflection, advance the main looper in simulated
 * time and send touch gestures, turning what the screen shows into short strings the asserts
 * compare.
 */
package com.eldaren.prints.news;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldaren.okhttp.HttpClientManager;
import com.eldaren.prints.news.module.home.AddClassifyActivity;
import com.eldaren.prints.news.module.home.MainActivity;
import com.eldaren.prints.news.module.home.ThemeActivity;
import com.eldaren.prints.news.module.home.adapter.NewsListAdapter;
import com.eldaren.prints.news.module.home.entity.Channel;
import com.eldaren.prints.news.module.home.entity.NewsItem;
import com.eldaren.prints.news.module.user.login.WelcomeActivity;
import com.eldaren.prints.news.storage.DatabaseHelper;
import com.eldaren.prints.news.widget.PrintsAutoPlay;
import com.eldaren.prints.news.widget.PullToRefreshRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Static and volatile: the static interceptor reads it on OkHttp's threads, while the tests
     * set it from the test thread.
     */
    private static volatile boolean offline;
    /**
     * One instance shared by all tests, so the contains check in setUp can see that it is already
     * installed on a client that outlives a test.
     */
    private static final Interceptor OFFLINE = chain -> {
        // Fails the call as an unresolved host would, before any connection is made.
        if (offline) throw new UnknownHostException("offline");
        return chain.proceed(chain.request());
    };
    /** Installs OFFLINE on the app's one OkHttp client; it passes every request through while online. */
    @Before
    public void setUp() throws Exception {
        TestApp.start();
        // Every field of type OkHttpClient is rebuilt, whatever its name.
        for (Field f : HttpClientManager.class.getDeclaredFields()) {
            if (f.getType() == OkHttpClient.class) {
                f.setAccessible(true);
                OkHttpClient c = (OkHttpClient) f.get(HttpClientManager.getInstance());
                // newBuilder copies the client and adds OFFLINE last; the check keeps it from
                // being added twice.
                if (!c.interceptors().contains(OFFLINE)) f.set(HttpClientManager.getInstance(), c.newBuilder().addInterceptor(OFFLINE).build());
            }
        }
    }

    @After
    public void online() {
        // Runs after each test, so a test that ends offline does not fail the next one's requests.
        offline = false;
    }

    /**
     * Set by home(); recreatedHomeShowsChannelTabsAgain recreates through it.
     */
    private ActivityController<MainActivity> controller;

    /** The app's start: welcome screen with permissions granted, then the MainActivity it opens. */
    private MainActivity home() throws Exception {
        // Granted before the welcome screen starts, so it asks for nothing and goes on to
        // MainActivity.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Each poll advances the looper by 500 ms until the welcome screen has started its next
        // activity.
        TestApp.waitFor(() -> {
            idle(500);
            return shadowOf(welcome).peekNextStartedActivity() != null;
        });
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
        MainActivity main = controller.get();
        while (shadowOf(main).getNextStartedActivityForResult() != null) ;
        return main;
    }

    /** Network off: no connected network for DeviceUtils, and requests fail as without a route to the host. */
    private void network(boolean on) {
        offline = !on;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(on);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(100);
    }

    private static void pull(PullToRefreshRecyclerView ptr, boolean down) {
        // Scrolls to the top for a pull down or to the last row for a pull up, so the list is at
        // the edge the gesture pulls from.
        ptr.getRefreshableView().scrollToPosition(down ? 0 : ptr.getRefreshableView().getAdapter().getItemCount() - 1);
        idle(100);
        long t = SystemClock.uptimeMillis();
        // The gesture starts at the centre and moves 40 px per step over 10 steps, 400 px in all.
        // For a height of 800 a pull up runs from y=400 to y=0.
        float x = ptr.getWidth() / 2f, y = ptr.getHeight() / 2f, d = down ? 40 : -40;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y + i * d, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x, y + 10 * d, 0));
    }

    private static Fragment page(MainActivity main, int channelId) {
        // Finds the channel page by the tag form FragmentPagerAdapter gives each page, so it
        // relies on the pager's item id being the channel id.
        return main.getSupportFragmentManager().findFragmentByTag("main_fragment").getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + channelId);
    }

    private static PullToRefreshRecyclerView list(MainActivity main, int channelId) throws Exception {
        // Waits until the page exists and has a view, since pages are created as the pager lays
        // out.
        TestApp.waitFor(() -> page(main, channelId) != null && page(main, channelId).getView() != null);
        return page(main, channelId).getView().findViewById(R.id.ptr);
    }

    @SuppressWarnings("unchecked")
    private static List<NewsItem> rows(PullToRefreshRecyclerView ptr) {
        try {
            // mData is BaseQuickAdapter's list itself, so the rows read are what the adapter holds
            // now.
            Field f = BaseQuickAdapter.class.getDeclaredField("mData");
            f.setAccessible(true);
            return (List<NewsItem>) f.get(ptr.getRefreshableView().getAdapter());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String serials(PullToRefreshRecyclerView ptr) {
        StringBuilder b = new StringBuilder();
        // Banner rows (show type 4) print as B, ads (type 1) as ad plus their show type, and all
        // other rows as their serial. A result looks like "B n101 n102 ad2 n103 n104".
        for (NewsItem n : rows(ptr)) b.append(n.getShow_type() == 4 ? "B" : n.getType() == 1 ? "ad" + n.getShow_type() : n.getNews_serial_number()).append(' ');
        return b.toString().trim();
    }

    private static View row(RecyclerView rv, int pos) {
        // The row is scrolled into place first; a holder exists only for laid-out positions.
        rv.scrollToPosition(pos);
        idle(100);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Takes key_id, else extra_theme_id, else extra_url with everything up to its last slash
        // removed. A url ending in /promo.html gives promo.html; an intent with none of the three
        // throws.
        String extra = i.getStringExtra("key_id") != null ? i.getStringExtra("key_id") : i.getStringExtra("extra_theme_id") != null
                ? i.getStringExtra("extra_theme_id") : i.getStringExtra("extra_url").replaceAll(".*/", "");
        // The class name is cut down to its simple name, giving strings such as "ThemeActivity
        // t1".
        return i.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + extra;
    }

    @Test
    public void mainTabsSwitchAndBackTwiceWarnsWithoutExit() throws Exception {
        MainActivity main = home();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("main_fragment");
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag("mine_fragment");
        assertTrue(home.isVisible() && mine.isHidden());
        click(main, R.id.rb_mine);
        assertTrue(home.isHidden() && mine.isVisible());
        click(main, R.id.rb_home);
        assertTrue(home.isVisible() && mine.isHidden());

        String exit = main.getString(R.string.toast_exit_2);
        main.onBackPressed();
        assertEquals(exit, ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // MainActivity times the two presses by the wall clock
        // Cleared so the assert below only passes if the second press shows its own toast.
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals(exit, ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void channelTabsComeFromBackendAndRetryAfterFailure() throws Exception {
        // Offline before home(), so the first channel request fails and the failure view shows
        // instead of the pager.
        network(false);
        MainActivity main = home();
        View failed = main.findViewById(R.id.ll_loading_failed);
        TestApp.waitFor(() -> failed.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.main_pager).getVisibility());

        network(true);
        click(main, R.id.tv_reload);
        TabLayout tabs = main.findViewById(R.id.main_tab);
        TestApp.waitFor(() -> tabs.getTabCount() == 3);
        assertEquals(View.GONE, failed.getVisibility());
        assertEquals("Headlines Tech Sports", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        // The three channels are also stored in the database once they load.
        assertEquals(3, DatabaseHelper.getInstance().getChannelDao().getChannels().size());
    }

    @Test
    public void recreatedHomeShowsChannelTabsAgain() throws Exception {
        TabLayout before = home().findViewById(R.id.main_tab);
        TestApp.waitFor(() -> before.getTabCount() == 3);
        MainActivity main = controller.recreate().get();
        // Lets the recreated activity's loading finish before its tabs are checked.
        TestApp.settle();
        TabLayout tabs = main.findViewById(R.id.main_tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Tech", tabs.getTabAt(1).getText().toString());
        // Any loading dialog shown while recreating has been closed.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void channelListShowsRowsPagesRefreshesAndHomeTapReloads() throws Exception {
        MainActivity main = home();
        PullToRefreshRecyclerView ptr = list(main, 1);
        RecyclerView rv = ptr.getRefreshableView();
        TestApp.waitFor(() -> rv.getAdapter().getItemCount() == 6);
        assertEquals("B n101 n102 ad2 n103 n104", serials(ptr));
        assertTrue(row(rv, 0).findViewById(R.id.pap_banner).isShown());
        View top = row(rv, 1);
        assertEquals("1520 reads", ((TextView) top.findViewById(R.id.tv_read)).getText().toString());
        assertTrue(top.findViewById(R.id.tv_top).isShown());
        assertTrue(row(rv, 2).findViewById(R.id.iv_label).isShown());
        View ad = row(rv, 3);
        assertTrue(ad.findViewById(R.id.tv_ad).isShown());
        // INVISIBLE rather than GONE, so ad rows keep the read-count space.
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.tv_read).getVisibility());

        // A pull up loads the next page, and 3 rows are added.
        pull(ptr, false);
        TestApp.waitFor(() -> rv.getAdapter().getItemCount() == 9);
        // Tapping the home tab again reloads the first page and scrolls back to the top.
        click(main, R.id.rb_home);
        TestApp.waitFor(() -> { idle(200); return rv.getAdapter().getItemCount() == 6 && !ptr.isRefreshing(); });
        assertEquals(0, ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void rowsAndBannersOpenArticleThemeOrWebPage() throws Exception {
        MainActivity main = home();
        PullToRefreshRecyclerView ptr = list(main, 1);
        RecyclerView rv = ptr.getRefreshableView();
        TestApp.waitFor(() -> rv.getAdapter().getItemCount() == 6);
        row(rv, 1).performClick();
        assertEquals("NewsDetailActivity n101", started(main));
        row(rv, 3).performClick();
        assertEquals("WebViewActivity promo.html", started(main));
        ViewPager banners = row(rv, 0).findViewById(R.id.vp);
        String[] expected = {"NewsDetailActivity n103", "ThemeActivity t1", "WebViewActivity promo.html"};
        // For banner page k, clicks the child whose left edge is at the pager's scroll position,
        // which is the page in view, and checks expected[k-1].
        for (int k = 1; k <= 3; k++) {
            banners.setCurrentItem(k, false);
            idle(100);
            for (int c = 0; c < banners.getChildCount(); c++) {
                if (banners.getChildAt(c).getLeft() == banners.getScrollX()) banners.getChildAt(c).performClick();
            }
            assertEquals(expected[k - 1], started(main));
        }
        pull(ptr, false);
        TestApp.waitFor(() -> rv.getAdapter().getItemCount() == 9);
        // Row 7 belongs to the second page, so this checks that appended rows open their targets
        // too.
        row(rv, 7).performClick();
        assertEquals("ThemeActivity t1", started(main));
    }

    @Test
    public void topicPageShowsThemeRowsAndPages() throws Exception {
        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class,
                new Intent(app, ThemeActivity.class).putExtra("extra_theme_id", "t1")).setup().get();
        PullToRefreshRecyclerView ptr = theme.findViewById(R.id.ptr);
        TestApp.waitFor(() -> ptr.getRefreshableView().getAdapter().getItemCount() == 4);
        assertEquals("City Marathon Special", ((TextView) theme.findViewById(R.id.tv_tb_main_title)).getText().toString());
        assertEquals("n106 n301 n302 n401", serials(ptr));
        // The topic has no further page: the pull up adds no rows and turns loading from the end
        // off.
        pull(ptr, false);
        TestApp.waitFor(() -> ptr.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
        assertEquals(4, rows(ptr).size());
        // A pull down turns loading from the end back on and keeps the same rows.
        pull(ptr, true);
        TestApp.waitFor(() -> ptr.getMode() == PullToRefreshBase.Mode.BOTH && !ptr.isRefreshing());
        assertEquals("n106 n301 n302 n401", serials(ptr));
    }

    private static NewsItem labelled(String subscript, String desc) {
        NewsItem n = new NewsItem();
        // The label URL is built from the news.server system property, so it points at the test
        // server's pictures.
        n.setSubscript(System.getProperty("news.server") + "/pic/seed/" + subscript);
        n.setSubscript_color("FF0000");
        n.setSubscript_desc(desc);
        return n;
    }

    @Test
    public void reboundRowKeepsItsOwnLabelWhenAnEarlierLoadArrives() throws Exception {
        // A bare Activity is enough as the adapter's context; no app screen is needed.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // "New" has a label URL loaded nowhere else, so it is in no memory cache and arrives late.
        NewsListAdapter adapter = new NewsListAdapter(a, Arrays.asList(labelled("label.png", "Hot"), labelled("orange.png?label", "New")));
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        // Two holders of view type 0, one to rebind back and forth and one to tell when the late
        // label has loaded.
        BaseViewHolder row = adapter.createViewHolder(rv, 0), other = adapter.createViewHolder(rv, 0);
        TextView label = row.getView(R.id.iv_label), otherLabel = other.getView(R.id.iv_label);
        adapter.bindViewHolder(row, 0);
        // The first bind must show its label before the rebinding starts.
        TestApp.waitFor(() -> "Hot".equals(label.getText().toString()));
        adapter.bindViewHolder(row, 1); // scrolled on: the next item's label starts loading
        adapter.bindViewHolder(row, 0); // and back before it arrives
        adapter.bindViewHolder(other, 1); // the same label on another row: when it shows, the load is over
        TestApp.waitFor(() -> "New".equals(otherLabel.getText().toString()));
        // The late load for item 1 has finished, yet the row now bound to item 0 still shows item
        // 0's label.
        assertEquals("Hot", label.getText().toString());
    }

    @Test
    public void bannerWithoutPicturesShowsItsDefaultImage() {
        PrintsAutoPlay banner = new PrintsAutoPlay(Robolectric.buildActivity(Activity.class).setup().get());
        banner.setImagesUrl(new String[0]);
        // An empty URL array shows the default image and hides the pager.
        assertEquals(View.VISIBLE, banner.findViewById(R.id.iv).getVisibility());
        assertEquals(View.GONE, banner.findViewById(R.id.vp).getVisibility());
        // An empty resource array also leaves the default image visible.
        banner.setImagesRes(new int[0]);
        assertEquals(View.VISIBLE, banner.findViewById(R.id.iv).getVisibility());
    }

    private static AddClassifyActivity editor(MainActivity main) throws Exception {
        click(main, R.id.rl_main_add);
        // The editor is started for a result, so it is read from that queue and built from its
        // intent.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        AddClassifyActivity editor = Robolectric.buildActivity(AddClassifyActivity.class, open).setup().get();
        RecyclerView grid = editor.findViewById(R.id.rv_channel);
        // Waits until every item has a laid-out child, so the tile helpers can find each holder.
        TestApp.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getItemCount());
        return editor;
    }

    private static String tiles(AddClassifyActivity editor) {
        RecyclerView grid = editor.findViewById(R.id.rv_channel);
        // Gives animations from earlier moves time to finish before the tiles are read.
        idle(500);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            TextView name = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.channel_tile_name);
            // Tiles without a name view print as |, and names are joined by single spaces. For
            // example "| Headlines Tech Sports | Travel Food" has a | at positions 0 and 4.
            b.append(name == null ? "|" : name.getText()).append(i + 1 < grid.getAdapter().getItemCount() ? " " : "");
        }
        return b.toString();
    }

    private static View tile(AddClassifyActivity editor, int pos) {
        idle(100);
        return ((RecyclerView) editor.findViewById(R.id.rv_channel)).findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void drag(AddClassifyActivity editor, int from, int to) {
        RecyclerView grid = editor.findViewById(R.id.rv_channel);
        View a = tile(editor, from), b = tile(editor, to);
        float ax = a.getX() + a.getWidth() / 2f, ay = a.getY() + a.getHeight() / 2f;
        // The end point overshoots b's centre by half the gap between the two tiles, so the
        // dragged tile's centre passes b's centre.
        float bx = b.getX() + b.getWidth() / 2f + (b.getX() - a.getX()) / 2, by = b.getY() + b.getHeight() / 2f + (b.getY() - a.getY()) / 2;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ax, ay, 0));
        // The long click starts the drag after the down event; the 10 moves then carry it across
        // with 20 ms of looper time each.
        a.performLongClick();
        for (int i = 1; i <= 10; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, ax + (bx - ax) * i / 10, ay + (by - ay) * i / 10, 0));
            idle(20);
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, bx, by, 0));
        idle(500);
    }

    @Test
    public void channelEditorSavesNewOrderAndHomeSelectsTappedChannel() throws Exception {
        MainActivity main = home();
        TabLayout tabs = main.findViewById(R.id.main_tab);
        TestApp.waitFor(() -> tabs.getTabCount() == 3);
        AddClassifyActivity editor = editor(main);
        assertEquals("| Headlines Tech Sports | Travel Food", tiles(editor));
        // Dragging Tech onto Sports swaps the two.
        drag(editor, 3, 2);
        assertEquals("| Headlines Sports Tech | Travel Food", tiles(editor));
        // Tapping Travel in the lower group adds it after Tech. Removing Tech then moves it to the
        // front of the lower group, giving "| Headlines Sports Travel | Tech Food".
        tile(editor, 5).performClick();
        tile(editor, 3).findViewById(R.id.channel_tile_remove).performClick();
        assertEquals("| Headlines Sports Travel | Tech Food", tiles(editor));
        // Tapping a channel in the upper group closes the editor with RESULT_OK; home then shows
        // the new order and selects that channel's tab, index 2.
        tile(editor, 3).performClick();
        TestApp.waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(main).receiveResult(editor.getIntent(), Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        TestApp.waitFor(() -> "Travel".equals(String.valueOf(tabs.getTabAt(2).getText())));
        assertEquals("Sports", tabs.getTabAt(1).getText().toString());
        assertEquals(2, tabs.getSelectedTabPosition());

        network(false);
        // Offline, the add button opens no editor and shows the network snackbar instead.
        click(main, R.id.rl_main_add);
        assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
        assertEquals(main.getString(R.string.text_check_network), ((TextView) main.findViewById(R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void pagesFollowTheLastNewsSeqAndStopOnAnEmptyPage() throws Exception {
        PullToRefreshRecyclerView ptr = list(home(), 1);
        TestApp.waitFor(() -> ptr.getRefreshableView().getAdapter().getItemCount() == 6);
        // Two pulls up grow the list from 6 to 9 and then to 13 rows.
        for (int n : new int[]{9, 13}) {
            pull(ptr, false);
            TestApp.waitFor(() -> ptr.getRefreshableView().getAdapter().getItemCount() == n && !ptr.isRefreshing());
        }
        assertEquals("B n101 n102 ad2 n103 n104 n105 n106 n107 ad1 ad0 n109 n110", serials(ptr));
        // The next page is empty: the row count stays at 13 and loading from the end is turned
        // off.
        pull(ptr, false);
        TestApp.waitFor(() -> ptr.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
        assertEquals(13, rows(ptr).size());
        // A pull down reloads the first page, turning loading from the end back on and cutting the
        // list back to 6 rows.
        pull(ptr, true);
        TestApp.waitFor(() -> ptr.getMode() == PullToRefreshBase.Mode.BOTH && rows(ptr).size() == 6);
    }

    @Test
    public void failedRequestsShowTheCacheAndAnUnknownChannelToasts() throws Exception {
        MainActivity main = home();
        PullToRefreshRecyclerView ptr = list(main, 1);
        TestApp.waitFor(() -> ptr.getRefreshableView().getAdapter().getItemCount() == 6);
        network(false);
        pull(ptr, true);
        TestApp.waitFor(() -> !ptr.isRefreshing());
        // The failed refresh shows the cached rows, which have no banner row.
        assertEquals("n101 n102 ad2 n103 n104", serials(ptr));
        assertEquals(main.getString(R.string.text_check_network), ShadowToast.getTextOfLatestToast());

        Channel gone = new Channel();
        gone.setId(9);
        gone.setName("Gone");
        // An extra channel with id 9 is saved to the database, and the next home() shows it as a
        // fourth tab.
        DatabaseHelper.getInstance().getChannelDao().saveChannels(Collections.singletonList(gone));
        MainActivity again = home();
        TabLayout tabs = again.findViewById(R.id.main_tab);
        TestApp.waitFor(() -> tabs.getTabCount() == 4);
        assertEquals("Gone", tabs.getTabAt(3).getText().toString());
        assertEquals("n101 n102 ad2 n103 n104", serials(list(again, 1)));
        tabs.getTabAt(2).select();
        // The failure view sits in the list's parent; channel 3 fails because the network is still
        // off.
        View sportsFailed = ((View) list(again, 3).getParent()).findViewById(R.id.ll_loading_failed);
        TestApp.waitFor(() -> sportsFailed.getVisibility() == View.VISIBLE);

        network(true);
        sportsFailed.findViewById(R.id.tv_reload).performClick();
        TestApp.waitFor(() -> sportsFailed.getVisibility() == View.GONE);
        assertEquals("n301 n302", serials(list(again, 3)));
        View goneFailed = ((View) list(again, 9).getParent()).findViewById(R.id.ll_loading_failed);
        goneFailed.findViewById(R.id.tv_reload).performClick();
        // Reloading channel 9 while online gives the not-exist toast, and its failure view stays.
        TestApp.waitFor(() -> again.getString(R.string.text_news_not_exist).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, goneFailed.getVisibility());
    }

    @Test
    public void editorKeepsFixedChannelsAndSavesOnlyAChangedOrder() throws Exception {
        // Started with no extras, the editor toasts and finishes, and its grid never gets an
        // adapter.
        AddClassifyActivity bad = Robolectric.buildActivity(AddClassifyActivity.class).setup().get();
        assertTrue(bad.isFinishing());
        assertEquals(bad.getString(R.string.text_extra_error), ShadowToast.getTextOfLatestToast());

        MainActivity main = home();
        TabLayout tabs = main.findViewById(R.id.main_tab);
        TestApp.waitFor(() -> tabs.getTabCount() == 3);
        assertEquals(null, ((RecyclerView) bad.findViewById(R.id.rv_channel)).getAdapter());
        AddClassifyActivity editor = editor(main);
        // Headlines is fixed: it has no remove button and does not take a long click.
        assertEquals(View.GONE, tile(editor, 1).findViewById(R.id.channel_tile_remove).getVisibility());
        assertFalse(tile(editor, 1).performLongClick());
        // The drag cannot move Tech above the fixed channel.
        drag(editor, 2, 1);
        tile(editor, 5).performClick();
        // Travel is added and then removed again, so the order ends where it began.
        tile(editor, 4).findViewById(R.id.channel_tile_remove).performClick();
        assertEquals("| Headlines Tech Sports | Travel Food", tiles(editor));
        tile(editor, 2).performClick();
        assertTrue(editor.isFinishing());
        // Result code 2 when the order is unchanged; home then selects the tapped channel's tab,
        // index 1.
        assertEquals(2, shadowOf(editor).getResultCode());
        shadowOf(main).receiveResult(editor.getIntent(), 2, shadowOf(editor).getResultIntent());
        assertEquals(1, tabs.getSelectedTabPosition());

        editor = editor(main);
        drag(editor, 2, 3);
        network(false);
        // Offline, closing after a change shows the network toast and keeps the editor open.
        click(editor, R.id.iv_close);
        TestApp.waitFor(() -> app.getString(R.string.text_check_network).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
        network(true);
        // Back while online saves the new order and finishes with RESULT_OK and extra_current_pos
        // 2.
        editor.onBackPressed();
        TestApp.waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(2, shadowOf(editor).getResultIntent().getIntExtra("extra_current_pos", -1));
    }
}
