/*
 * Shows one article, chosen by the "key_id" intent extra, in an X5 WebView, with its first
 * comments listed natively below and a bottom bar for commenting, collecting and sharing. initData
 * binds views, starts loadNewsDetail and configures the WebView. The reply is parsed into the
 * shared newsInfo field, which rendering, sharing, collecting and the comment-list launch all
 * read; it stays null until the first successful load. A type 1 load also fills the WebView with
 * the article HTML, while type 0 refreshes only update counts, icons and comments. EventBus is
 * registered in initData and unregistered in onDestroy, and an AppEvent with key 2 leads to
 * Api.reportShare.
 */
package com.eldaren.prints.news.module.details;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;
import com.google.gson.Gson;
import com.eldaren.prints.news.R;
import com.eldaren.prints.news.base.BaseActivity;
import com.eldaren.prints.news.base.BaseApplication;
import com.eldaren.prints.news.base.ServerConfig;
import com.eldaren.prints.news.common.AppPrefs;
import com.eldaren.prints.news.common.GlideManager;
import com.eldaren.prints.news.common.Navigator;
import com.eldaren.prints.news.crash.AppEvent;
import com.eldaren.prints.news.module.common.web.WebJsInterface;
import com.eldaren.prints.news.module.user.login.LoginActivity;
import com.eldaren.prints.news.network.Api;
import com.eldaren.prints.news.network.ResultCallback;
import com.eldaren.prints.news.utils.DeviceUtils;
import com.eldaren.prints.news.utils.KeyboardUtils;
import com.eldaren.prints.news.utils.LogUtils;
import com.eldaren.prints.news.utils.ToastUtils;
import com.eldaren.prints.news.utils.WeChatShare;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 新闻详情
 */
public class NewsDetailActivity extends BaseActivity {

    @BindView(R.id.x5_webview)
    WebView mWebView;
    @BindView(R.id.sv_root)
    ScrollView sv_root;
    @BindView(R.id.vg_web)
    ViewGroup vg_web;
    @BindView(R.id.tv_null_comment)
    TextView tvNullComment;
    @BindView(R.id.ll_comment)
    LinearLayout llComment;
    @BindView(R.id.vg_all_comment)
    View vgAllComment;
    @BindView(R.id.tv_comment)
    TextView tvComment;
    @BindView(R.id.iv_comment)
    ImageView ivComment;
    @BindView(R.id.tv_comment_num)
    TextView tvCommentNum;
    @BindView(R.id.iv_collection)
    ImageView ivCollection;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.iv_load)
    ImageView iv_load;
    @BindView(R.id.ll_loading_failed)
    View ll_loading_failed;
    /**
     * Height of the WebView stored when a page reaches 100% progress; onConfigurationChanged
     * writes it back on return to portrait, and it is 0 until then.
     */
    int webViewHeight;
    /**
     * 选择的id
     */
    private String newsId;
    /**
     * new information
     */
    private NewsInfo newsInfo;
    /**
     * Rows last rendered by renderComments; if newsInfo is null at render time the previous list
     * is kept and reused.
     */
    List<CommentInfo> comments;
    /**
     * Input of the most recently opened comment dialog, set in onCommentInputClick;
     * onCommitCommentClick and focusAndShowKeyboard read it, so they assume that dialog was opened
     * first.
     */
    EditText commentEditText;
    /**
     * Last dialog built by onCommentInputClick; it is dismissed as soon as a comment request is
     * sent.
     */
    DialogPlus commentDialog = null;

    @Override
    protected void initState(Bundle savedInstanceState) {
        // With no intent, or no "key_id" extra, newsId stays null and is still sent in every
        // request below.
        if (getIntent() != null) {
            newsId = getIntent().getStringExtra("key_id");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_detail;
    }

    @Override
    protected void initData() {
        // Views must be bound before any later step, since each of them touches bound fields.
        ButterKnife.bind(this);
        showBackButton();
        setNextIcon(R.drawable.icon_more_selector, NewsDetailShareClickListener.create(this));
        // The animated logo from assets serves as the loading indicator until the page reaches
        // full progress.
        GlideManager.getInstance().loadImage("file:///android_asset/logo_text_gif.gif", iv_load);
        setClickListeners();
        // Initial full load (type 1) with the loading image shown; the WebView is configured right
        // after, and the result callback checks mWebView before writing HTML into it.
        loadNewsDetail(true, 1);
        initWebView();
        // Pairs with the unregister at the start of onDestroy and lets onEventMainThread receive
        // AppEvents.
        EventBus.getDefault().register(this);
    }

    /**
     * 加载资讯详情
     *
     * @param type 0表示刷新 1表示从头加载
     */
    private void loadNewsDetail(final boolean isShowDialog, final int type) {
        // Refreshes pass false, so they run without the loading image.
        if (isShowDialog)
            iv_load.setVisibility(View.VISIBLE);
        // type is sent with the request and also decides below whether a failure shows the error
        // view and whether the HTML is rewritten.
        Api.addReadCount(this, newsId, type, new ResultCallback() {

            @Override
            public void onFailure() {
                dismissDialog();
                // Only a failed type 1 load swaps in the failure view; a failed type 0 refresh
                // just dismisses the dialog and keeps the current content.
                if (type == 1) {
                    ll_loading_failed.setVisibility(View.VISIBLE);
                    iv_load.setVisibility(View.GONE);
                    ((ViewGroup) ll_loading_failed).getChildAt(1).setOnClickListener(this::onRetryClick);
                }
            }

            // Retry handler attached to the second child of the failure layout: it hides that
            // layout and repeats the full type 1 load with the loading image.
            void onRetryClick(View view) {
                ll_loading_failed.setVisibility(View.GONE);
                loadNewsDetail(true, 1);
            }

            @Override
            public void onResult(JSONObject result, int status, String msg, String data) {
                dismissDialog();
                LogUtils.info("xxx", result.toString());
                // Status 0 is parsed as the article, status -1 shows a toast and closes the
                // screen, and any other status leaves the screen as it is.
                if (status == 0) {
                    Gson gson = new Gson();
                    // The whole reply object, not the data string, is mapped onto NewsInfo.
                    newsInfo = gson.fromJson(result.toString(), NewsInfo.class);
                    // A null parse result becomes an empty NewsInfo, so renderComments and the
                    // getters below read defaults such as 0 comments and uncollected.
                    if (newsInfo == null)
                        newsInfo = new NewsInfo();
                    renderComments();
                    long commentNum = newsInfo.getComment_num();
                    // A count of 0 hides the badge instead of showing "0"; a count of 12 shows
                    // "12".
                    if (commentNum == 0)
                        tvCommentNum.setVisibility(View.GONE);
                    else {
                        tvCommentNum.setVisibility(View.VISIBLE);
                        tvCommentNum.setText(String.valueOf(commentNum));
                    }
                    int isCollection = newsInfo.getIs_collection();
                    // Any value other than 0 shows the collected icon.
                    ivCollection.setImageResource(isCollection == 0 ? R.mipmap.icon_collection_nor : R.mipmap.icon_collection_fus);
                    // Only a full load rewrites the HTML, so a refresh leaves the loaded page
                    // untouched.
                    if (type != 0) {
                        // The marker comments in the HTML are replaced with the formatted read
                        // count and the source label before loading.
                        String content = newsInfo.getNews_content().replaceAll("<!--#numb-->",
                                getString(R.string.text_read_num, newsInfo.getRead_num())).replaceAll("<!--#from-->", getString(R.string.text_read_from));
                        // Loaded as a UTF-8 HTML string with no base URL.
                        if (mWebView != null)
                            mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                    }
                } else if (status == -1) {
                    ToastUtils.showToast(R.string.toast_new_lost);
                    finish();
                }
            }
        }, "");
    }

    //handle web view
    private void initWebView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        mWebView = (WebView) findViewById(R.id.x5_webview);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            // Any link the page tries to follow opens in a separate web screen via Navigator, and
            // returning true keeps this WebView on the article.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Navigator.openWebViewSimple(NewsDetailActivity.this, url, "", false);
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At full progress the content area is revealed, the WebView height is stored for
                // onConfigurationChanged and the loading image is hidden; the content height is
                // only logged.
                if (newProgress == 100) {
                    sv_root.setVisibility(View.VISIBLE);
                    webViewHeight = mWebView.getHeight();
                    int contentHeight = mWebView.getContentHeight();
                    LogUtils.info("xxx", "height_  " + webViewHeight);
                    LogUtils.info("xxx", "h_  " + contentHeight);
                    iv_load.setVisibility(View.GONE);
                }
            }

        });

        mWebView.setDownloadListener(NewsDetailDownloadListener.create(this));
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // JavaScript must be enabled for the "pjs" interface added below to be reachable from page
        // scripts.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // Cache, database and geolocation stores are placed in private app directories created by
        // getDir with mode 0.
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0)
                .getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Exposes a WebJsInterface to page scripts under the global name "pjs".
        mWebView.addJavascriptInterface(new WebJsInterface(this), "pjs");
        // createInstance has to run before getInstance can be used.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Each bottom-bar view gets a listener from a create factory bound to this activity.
     */
    private void setClickListeners() {
        tvComment.setOnClickListener(NewsDetailCommentClickListener.create(this));
        ivComment.setOnClickListener(NewsDetailCommentsClickListener.create(this));
        ivCollection.setOnClickListener(NewsDetailCollectClickListener.create(this));
        ivShare.setOnClickListener(NewsDetailShareIconClickListener.create(this));
    }

    /**
     * 分享资讯
     */
    private void shareNews() {
        // Does nothing until an article has loaded, since the title, description and thumbnail
        // come from newsInfo.
        if (newsInfo != null) {
            // 分享
            String url = String.format(ServerConfig.STATIC_PAGE_URL, newsId, DeviceUtils.getDeviceId());
            // The shared link is built by filling ServerConfig.STATIC_PAGE_URL with newsId and the
            // device id.
            LogUtils.info("xxx", "url-- " + url);
            WeChatShare.showShareDialog(this, url, true, getString(R.string.dialog_share_title), newsInfo.getTitle(), newsInfo.getNews_desc(),
                    newsInfo.getThumb(), R.mipmap.logo, "");
        }

    }

    // /////////////////////////////////////////////////////////////
    // ///////////////// UI列表 //////////////////////
    // //////////////////////////////////////////////

    private void renderComments() {
        // Old rows are removed first, so a refresh does not append duplicates.
        llComment.removeAllViews();
        if (newsInfo != null)
            comments = newsInfo.getNews_comment();
        // A null or empty list shows the empty-state text instead of rows.
        if (comments != null && comments.size() > 0) {
            tvNullComment.setVisibility(View.GONE);
            for (int i = 0; i < comments.size(); i++) {
                final CommentInfo info = comments.get(i);
                // Inflated with no parent and added to llComment only after all its fields are
                // filled.
                View commentView = View.inflate(this, R.layout.item_detail_comment,
                        null);
                ImageView ivIcon = (ImageView) commentView.findViewById(R.id.iv_icon);
                TextView tvName = (TextView) commentView.findViewById(R.id.tv_name);
                tvName.setText(info.getUser_name());
                // Avatar errors are swallowed, so one bad image does not stop the remaining rows.
                try {
                    GlideManager.getInstance().loadCircleImage(info.getUser_av(), ivIcon,
                            R.mipmap.icon_default_user_avatar, R.mipmap.icon_default_user_avatar, true);
                } catch (Exception e) {
                }
                ViewGroup vgNice = (ViewGroup) commentView.findViewById(R.id.vg_nice);
                final ImageView ivNice = (ImageView) commentView.findViewById(R.id.iv_nice);
                // is_praise 1 shows the liked icon and red count; any other value shows the
                // neutral style.
                ivNice.setImageResource(
                        info.getIs_praise() == 1 ? R.mipmap.icon_zan_foc
                                : R.mipmap.icon_zan_nor);
                final TextView tvZanNums = (TextView) commentView.findViewById(R.id.tv_nice_num);
                tvZanNums.setText(String.valueOf(info.getPraise_num()));
                tvZanNums.setTextColor(info.getIs_praise() == 1 ? getResources().getColor(R.color.col_F66060) : getResources().getColor(R.color.col_96a2c2));
                // The like handler gets this row's model and views, so a like updates only this
                // row.
                vgNice.setOnClickListener(NewsDetailPraiseClickListener.create(this, info, ivNice, tvZanNums));
                TextView cont = (TextView) commentView.findViewById(R.id.tv_comment_body);
                TextView time = (TextView) commentView.findViewById(R.id.tv_time);
                cont.setText(info.getComment_content());
                time.setText(info.getComment_time());
                llComment.addView(commentView);
            }
            // 评论数不少于6条时显示全部评论入口
            {
                // The threshold uses the server total comment_num, not comments.size(), so 3 rows
                // with a total of 10 still show the entry.
                vgAllComment.setVisibility(View.VISIBLE);
                vgAllComment.setOnClickListener(NewsDetailAllCommentsClickListener.create(this));
                if (newsInfo.getComment_num() < 6
                        ) {
                    vgAllComment.setVisibility(View.GONE);
                }
            }

        } else {
            // With no rows both the empty text and the hidden entry make the state explicit.
            tvNullComment.setVisibility(View.VISIBLE);
            vgAllComment.setVisibility(View.GONE);
        }
    }

    /**
     * 跳转到评论列表
     */
    private void openCommentList() {
        // The comment list gets the id and, once loaded, the collection flag and the whole
        // NewsInfo, which travels as a Serializable extra.
        Intent intent = new Intent(this, CommentListActivity.class);
        intent.putExtra("key_id", newsId);
        if (newsInfo != null) {
            intent.putExtra("key_is_collection", newsInfo.getIs_collection());
            intent.putExtra("key_new_info", newsInfo);
        }
        // Request code 188 is what onActivityResult checks to refresh counts and comments when the
        // list closes.
        startActivityForResult(intent, 188);
        overridePendingTransition(R.anim.push_bottom_in, 0);
    }

    // /////////////////////////////////////////////////////////////
    // ///////////////// 事件处理 //////////////////////
    // //////////////////////////////////////////////

    /**
     * 打开指定网页
     */
    void openUrl(String url, String userAgent, String contentDisposition, String mimetype,
                 long contentLength) {
        // Only url is used; the other arguments are ignored and the URL is opened with ACTION_VIEW
        // by whichever app handles it.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * 总评论页
     */
    void onCommentListClick(View view) {
        openCommentList();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops EventBus delivery before the views are torn down.
        EventBus.getDefault().unregister(this);
        if (mWebView != null) {
            // The WebView is destroyed, then the container is emptied and the field nulled, so the
            // loadNewsDetail callback's null check skips any later HTML load; the field is nulled
            // only when vg_web is bound.
            mWebView.destroy();
            mWebView.clearView();
        }
        if (vg_web != null) {
            vg_web.removeAllViews();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go first to the shared tencentApi when it exists.
        if (BaseApplication.tencentApi != null)
            BaseApplication.tencentApi.onActivityResult(requestCode, resultCode, data);
        // Any return from the comment list, whatever resultCode, triggers a quiet type 0 refresh.
        if (requestCode == 188)
            loadNewsDetail(false, 0);
        super.onActivityResult(requestCode, resultCode, data);
    }

    void onShareClick(View view) {
        shareNews();
    }

    void onCollectClick(View view) {
        // Logged-out users are sent to login instead, and the collect action is not repeated
        // afterwards.
        if (!AppPrefs.getInstance().isLogin()) {
            startActivity(new Intent(NewsDetailActivity.this, LoginActivity.class));
        } else {
            if (newsInfo != null) {
                // The request asks for the opposite state: 0 becomes 1, and any other value
                // becomes 0.
                int flag = newsInfo.getIs_collection() == 0 ? 1 : 0;
                showWaiting(true);
                Api.setCollection(this, newsId, flag, new ResultCallback() {

                    @Override
                    public void onFailure() {
                        dismissDialog();
                    }

                    @Override
                    public void onResult(JSONObject result, int status,
                                         String msg, String data) {
                        dismissDialog();
                        if (status == 0) {
                            // Model, icon and toast change only after the server accepts with
                            // status 0; on failure nothing changes.
                            newsInfo.setIs_collection(flag);
                            ivCollection.setImageResource(flag == 0 ? R.mipmap.icon_collection_nor : R.mipmap.icon_collection_fus);
                            ToastUtils.showToast(flag == 1 ? R.string.toast_shoucang_ok : R.string.toast_shoucang_no);
                        }
                    }
                }, "");
            }
        }
    }

    void onCommentsClick(View view) {
        openCommentList();
    }

    void onCommentInputClick(View view) {
        if (!AppPrefs.getInstance().isLogin()) {
            startActivity(new Intent(NewsDetailActivity.this, LoginActivity.class));
        } else {
            // The comment input opens as a DialogPlus anchored to the bottom of the screen.
            DialogPlusBuilder builder = DialogPlus.newDialog(this);
            View commentWrapper = View.inflate(this, R.layout.dialog_comment, null);
            commentEditText = (EditText) commentWrapper.findViewById(R.id.et_comment);
            final TextView commitButton = (TextView) commentWrapper.findViewById(R.id.tv_commit);
            // The commit button's background reflects whether any text is present, whitespace
            // included, which onCommitCommentClick later rejects after trimming.
            commentEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    if (s.length() > 0) {
                        commitButton.setBackgroundResource(R.drawable.bg_comment_commit_tv);
                    } else {
                        commitButton.setBackgroundResource(R.drawable.bg_comment_commit_tv_no);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // 自定义布局
            builder.setContentHolder(new ViewHolder(commentWrapper));
            // 设定显示屏幕的方向，居中或底部
            builder.setGravity(Gravity.BOTTOM);
            // 用于获取dialog的事件
            builder.setOnClickListener(NewsDetailCallbackListener.create(this));
            // The dismiss listener is created with the view that opened the dialog.
            builder.setOnDismissListener(NewsDetailViewCallbackListener.create(this, view));
            commentDialog = builder.create();
            commentDialog.show();
            // The keyboard is opened right after show so typing can start at once.
            KeyboardUtils.showKeyboard(commentEditText);
        }

    }

    /**
     * 评论
     */
    void onCommitCommentClick(DialogPlus dialog, View view) {
        // Only clicks on tv_commit are handled; other clicks inside the dialog do nothing.
        switch (view.getId()) {
            case R.id.tv_commit:
                String content = commentEditText.getText().toString().trim();
                // Empty or whitespace-only text is ignored, and the dialog stays open.
                if (!TextUtils.isEmpty(content)) {
                    showWaiting(true);
                    Api.postComment(this, newsId, content, new ResultCallback() {

                        @Override
                        public void onFailure() {
                            dismissDialog();

                        }

                        @Override
                        public void onResult(JSONObject result, int status, String msg,
                                             String data) {
                            dismissDialog();
                            if (status == 0) {
                                ToastUtils.showToast(R.string.toast_pinglun_ok);
                                // On success counts and comments are refreshed without rewriting
                                // the HTML, then the full comment list opens; closing it triggers
                                // another refresh through request code 188.
                                loadNewsDetail(false, 0);
                                openCommentList();
                            } else if (status == -1) {
                                ToastUtils.showToast(R.string.text_news_not_exist);
                            }

                        }
                    }, "");
                    // The dialog closes right after the request is sent, before its result
                    // arrives.
                    if (commentDialog != null)
                        commentDialog.dismiss();
                }

                break;
        }

    }

    /**
     * Gives focus to the given view, then hides the soft keyboard for that view and for the
     * comment input.
     */
    void focusAndShowKeyboard(final View view, final DialogPlus dialog) {
        view.requestFocus();
        KeyboardUtils.hideKeyboard(view);
        KeyboardUtils.hideKeyboard(commentEditText);
    }

    /**
     * 分享
     */
    void onShareTextClick(View view) {
        shareNews();
    }

    /**
     * 点赞评论
     */
    void praiseComment(final CommentInfo commentInfo, final ImageView icon, final TextView text, final View view) {
        // Only a comment with is_praise 0 is sent; one already liked just shows a toast.
        if (commentInfo.getIs_praise() == 0)
            Api.praiseComment(this, commentInfo.getComment_id(), new ResultCallback() {

                @Override
                public void onFailure() {
                    dismissDialog();
                }

                @Override
                public void onResult(JSONObject result, int status, String msg,
                                     String data) {
                    dismissDialog();
                    if (status == 0) {
                        // Setting the model flag makes a second tap on this row show the toast
                        // instead of sending again.
                        commentInfo.setIs_praise(1);
                        icon.setImageResource(R.mipmap.icon_zan_foc);
                        // The count is read back from the TextView and incremented, so "12"
                        // becomes "13"; if the text is not a number, count and colour stay as they
                        // were while the icon has already changed, and praise_num in the model is
                        // never updated.
                        String num_s = text.getText().toString();
                        try {
                            int num = Integer.parseInt(num_s);
                            text.setText(String.valueOf(num + 1));
                            text.setTextColor(getResources().getColor(R.color.col_F66060));
                        } catch (Exception e) {
                        }

                    }

                }
            }, "");
        else ToastUtils.showToast(R.string.toast_zan_ok);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape changes nothing; portrait writes the stored webViewHeight back into the layout
        // params, and that value is 0 if no page reached full progress.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mWebView.getLayoutParams().height = webViewHeight;
        }
        super.onConfigurationChanged(newConfig);
    }

    @Subscribe
    public void onEventMainThread(AppEvent event) {
        // Only AppEvents with key 2 trigger a report, and its result is only logged.
        if (event.getKey() == 2) {
            //通知服务器分享成功
            Api.reportShare(this, newsId, new ResultCallback() {
                @Override
                public void onFailure() {

                }

                @Override
                public void onResult(JSONObject result, int status, String msg, String data) {
                    if (status == 0)
                        LogUtils.info("xxx", "share up ok -- " + newsId);
                }
            }, "");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history; the activity handles the key only when
        // there is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
