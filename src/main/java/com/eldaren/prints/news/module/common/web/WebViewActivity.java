/*
 * Displays a single URL in a MyWebView, with an optional share button in the title bar. initState
 * reads the URL, title, description, image and two flags from intent extras, and it finishes the
 * screen when there is no URL. initData returns early in that case; otherwise it sets up the title
 * bar and loads the page. The web view reports page titles back through onReceivedTitle, and
 * onDestroy destroys the inner WebView before the activity goes away.
 */
package com.eldaren.prints.news.module.common.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.base.BaseActivity;
import com.eldaren.prints.news.utils.ToastUtils;
import com.eldaren.prints.news.utils.WeChatShare;
import com.eldaren.prints.news.widget.MyWebView;

public class WebViewActivity extends BaseActivity implements MyWebView.WebViewListener {


    private String url;
    private String title;
    MyWebView webView;
    private String description;
    private String imageUrl;
    /**
     * Both flags keep these defaults when the intent is missing: sharing is off and titles are
     * shown.
     */
    private boolean shareEnabled;
    private boolean showTitle = true;

    @Override
    protected void initState(Bundle savedInstanceState) {
        if (getIntent() != null) {
            url = getIntent().getStringExtra("extra_url");
            title = getIntent().getStringExtra("extra_title");
            description = getIntent().getStringExtra("extra_desc");
            imageUrl = getIntent().getStringExtra("extra_img_url");
            shareEnabled = getIntent().getBooleanExtra("extra_share", false);
            showTitle = getIntent().getBooleanExtra("extra_show_title", true);
        }

        // Without a URL the screen closes, and initData's isFinishing check keeps it from loading
        // a null address.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(R.string.text_extra_error);
            finish();
        }
    }

    void share(View view) {
        // Falls back to the app name so the share dialog always has a description; the field is
        // overwritten, so later shares reuse the fallback.
        if (TextUtils.isEmpty(description)) {
            description = getString(R.string.text_app_name);
        }
        WeChatShare.showShareDialog(this, url, false, title, title, description, imageUrl, 0, null);
    }

    @Override
    public void onReceivedTitle(String pageTitle) {
        if (showTitle) {
            // A title passed in the intent wins over the page's own title. When showTitle is
            // false, the bar keeps whatever initData set.
            if (!TextUtils.isEmpty(title)) {
                setTitleText(title);
            } else {
                setTitleText(pageTitle);
            }
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview_layout;
    }


    @Override
    protected void initData() {
        if (isFinishing()) return;
        setTitleText(title);
        showBackButton();
        if (shareEnabled) {
            setNextText(R.string.text_share, WebShareListener.create(this));
        }

        webView = (MyWebView) findViewById(R.id.my_web_view);
        webView.setMyWebViewListener(this);
        webView.loadUrl(url);


    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Looks up the inner WebView by id inside MyWebView and destroys it before
            // super.onDestroy runs.
            WebView webview = (WebView) webView.findViewById(R.id.webview);
            webview.destroy();
        }
        super.onDestroy();
    }
}
