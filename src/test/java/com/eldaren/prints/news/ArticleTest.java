/*
 * Robolectric tests drive the article screen, its comment list, the picture gallery, the in-app
 * web page screen and the image preview viewer against the backend from TestApp. Each test starts
 * activities from intents carrying an article id, then polls with TestApp.waitFor until
 * asynchronous results reach the views. Hand-offs between screens are checked by taking the
 * started intent with next() and starting that intent by hand as the next activity. Results going
 * back to the article are fed in with receiveResult. Helpers read the article HTML from the web
 * view's shadow, count comment rows, and synthesize touch gestures for pulls, taps and long
 * presses.
 */
package com.eldaren.prints.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldaren.prints.news.common.Navigator;
import com.eldaren.prints.news.module.common.image.ImageParamObject;
import com.eldaren.prints.news.module.common.image.ViewImageActivity;
import com.eldaren.prints.news.module.common.image.ViewImageActivity1;
import com.eldaren.prints.news.module.common.web.WebJsInterface;
import com.eldaren.prints.news.module.common.web.WebViewActivity;
import com.eldaren.prints.news.module.details.CommentListActivity;
import com.eldaren.prints.news.module.details.NewsDetailActivity;
import com.eldaren.prints.news.module.user.login.LoginActivity;
import com.eldaren.prints.news.network.Api;
import com.eldaren.prints.news.network.ResultCallback;
import com.eldaren.prints.news.utils.StorageDirs;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.tauth.Tencent;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.NewsBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Article jobs: read, collect, comment, praise, all comments, share, pictures, links, web page, save. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    /**
     * Handle returned by TestApp.start; tests use its baseUrl() to build picture, page and
     * download addresses on the same server the app talks to.
     */
    private NewsBackend backend;

    /**
     * Runs before every test, so each test gets the handle from its own TestApp.start call.
     */
    @Before
    public void setUp() throws Exception {
        backend = TestApp.start();
    }

    // ---- read an article ----

    @Test
    public void articleShowsFilledHtmlInlineCommentsBadgeAndCollectState() throws Exception {
        // n101 is the richest article: source "Metro Daily", read count 1521, eight comments in
        // total of which five appear inline.
        NewsDetailActivity a = open("n101");
        String html = html(a);
        // The source line is the resource text followed directly by the source name with no
        // separator, and the read-count string is formatted with 1521 as its argument.
        assertTrue(html.contains(str(R.string.text_read_from) + "Metro Daily") && html.contains(str(R.string.text_read_num, 1521)));
        // Checks that no "<!--#" sequence is left anywhere in the page handed to the web view.
        assertFalse(html.contains("<!--#"));
        ViewGroup inline = a.findViewById(R.id.ll_comment);
        // Five inline rows while the badge reads 8 means the inline block holds only part of the
        // comments, so the all-comments entry must be visible.
        assertEquals(5, inline.getChildCount());
        assertEquals("The council answered that last week.", text(inline.getChildAt(0), R.id.tv_comment_body));
        assertEquals("8", text(a, R.id.tv_comment_num));
        assertEquals(View.VISIBLE, a.findViewById(R.id.vg_all_comment).getVisibility());
        // A guest sees the not-collected icon; the icon checks compare the drawable's source
        // resource id.
        assertEquals(R.mipmap.icon_collection_nor, icon(a, R.id.iv_collection));
        // Reporting progress 100 through the chrome client is what reveals the scroll root and
        // hides the loading image, as the two following asserts show.
        shadowOf(web(a)).getWebChromeClient().onProgressChanged(web(a), 100);
        assertEquals(View.VISIBLE, a.findViewById(R.id.sv_root).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_load).getVisibility());
    }

    @Test
    public void goneArticleToastsAndCloses_failureShowsRetryPanel() throws Exception {
        // n999 is unknown to the backend: the screen toasts and finishes itself, so the wait is on
        // isFinishing rather than on the HTML.
        NewsDetailActivity gone = start(NewsDetailActivity.class, detailIntent("n999"));
        TestApp.waitFor(gone::isFinishing);
        assertEquals(str(R.string.toast_new_lost), ShadowToast.getTextOfLatestToast());

        // The activity is created and fails inside the offline block but is returned out of it, so
        // the retry below runs with the network back.
        NewsDetailActivity a = TestApp.offline(() -> {
            NewsDetailActivity d = start(NewsDetailActivity.class, detailIntent("n102"));
            // The failure panel appears only after the request fails, hence polling instead of an
            // immediate check.
            TestApp.waitFor(() -> d.findViewById(R.id.ll_loading_failed).getVisibility() == View.VISIBLE);
            return d;
        });
        // A failed load shows the check-network toast and also hides the loading image.
        assertEquals(str(R.string.text_check_network), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.iv_load).getVisibility());
        ViewGroup failed = a.findViewById(R.id.ll_loading_failed);
        // Child 1 of the failure panel is the retry control; the panel hides at once, before the
        // reload has finished.
        failed.getChildAt(1).performClick();
        assertEquals(View.GONE, failed.getVisibility());
        TestApp.waitFor(() -> html(a) != null);
        // n102 carries two comments, confirming the retried load filled the page.
        assertEquals("2", text(a, R.id.tv_comment_num));
    }

    // ---- collect ----

    @Test
    public void collectOnArticleAndUncollectOnCommentList() throws Exception {
        // Fixed test account; collecting needs a login, as the guest test shows.
        TestApp.login("13800000001", "news1234");
        NewsDetailActivity a = open("n103");
        assertEquals(R.mipmap.icon_collection_nor, icon(a, R.id.iv_collection));
        a.findViewById(R.id.iv_collection).performClick();
        // The icon turns to the collected variant only after the server answers, so it is polled.
        TestApp.waitFor(() -> icon(a, R.id.iv_collection) == R.mipmap.icon_collection_fus);
        assertEquals(str(R.string.toast_shoucang_ok), ShadowToast.getTextOfLatestToast());
        // A second, fresh instance of n103 also shows collected, so the state comes from the
        // server rather than from the first activity's views.
        assertEquals(R.mipmap.icon_collection_fus, icon(open("n103"), R.id.iv_collection));

        a.findViewById(R.id.iv_comment).performClick();
        // The comment icon starts CommentListActivity; the intent is caught here and started by
        // hand.
        Intent toList = next(a);
        CommentListActivity list = start(CommentListActivity.class, toList);
        // The list reads the same collected state for the article.
        assertEquals(R.mipmap.icon_collection_fus, icon(list, R.id.iv_collection));
        list.findViewById(R.id.iv_collection).performClick();
        TestApp.waitFor(() -> icon(list, R.id.iv_collection) == R.mipmap.icon_collection_nor);
        assertEquals(str(R.string.toast_shoucang_no), ShadowToast.getTextOfLatestToast());
        // The comment icon on the list closes the list instead of opening anything.
        list.findViewById(R.id.iv_comment).performClick();
        assertTrue(list.isFinishing());
        // Handing the list's intent back as cancelled still makes the article refresh its collect
        // state, which now reads not-collected.
        shadowOf(a).receiveResult(toList, Activity.RESULT_CANCELED, null);
        TestApp.waitFor(() -> icon(a, R.id.iv_collection) == R.mipmap.icon_collection_nor);
    }

    @Test
    public void guestIsSentToLoginFromCollectAndComment() throws Exception {
        // No login here, so both screens treat the user as a guest.
        NewsDetailActivity a = open("n101");
        // The detail intent is reused with its target class switched, so the list gets the same
        // key_id extra.
        CommentListActivity list = start(CommentListActivity.class, detailIntent("n101").setClass(a, CommentListActivity.class));
        for (Activity s : new Activity[]{a, list}) {
            for (int id : new int[]{R.id.iv_collection, R.id.tv_comment}) {
                s.findViewById(id).performClick();
                // Every click starts LoginActivity; next() consumes that intent, so each of the
                // four loop passes checks its own start.
                assertEquals(LoginActivity.class.getName(), next(s).getComponent().getClassName());
            }
        }
        // The comment editor never appears for a guest.
        assertNull(a.findViewById(R.id.et_comment));
    }

    // ---- write a comment ----

    @Test
    public void commentPostsReloadsArticleAndOpensCommentList() throws Exception {
        TestApp.login("13800000001", "news1234");
        // n105 starts with no comments, so the empty-comment label is shown.
        NewsDetailActivity a = open("n105");
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_null_comment).getVisibility());
        // The comment control reveals the editor with et_comment and tv_commit.
        a.findViewById(R.id.tv_comment).performClick();
        ((EditText) a.findViewById(R.id.et_comment)).setText("Looks great");
        a.findViewById(R.id.tv_commit).performClick();
        TestApp.waitFor(() -> str(R.string.toast_pinglun_ok).equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast, the article reloads and the inline block grows to exactly one
        // row.
        TestApp.waitFor(() -> ((ViewGroup) a.findViewById(R.id.ll_comment)).getChildCount() == 1);
        assertEquals("Looks great", text(((ViewGroup) a.findViewById(R.id.ll_comment)).getChildAt(0), R.id.tv_comment_body));
        assertEquals("1", text(a, R.id.tv_comment_num));
        assertEquals(View.GONE, a.findViewById(R.id.tv_null_comment).getVisibility());

        // Posting also queued a start of the comment list, taken here.
        Intent toList = next(a);
        CommentListActivity list = start(CommentListActivity.class, toList);
        TestApp.waitFor(() -> rows(list) == 1);
        list.findViewById(R.id.tv_comment).performClick();
        ((EditText) list.findViewById(R.id.et_comment)).setText("Second thought");
        list.findViewById(R.id.tv_commit).performClick();
        TestApp.waitFor(() -> rows(list) == 2);
        // The newest comment is listed first, so row 0 holds the second post.
        assertEquals("Second thought", text(row(list, 0), R.id.tv_comment_body));
        list.finish();
        // Returning from the list makes the article reload its comment count, which reaches 2.
        shadowOf(a).receiveResult(toList, Activity.RESULT_CANCELED, null);
        TestApp.waitFor(() -> "2".equals(text(a, R.id.tv_comment_num)));
    }

    @Test
    public void blankCommentDoesNothing() throws Exception {
        TestApp.login("13800000001", "news1234");
        NewsDetailActivity a = open("n105");
        a.findViewById(R.id.tv_comment).performClick();
        ((EditText) a.findViewById(R.id.et_comment)).setText("   ");
        // Toast count taken before the click; equality afterwards proves that no toast of any kind
        // was shown.
        int toasts = ShadowToast.shownToastCount();
        a.findViewById(R.id.tv_commit).performClick();
        // TestApp.settle runs before the checks so that any posting would have had a chance to
        // land.
        TestApp.settle();
        // The editor stays open and, below, no activity is started: a whitespace-only text is not
        // sent.
        assertTrue(a.findViewById(R.id.tv_commit).isShown());
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertNull(next(a));
    }

    // ---- praise a comment ----

    @Test
    public void praiseInlineAndListedComment() throws Exception {
        TestApp.login("13800000001", "news1234");
        NewsDetailActivity a = open("n101");
        ViewGroup inline = a.findViewById(R.id.ll_comment);
        inline.getChildAt(0).findViewById(R.id.vg_nice).performClick();
        // No wait precedes this assert, so the toast comes straight from the click, as with the
        // second click on the same comment at the end of this test.
        assertEquals(str(R.string.toast_zan_ok), ShadowToast.getTextOfLatestToast());
        View who = inline.getChildAt(1);
        // The second inline comment starts at zero praises and the not-praised icon.
        assertEquals("0", text(who, R.id.tv_nice_num));
        who.findViewById(R.id.vg_nice).performClick();
        // The count moves from 0 to 1 only after the request returns, so it is polled.
        TestApp.waitFor(() -> "1".equals(text(who, R.id.tv_nice_num)));
        assertEquals(R.mipmap.icon_zan_foc, icon(who, R.id.iv_nice));
        // A fresh instance of n101 shows the praised icon on that row, so the praise is stored on
        // the server.
        assertEquals(R.mipmap.icon_zan_foc, icon(((ViewGroup) open("n101").findViewById(R.id.ll_comment)).getChildAt(1), R.id.iv_nice));

        a.findViewById(R.id.iv_comment).performClick();
        CommentListActivity list = start(CommentListActivity.class, next(a));
        // The list's first page holds five of the eight comments.
        TestApp.waitFor(() -> rows(list) == 5);
        View great = row(list, 2);
        assertEquals("Great news for the east side.", text(great, R.id.tv_comment_body));
        great.findViewById(R.id.vg_nice).performClick();
        // This comment goes from 1 to 2 praises.
        TestApp.waitFor(() -> "2".equals(text(great, R.id.tv_nice_num)));
        great.findViewById(R.id.vg_nice).performClick();
        assertEquals(str(R.string.toast_zan_ok), ShadowToast.getTextOfLatestToast());
    }

    // ---- all comments ----

    @Test
    public void commentListPagesPullsAndEmptyState() throws Exception {
        NewsDetailActivity a = open("n101");
        // The all-comments entry opens the same list screen as the comment icon.
        a.findViewById(R.id.vg_all_comment).performClick();
        CommentListActivity list = start(CommentListActivity.class, next(a));
        PullToRefreshListView ptr = list.findViewById(R.id.lv_comment);
        TestApp.waitFor(() -> rows(list) == 5);
        assertEquals(View.GONE, list.findViewById(R.id.tv_null_comment).getVisibility());
        // The list badge shows the total of 8, not the 5 rows loaded.
        assertEquals("8", text(list, R.id.tv_comment_num));
        list.findViewById(R.id.iv_share).performClick();
        // Share sheet opens from the list too; the cancel control closes it again.
        assertTrue(list.findViewById(R.id.share_qq_layout).isShown());
        list.findViewById(R.id.plus_dialog_cancel_tv).performClick();
        // Pulling up loads the next page: 5 rows plus the remaining 3 gives 8.
        pull(ptr, true);
        TestApp.waitFor(() -> rows(list) == 8);
        // Scrolling to the end makes row 7 a laid-out child, which row() needs.
        ptr.getRefreshableView().setSelection(8);
        assertEquals("Finally some green space!", text(row(list, 7), R.id.tv_comment_body));
        pull(ptr, true);
        // With no more pages, a further pull up turns the mode to pull-from-start only and the row
        // count stays at 8.
        TestApp.waitFor(() -> ptr.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
        assertEquals(8, rows(list));
        pull(ptr, false);
        // Pulling down reloads the first page, dropping back to 5 rows and restoring both pull
        // directions.
        TestApp.waitFor(() -> rows(list) == 5 && ptr.getMode() == PullToRefreshBase.Mode.BOTH);

        // n105 has no comments, so its list shows the empty label and zero rows.
        CommentListActivity none = start(CommentListActivity.class, detailIntent("n105").setClass(a, CommentListActivity.class));
        TestApp.waitFor(() -> none.findViewById(R.id.tv_null_comment).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(none));
    }

    @Test
    public void goneArticleOrFailedPageShowsEmptyListAndToast() throws Exception {
        // An unknown id on the list gives the not-exist toast and the empty label instead of
        // closing the screen.
        CommentListActivity gone = start(CommentListActivity.class, detailIntent("n999").setClass(RuntimeEnvironment.getApplication(), CommentListActivity.class));
        TestApp.waitFor(() -> str(R.string.text_news_not_exist).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, gone.findViewById(R.id.tv_null_comment).getVisibility());
        CommentListActivity failed = TestApp.offline(() -> {
            CommentListActivity l = start(CommentListActivity.class, detailIntent("n101").setClass(RuntimeEnvironment.getApplication(), CommentListActivity.class));
            TestApp.waitFor(() -> l.findViewById(R.id.tv_null_comment).getVisibility() == View.VISIBLE);
            return l;
        });
        assertEquals(str(R.string.text_check_network), ShadowToast.getTextOfLatestToast());
        // After an offline failure the list also stops its refresh indicator.
        assertFalse(((PullToRefreshListView) failed.findViewById(R.id.lv_comment)).isRefreshing());
    }

    // ---- share ----

    @Test
    public void shareSheetWeChatAbsentQqAbsentAndCompletedShareReported() throws Exception {
        // n102 is fully loaded and torn down before the counts are read; its count must then stay
        // unchanged while n101 is shared.
        ActivityController<NewsDetailActivity> old = Robolectric.buildActivity(NewsDetailActivity.class, detailIntent("n102")).setup();
        TestApp.waitFor(() -> html(old.get()) != null);
        old.pause().stop().destroy();
        // Baselines taken before any sharing, through shareNum's own request.
        long sharedOld = shareNum("n102"), shared = shareNum("n101");

        NewsDetailActivity a = open("n101");
        a.findViewById(R.id.iv_share).performClick();
        assertTrue(a.findViewById(R.id.share_wechat_layout).isShown());
        a.findViewById(R.id.share_wechat_layout).performClick();
        // The test environment has no WeChat, so choosing it gives the not-found toast.
        assertEquals(str(R.string.text_share_not_found_wechat), ShadowToast.getTextOfLatestToast());
        idle(1000);
        // After one second of looper time the sheet is gone from the view tree.
        assertNull(a.findViewById(R.id.share_wechat_layout));

        // The toolbar's next button opens the same sheet; QQ sharing then fails with the error
        // toast.
        a.findViewById(R.id.iv_tb_next_main).performClick();
        a.findViewById(R.id.share_qq_layout).performClick();
        assertEquals(str(R.string.text_share_error), ShadowToast.getTextOfLatestToast());
        idle(1000);
        a.findViewById(R.id.iv_share).performClick();
        // Tencent.completeNextShare gets an empty JSON object before the Qzone click; the success
        // toast and a share count one higher follow.
        Tencent.completeNextShare(new JSONObject());
        a.findViewById(R.id.share_qzone_layout).performClick();
        assertEquals(str(R.string.text_share_success), ShadowToast.getTextOfLatestToast());
        TestApp.waitFor(() -> shareNum("n101") == shared + 1);
        // Only the shared article's count moves.
        assertEquals(sharedOld, shareNum("n102"));
        idle(1000);
        a.findViewById(R.id.iv_share).performClick();
        a.findViewById(R.id.plus_dialog_cancel_tv).performClick();
        idle(1000);
        // Cancel also removes the sheet once the looper has run.
        assertNull(a.findViewById(R.id.share_wechat_layout));
    }

    // ---- pictures ----

    @Test
    public void articlePictureOpensGalleryThatSavesAndCloses() throws Exception {
        NewsDetailActivity a = open("n101");
        // Finds the pjs.showPic call with pos 1 in the page; group 1 is the bracketed url array as
        // written in the HTML.
        Matcher m = Pattern.compile("pjs\\.showPic\\(JSON\\.stringify\\(\\{url:(\\[[^\\]]*]),pos:1}\\)\\)").matcher(html(a));
        assertTrue(m.find());
        ((WebJsInterface) shadowOf(web(a)).getJavascriptInterface("pjs")).showPic("{\"url\":" + m.group(1) + ",\"pos\":1}");
        ViewImageActivity g = start(ViewImageActivity.class, next(a));
        ViewPager pager = g.findViewById(R.id.main_pager);
        // The indicator is the 1-based page over the count: pos 1 of two urls reads "2/2".
        assertEquals("2/2", text(g, R.id.indicator));
        pager.setCurrentItem(0);
        assertEquals("1/2", text(g, R.id.indicator));
        // Saved names are the url's last segment plus ".png", so red.png is stored as red.png.png;
        // deleting first lets the length check prove a new write.
        File saved = new File(StorageDirs.getImageSaveDir(), "red.png.png");
        saved.delete();
        // The save needs the picture loaded, so the first page's drawable is awaited.
        TestApp.waitFor(() -> page(pager, 0).getDrawable() != null);
        g.findViewById(R.id.save).performClick();
        assertEquals(str(R.string.text_image_save_success), ShadowToast.getTextOfLatestToast());
        assertTrue(saved.length() > 0);

        saved.delete();
        // Toasts are cleared so the next success toast must come from the long-press path.
        ShadowToast.reset();
        longPressAndSave(g, page(pager, 0));
        assertEquals(str(R.string.text_image_save_success), ShadowToast.getTextOfLatestToast());
        assertTrue(saved.length() > 0);

        tap(page(pager, 0));
        // A single tap on a page closes the gallery.
        assertTrue(g.isFinishing());
    }

    @Test
    public void pictureCallWithoutUrlsOpensNothing() throws Exception {
        NewsDetailActivity a = open("n101");
        ((WebJsInterface) shadowOf(web(a)).getJavascriptInterface("pjs")).showPic("{\"pos\":1}");
        // A call with no url list starts nothing.
        assertNull(next(a));
    }

    @Test
    public void galleryKeepsItsPageOnRotation() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ViewImageActivity.class)
                .putExtra("extra_image_array", new String[]{backend.baseUrl() + "/pic/seed/red.png", backend.baseUrl() + "/pic/seed/blue.png"});
        ActivityController<ViewImageActivity> c = Robolectric.buildActivity(ViewImageActivity.class, i).setup();
        ((ViewPager) c.get().findViewById(R.id.main_pager)).setCurrentItem(1);
        // recreate tears down and rebuilds the activity, as on rotation; page 1 and its "2/2"
        // indicator survive.
        c.recreate();
        assertEquals(1, ((ViewPager) c.get().findViewById(R.id.main_pager)).getCurrentItem());
        assertEquals("2/2", text(c.get(), R.id.indicator));
    }

    // ---- links and downloads in the article ----

    @Test
    public void linkOpensWebPageWithTitle_downloadOpensViewer() throws Exception {
        NewsDetailActivity a = open("n101");
        // Takes the first link in the article's HTML.
        Matcher m = Pattern.compile("<a href=\"([^\"]+)\"").matcher(html(a));
        assertTrue(m.find());
        String link = m.group(1);
        // true means the article handles the link itself, by starting WebViewActivity with the url
        // in extra_url.
        assertTrue(shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), link));
        Intent toPage = next(a);
        assertEquals(link, toPage.getStringExtra("extra_url"));
        WebViewActivity page = start(WebViewActivity.class, toPage);
        // The web page screen uses the platform WebView, so its shadow records loaded urls
        // directly.
        android.webkit.WebView inner = page.findViewById(R.id.webview);
        assertEquals(link, shadowOf(inner).getLastLoadedUrl());
        // Feeds the page's real title, fetched from the backend, as the engine would report it;
        // the toolbar shows it.
        shadowOf(inner).getWebChromeClient().onReceivedTitle(inner, pageTitle(link));
        assertEquals("Riverside park plan", text(page, R.id.tv_tb_main_title));

        String apk = backend.baseUrl() + "/app/download/news.apk";
        // A package download hands the url to an ACTION_VIEW intent instead of loading it in the
        // page.
        shadowOf(web(a)).getDownloadListener().onDownloadStart(apk, "UA", "", "application/vnd.android.package-archive", 10);
        Intent view = next(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(apk, view.getDataString());
    }

    // ---- web page screen ----

    @Test
    public void webPageLoadsTakesTitleAndBackCloses_emptyUrlRefused() throws Exception {
        String url = backend.baseUrl() + "/static/html/agreement/toutiao.html";
        // A bare activity serves as the launching context whose started intents next() reads.
        Activity ctx = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openWebView(ctx, url, "Agreement", null, null, true, true);
        WebViewActivity titled = start(WebViewActivity.class, next(ctx));
        android.webkit.WebView inner = titled.findViewById(R.id.webview);
        assertEquals(url, shadowOf(inner).getLastLoadedUrl());
        shadowOf(inner).getWebChromeClient().onReceivedTitle(inner, pageTitle(url));
        // An explicit title wins over the page's own title, which the plain case below shows as
        // "User agreement".
        assertEquals("Agreement", text(titled, R.id.tv_tb_main_title));
        titled.findViewById(R.id.tv_tb_next).performClick();
        // This opening shows the toolbar's next button, which brings up the share sheet.
        assertTrue(titled.findViewById(R.id.share_qq_layout).isShown());

        Navigator.openWebViewSimple(ctx, url, null, false);
        WebViewActivity plain = start(WebViewActivity.class, next(ctx));
        inner = plain.findViewById(R.id.webview);
        shadowOf(inner).getWebChromeClient().onReceivedTitle(inner, pageTitle(url));
        // With a null title the toolbar takes the title reported by the page, and the next button
        // is hidden.
        assertEquals("User agreement", text(plain, R.id.tv_tb_main_title));
        assertEquals(View.GONE, plain.findViewById(R.id.tv_tb_next).getVisibility());
        plain.findViewById(R.id.iv_tb_back).performClick();
        assertTrue(plain.isFinishing());

        Navigator.openWebViewSimple(ctx, "", null, false);
        WebViewActivity empty = start(WebViewActivity.class, next(ctx));
        // An empty url gives the extra-error toast, finishes the screen and loads nothing.
        assertEquals(str(R.string.text_extra_error), ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
        assertNull(shadowOf((android.webkit.WebView) empty.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    // ---- save a picture from the preview viewer ----

    @Test
    public void previewLongPressSavesPicture_unwritableDirFails() throws Exception {
        // A single 100 by 100 picture for the preview viewer.
        ImageParamObject p = new ImageParamObject();
        p.setUrl(backend.baseUrl() + "/pic/seed/green.png");
        p.setWidth(100);
        p.setHeight(100);
        ArrayList<ImageParamObject> list = new ArrayList<>();
        list.add(p);
        Activity ctx = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openImageList(ctx, "", list, 0, true);
        ViewImageActivity1 v = start(ViewImageActivity1.class, next(ctx));
        ImageView image = v.findViewById(R.id.smooth_image_view);
        // green.png is stored as green.png.png under the same naming rule as the gallery.
        File saved = new File(StorageDirs.getImageSaveDir(), "green.png.png");
        saved.delete();
        longPressAndSave(v, image);
        assertEquals(str(R.string.text_image_save_success), ShadowToast.getTextOfLatestToast());
        assertTrue(saved.length() > 0);

        saved.delete();
        // A directory in the file's place makes the save fail and show the failed toast;
        // File.delete removes it afterwards since it is empty.
        assertTrue(saved.mkdir());
        longPressAndSave(v, image);
        assertEquals(str(R.string.text_image_save_failed), ShadowToast.getTextOfLatestToast());
        saved.delete();
    }

    // ---- helpers ----

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent detailIntent(String id) {
        // key_id carries the article id; callers switch the class with setClass to send the same
        // extra to the comment list.
        return new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("key_id", id);
    }

    /** Opens the article and waits until its page is handed to the web view. */
    private static NewsDetailActivity open(String id) throws InterruptedException {
        NewsDetailActivity a = start(NewsDetailActivity.class, detailIntent(id));
        // The activity counts as opened once its HTML was handed over, which is what html()
        // reports.
        TestApp.waitFor(() -> html(a) != null);
        return a;
    }

    /** X5 runs on its system WebView fallback here: the page lands in that view's shadow. */
    private static android.webkit.WebView web(Activity a) {
        return (android.webkit.WebView) ((WebView) a.findViewById(R.id.x5_webview)).getView();
    }

    private static String html(Activity a) {
        // Stays null until loadDataWithBaseURL is called, so plain loadUrl calls do not count as
        // the article's page.
        return shadowOf(web(a)).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web(a)).getLastLoadDataWithBaseURL().data;
    }

    private static String str(int id, Object... args) {
        // With no args this returns the plain string; with args it formats them into it.
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    private static String text(Object parent, int id) {
        // parent must be an Activity or a View; any other type fails the cast.
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static int icon(Object parent, int id) {
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    private static Intent next(Activity a) {
        // Consumes one started intent and returns null when none is left, so each start can be
        // checked only once.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs tasks that fall due, such as dismiss
        // animations and delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private static ListView listOf(Activity list) {
        // Half a second of looper time first, so pending adapter updates are applied before
        // reading.
        idle(500);
        return ((PullToRefreshListView) list.findViewById(R.id.lv_comment)).getRefreshableView();
    }

    private static int rows(Activity list) {
        ListView lv = listOf(list);
        // Header and footer views sit in the adapter too; for example an adapter count of 6 with
        // one header and no footer gives 5 rows.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static View row(Activity list, int position) {
        ListView lv = listOf(list);
        // Maps a data position to a child index among laid-out rows; for example position 7 with
        // one header and first visible position 6 gives child 2.
        return lv.getChildAt(position + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
    }

    /** Finger drags on the list until it refreshes: up scrolls to the end and then loads the next page, down reloads. */
    private static void pull(PullToRefreshListView ptr, boolean up) {
        // Starts at the centre; up moves the finger by -40 px per step, toward the list's end, and
        // down by +40, for 400 px over ten moves.
        float x = ptr.getWidth() / 2f, y = ptr.getHeight() / 2f, d = up ? -40 : 40;
        // Up to five drags, stopping as soon as a refresh starts; the assert below fails if none
        // did.
        for (int drag = 0; drag < 5 && !ptr.isRefreshing(); drag++) {
            long t = SystemClock.uptimeMillis();
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                // Move events are spaced 100 ms apart after the same down time.
                ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y + d * i, 0));
            }
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y + d * 10, 0));
        }
        assertTrue(ptr.isRefreshing());
    }

    private static void touch(View v, int action, long down) {
        // Every event keeps the gesture's down time, uses the current uptime as event time and
        // lands on the view's centre.
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, t);
        touch(v, MotionEvent.ACTION_UP, t);
        // One second of looper time lets any delayed tap handling run before callers check its
        // effect.
        idle(1000);
    }

    /** Long-press on the picture, then "save" in the bottom list. */
    private static void longPressAndSave(Activity a, View image) throws InterruptedException {
        // The press must hit a loaded picture, or the save list may not open.
        TestApp.waitFor(() -> ((ImageView) image).getDrawable() != null);
        long t = SystemClock.uptimeMillis();
        touch(image, MotionEvent.ACTION_DOWN, t);
        // One second between down and up exceeds the platform's long-press timeout.
        idle(1000);
        touch(image, MotionEvent.ACTION_UP, t);
        ListView items = a.findViewById(R.id.dialogplus_list);
        // The first item of the bottom list must be the save entry before it is clicked.
        assertEquals(str(R.string.text_image_save), text(items.getChildAt(0), R.id.title_tv));
        items.performItemClick(items.getChildAt(0), 0, 0);
        // Gives the save and its toast time to run.
        idle(1000);
    }

    private static ImageView page(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // ViewPager's child order is not page order; the page index is in a non-public layout
            // param field, read by reflection.
            if ((int) ReflectionHelpers.getField(child.getLayoutParams(), "position") == position) {
                return child.findViewById(R.id.iv);
            }
        }
        // A page outside the pager's created range has no child, so this fails the test.
        throw new AssertionError("no page " + position);
    }

    /** The title the page itself carries (what the browser engine reports through onReceivedTitle). */
    private static String pageTitle(String url) throws Exception {
        // Fetches the page from the backend; the \A delimiter makes the whole stream a single
        // token.
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // Takes the first title, non-greedy; without DOTALL the title must sit on one line.
            Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(s.useDelimiter("\\A").next());
            assertTrue(m.find());
            return m.group(1);
        }
    }

    /** The article's share count, read through the app's own article request (no read added). */
    private static long shareNum(String id) {
        // -1 marks no answer yet; optLong yields 0 when the field is missing, so any answer ends
        // the wait.
        long[] n = {-1};
        Api.addReadCount(RuntimeEnvironment.getApplication(), id, 0, new ResultCallback() {
            @Override
            public void onResult(JSONObject result, int ret, String errmsg, String pid) {
                // Runs when the request succeeds; on failure the value stays -1 and the wait keeps
                // polling.
                n[0] = result.optLong("share_num");
            }

            @Override
            public void onFailure() {
            }
        }, "");
        try {
            TestApp.waitFor(() -> n[0] >= 0);
        } catch (InterruptedException e) {
            // Wrapped so the method throws no checked exception and can be called inside waitFor
            // lambdas, as the share test does.
            throw new AssertionError(e);
        }
        return n[0];
    }
}
