/*
 * Robolectric tests of the favourites and comments lists opened from the Mine tab of the home
 * screen, run against the test backend's fixed data. mine logs in and opens that tab; open taps a
 * row and builds the activity from the Intent that the tap started. The list helpers reach the
 * pull-to-refresh list and its rows past any header views. drag scrolls to one edge and then
 * simulates a finger pull there, so the list either reloads or loads the next page. Tests wait on
 * row counts and on the list's Mode to see paging, removal, praise and failed reloads take effect.
 */
package com.eldaren.prints.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldaren.prints.news.module.details.NewsDetailActivity;
import com.eldaren.prints.news.module.home.MainActivity;
import com.eldaren.prints.news.module.user.comment.CommentAdapter;
import com.eldaren.prints.news.module.user.comment.MyCommentModel;
import com.eldaren.prints.news.network.Api;
import com.eldaren.prints.news.widget.dialog.CommonDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

    /**
     * Title of the first favourite in the test data; it is also used to notice when that row has
     * left the list.
     */
    private static final String PARK = "City council approves new riverside park";

    @Before
    public void setUp() throws Exception {
        // Starts the test app's backend before each test.
        TestApp.start();
    }

    /** Logs in and opens the home screen on its Mine tab. */
    private static MainActivity mine(String account, String password) throws Exception {
        TestApp.login(account, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_mine).performClick();
        return main;
    }

    /** Taps a Mine row and builds the screen from the Intent it starts. */
    private static Activity open(MainActivity main, int row) throws Exception {
        // Cleared first so the Intent read below is the one this tap started, not one the home
        // screen queued earlier.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(row).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Builds whichever class the Intent names and passes the Intent, so the new screen gets
        // its extras.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    private static PullToRefreshListView ptr(Activity a) {
        return a.findViewById(R.id.id_my_listView);
    }

    private static ListView list(Activity a) {
        return ptr(a).getRefreshableView();
    }

    /** The row view of adapter position pos (after the PTR header). */
    private static View row(ListView lv, int pos) {
        // ListView children cover only the visible rows, so the index is shifted by the header
        // count and the first visible position. For example, with one header and the first visible
        // position at 0, position 0 is child 1.
        return lv.getChildAt(pos + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int rows(ListView lv) {
        // The adapter count includes headers and footers, which are subtracted; a list with no
        // adapter yet counts as zero rows.
        return lv.getAdapter() == null ? 0 : lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Scrolls the list to its start (dy > 0) or end, then drags a finger dy further. */
    private static void drag(Activity a, float dy) {
        PullToRefreshListView p = ptr(a);
        // Makes at most 20 jumps of 1000 pixels toward the edge the pull starts from: toward the
        // end when dy < 0, toward the start otherwise. It stops as soon as the list cannot scroll
        // further that way.
        for (int i = 0; i < 20 && p.getRefreshableView().canScrollList(dy < 0 ? 1 : -1); i++) {
            p.getRefreshableView().scrollListBy(dy < 0 ? 1000 : -1000);
        }
        float x = p.getWidth() / 2f, y = p.getHeight() / 2f, s = Math.signum(dy);
        // Past the touch slop, then a short pull (pull to refresh), then a long one (release to refresh).
        float[] at = {0, 20 * s, 30 * s, dy, dy};
        // DOWN at the first point, UP at the last and MOVE in between, 50 ms apart; the last two
        // points are equal, so the finger rests before release.
        for (int i = 0; i < at.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == at.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            p.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, action, x, y + at[i], 0));
        }
    }

    @Test
    public void favouritesShowOpenAndDelete() throws Exception {
        Activity a = open(mine("13800000001", "news1234"), R.id.vg_my_collect);
        ListView lv = list(a);
        // The first page holds five favourites.
        TestApp.waitFor(() -> rows(lv) == 5);
        View first = row(lv, 0);
        assertEquals(PARK, text(first, R.id.tv_content));
        assertEquals("Metro Daily", text(first, R.id.tv_laiyuan));
        assertEquals("8 comments", text(first, R.id.tv_pinglun));
        assertEquals(View.GONE, a.findViewById(R.id.empty_layout).getVisibility());

        // The position includes the headers, matching what the list's item listener receives.
        lv.performItemClick(first, lv.getHeaderViewsCount(), 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("n101", open.getStringExtra("key_id"));

        // A long click asks for confirmation before removing the favourite.
        first.performLongClick();
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals("Remove \"" + PARK + "\" from favourites?", text(dialog.getWindow().getDecorView(), R.id.common_dialog_message));
        dialog.findViewById(R.id.common_dialog_confirm).performClick();
        // Waits until the top row's title changes; after the removal the list still shows five
        // rows.
        TestApp.waitFor(() -> !PARK.equals(text(row(lv, 0), R.id.tv_content)));
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals("Heat wave expected this weekend", text(row(lv, 0), R.id.tv_content));
        assertEquals(5, rows(lv));
    }

    @Test
    public void favouritesPageToTheEnd() throws Exception {
        Activity a = open(mine("13800000001", "news1234"), R.id.vg_my_collect);
        ListView lv = list(a);
        TestApp.waitFor(() -> rows(lv) == 5);
        // Pulling from the end loads the next page, for seven rows in total.
        drag(a, -1000);
        TestApp.waitFor(() -> rows(lv) == 7);
        assertEquals(PullToRefreshBase.Mode.BOTH, ptr(a).getMode());
        // A second pull from the end finds no more rows, and the mode drops to PULL_FROM_START, so
        // only a reload remains possible.
        drag(a, -1000);
        TestApp.waitFor(() -> ptr(a).getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
        assertEquals(7, rows(lv));
        // Pulling from the start reloads the first page of five, with the first favourite back on
        // top.
        drag(a, 1000);
        TestApp.waitFor(() -> rows(lv) == 5);
        assertEquals(PARK, text(row(lv, 0), R.id.tv_content));
    }

    @Test
    public void commentsShowOpenExpandAndPraise() throws Exception {
        MainActivity main = mine("13800000001", "news1234");
        // Posts a five-line comment on n104, which becomes the top row; settle lets the request
        // finish before the list opens.
        Api.postComment(main, "n104", "one\ntwo\nthree\nfour\nfive", null, "");
        TestApp.settle();
        Activity a = open(main, R.id.vg_my_comment);
        ListView lv = list(a);
        TestApp.waitFor(() -> rows(lv) == 5);
        View first = row(lv, 0);
        assertEquals("Alice", text(first, R.id.tv_name));
        assertTrue(text(first, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertNotNull(((ImageView) first.findViewById(R.id.iv_icon)).getDrawable());
        assertEquals("Article: New metro line starts trial runs", text(first, R.id.tv_comment));
        assertEquals("Can't wait for Line 9.", text(row(lv, 1), R.id.collapsible_content));
        assertEquals(View.GONE, row(lv, 1).findViewById(R.id.collapsible_toggle).getVisibility());

        TextView body = first.findViewById(R.id.collapsible_content);
        TextView toggle = first.findViewById(R.id.collapsible_toggle);
        // Long comments are cut to three lines with a toggle; a one-line comment hides its toggle.
        assertEquals(3, body.getLineCount());
        assertEquals("Show more", toggle.getText().toString());
        toggle.performClick();
        // Idling runs the work posted by the toggle before the line count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, body.getLineCount());
        assertEquals("Show less", toggle.getText().toString());

        first.findViewById(R.id.tv_comment).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("n104", open.getStringExtra("key_id"));

        assertEquals("0", text(first, R.id.tv_nice_num));
        first.findViewById(R.id.vg_nice).performClick();
        TestApp.waitFor(() -> "1".equals(text(first, R.id.tv_nice_num)));
        assertEquals(R.mipmap.icon_zan_foc, shadowOf(((ImageView) first.findViewById(R.id.iv_nice)).getDrawable()).getCreatedFromResId());
        // A reload from the start shows that the praise count came from the server and not only
        // from the local view.
        drag(a, 1000);
        TestApp.settle();
        assertEquals("1", text(row(lv, 0), R.id.tv_nice_num));
    }

    @Test
    public void commentsPageToTheEndAndStalePraiseChangesNothing() throws Exception {
        Activity a = open(mine("13800000001", "news1234"), R.id.vg_my_comment);
        ListView lv = list(a);
        TestApp.waitFor(() -> rows(lv) == 5);
        // Praising comment 11 through the API leaves the row showing 0 while the backend already
        // counts the praise, so the row's own praise then changes nothing.
        Api.praiseComment(a, 11, null, ""); // row 0's comment, praised meanwhile on the article screen
        TestApp.settle();
        row(lv, 0).findViewById(R.id.vg_nice).performClick();
        TestApp.settle();
        assertEquals("0", text(row(lv, 0), R.id.tv_nice_num));

        // Comments have six rows in all, so the next page adds one and a further pull ends paging.
        drag(a, -1000);
        TestApp.waitFor(() -> rows(lv) == 6);
        drag(a, -1000);
        TestApp.waitFor(() -> ptr(a).getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
        assertEquals(6, rows(lv));
    }

    /** A reload that fails ends the pull and keeps the rows, on both lists. */
    @Test
    public void failedReloadEndsThePull() throws Exception {
        MainActivity main = mine("13800000001", "news1234");
        for (int row : new int[]{R.id.vg_my_collect, R.id.vg_my_comment}) {
            Activity a = open(main, row);
            TestApp.waitFor(() -> rows(list(a)) == 5);
            // While offline the reload request fails; the pull is refreshing before settle and has
            // ended after it.
            TestApp.offline(() -> {
                drag(a, 1000);
                assertTrue(ptr(a).isRefreshing());
                TestApp.settle();
                return null;
            });
            assertFalse(ptr(a).isRefreshing());
            assertEquals(5, rows(list(a)));
        }
    }

    @Test
    public void nameLessUserSeesMaskedPhoneAndNoFavourites() throws Exception {
        MainActivity main = mine("13800000002", "news5678");
        Activity a = open(main, R.id.vg_my_comment);
        ListView lv = list(a);
        TestApp.waitFor(() -> rows(lv) == 5);
        // For an account with no name, the name column shows the phone number with its middle four
        // digits replaced by asterisks.
        assertEquals("138****0002", text(row(lv, 0), R.id.tv_name));

        TestApp.settle(); // Mine's profile load has stored the user; a row without name masks its phone
        MyCommentModel noName = new MyCommentModel();
        // An empty model has no name of its own, so the adapter falls back to the stored user's
        // masked phone number.
        CommentAdapter adapter = new CommentAdapter(a, Collections.singletonList(noName));
        assertEquals("138****0002", text(adapter.getView(0, null, lv), R.id.tv_name));

        Activity favs = open(main, R.id.vg_my_collect);
        // This account has no favourites, so the empty layout shows and the list is hidden.
        TestApp.waitFor(() -> favs.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ptr(favs).getVisibility());
    }
}
