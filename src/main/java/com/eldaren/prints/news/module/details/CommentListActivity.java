/*
 * Shows the paged comments for one news item in a pull-to-refresh list, with a bottom bar for
 * writing a comment, toggling collection and sharing. initState reads the news id, collection
 * state and NewsInfo from the intent. initData then sets up the adapter, refresh listeners and
 * bottom bar, and loads the first page with a waiting indicator. All fetching goes through
 * loadComments, which replaces the list on page 0 and appends otherwise, then updates the pull
 * mode and the empty view. Commenting and collecting send logged-out users to LoginActivity
 * instead.
 */
package com.eldaren.prints.news.module.details;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eldaren.prints.news.R;
import com.eldaren.prints.news.base.BaseActivity;
import com.eldaren.prints.news.base.BaseApplication;
import com.eldaren.prints.news.base.ServerConfig;
import com.eldaren.prints.news.common.AppPrefs;
import com.eldaren.prints.news.module.user.login.LoginActivity;
import com.eldaren.prints.news.network.Api;
import com.eldaren.prints.news.network.ResultCallback;
import com.eldaren.prints.news.utils.DeviceUtils;
import com.eldaren.prints.news.utils.KeyboardUtils;
import com.eldaren.prints.news.utils.LogUtils;
import com.eldaren.prints.news.utils.ToastUtils;
import com.eldaren.prints.news.utils.WeChatShare;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommentListActivity extends BaseActivity {

    @BindView(R.id.lv_comment)
    PullToRefreshListView lvComment;

    @BindView(R.id.tv_null_comment)
    TextView tvNullComment;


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

    /**
     * The same list instance is handed to the adapter and refilled in place, so clearing it
     * empties what the list shows.
     */
    List<CommentInfo> comments = new ArrayList<>();
    CommentAdapter adapter;
    /**
     * Zero-based index of the next page to request. It is set back to 0 to reload from the top and
     * goes up after each page served.
     */
    int page = 0;
    boolean canLoadMore = true;
    boolean loading = false;
    private String newsId;
    /**
     * 0 when the extra is missing; it is flipped only after the server accepts a change.
     */
    private int collected;
    private NewsInfo newsInfo;


    @Override
    protected void initState(Bundle savedInstanceState) {
        // Binds the annotated view fields here, before initData and initBottomBar use them.
        ButterKnife.bind(this);
        if (getIntent() != null) {
            newsId = getIntent().getStringExtra("key_id");
            collected = getIntent().getIntExtra("key_is_collection", 0);
            // May be null, which hides the share action's effect and leaves the comment count at
            // its layout default.
            newsInfo = (NewsInfo) getIntent().getSerializableExtra("key_new_info");
        }
    }


    // 显示底部Dialog
    DialogPlus dialog = null;

    // 弹窗回调：让 view 重新获取焦点并处理键盘
    static void restoreFocus(View view, DialogPlus dialog) {
        // Gives focus back to the given view, then hides the keyboard from it.
        view.requestFocus();
        KeyboardUtils.hideKeyboard(view);
    }

    void handleDialogClick(DialogPlus dialog, View view) {
        // Only the commit button acts. Empty or whitespace-only text posts nothing and leaves the
        // dialog open.
        switch (view.getId()) {
            case R.id.tv_commit:
                String content = etComment.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    showWaiting(true);
                    Api.postComment(this, newsId, content, new ResultCallback() {
                        @Override
                        public void onResult(JSONObject json, int result, String msg, String response) {
                            dismissDialog();
                            if (result == 0) {
                                ToastUtils.showToast(R.string.toast_pinglun_ok);
                                // A new comment resets paging to the first page, so the whole list
                                // is reloaded and the new comment can show up. A -1 result reports
                                // that the news is gone, and other codes pass silently.
                                page = 0;
                                loadComments(false);
                            } else if (result == -1) {
                                ToastUtils.showToast(R.string.text_news_not_exist);
                            }
                        }

                        @Override
                        public void onFailure() {
                            dismissDialog();
                        }
                    }, "");

                    // The dialog closes as soon as the request is sent, not when it answers;
                    // dismissDialog in the callbacks ends the waiting state that showWaiting
                    // started.
                    if (CommentListActivity.this.dialog != null) {
                        CommentListActivity.this.dialog.dismiss();
                    }
                }
                break;
            default:
                break;
        }
    }

    void onShareClick(View view) {
        share();
    }

    void onCollectClick(View v) {
        boolean isLogin = AppPrefs.getInstance().isLogin();
        if (!isLogin) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // s is the state being asked for, the opposite of collected: 0 asks for 1, and any
            // other value asks for 0.
            final int s;
            if (collected == 0) {
                s = 1;
            } else {
                s = 0;
            }
            showWaiting(true);
            Api.setCollection(this, newsId, s, new ResultCallback() {
                @Override
                public void onResult(JSONObject json, int result, String msg, String response) {
                    dismissDialog();
                    if (result == 0) {
                        // State and icon change only on success, so a refused or failed request
                        // leaves both as they were.
                        collected = s == 1 ? 1 : 0;
                        ivCollection.setImageResource(collected == 0 ? R.mipmap.icon_collection_nor : R.mipmap.icon_collection_fus);
                        ToastUtils.showToast(s == 1 ? R.string.toast_shoucang_ok : R.string.toast_shoucang_no);
                    }
                }

                @Override
                public void onFailure() {
                    dismissDialog();
                }
            }, "");
        }
    }

    void onBackClick(View view) {
        finish();
    }

    void onCommentClick(View view) {
        boolean isLogin = AppPrefs.getInstance().isLogin();
        if (!isLogin) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // A new dialog is built on each tap, and etComment is replaced with its field, so
            // handleDialogClick always reads the dialog that is currently open.
            DialogPlusBuilder builder = DialogPlus.newDialog(this);
            View dialogView = View.inflate(this, R.layout.dialog_comment, null);
            etComment = (EditText) dialogView.findViewById(R.id.et_comment);
            final TextView commit = (TextView) dialogView.findViewById(R.id.tv_commit);
            etComment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only the button's look follows the text length; spaces alone make it look
                    // active, but commit trims them away and sends nothing.
                    if (s.length() > 0) {
                        commit.setBackgroundResource(R.drawable.bg_comment_commit_tv);
                    } else {
                        commit.setBackgroundResource(R.drawable.bg_comment_commit_tv_no);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            builder.setContentHolder(new ViewHolder(dialogView));
            builder.setGravity(Gravity.BOTTOM);
            builder.setOnClickListener(CommentListCallbackListener.create(this));
            builder.setOnDismissListener(ViewCallbackListener.create(view));
            dialog = builder.create();
            dialog.show();
            // The keyboard opens right away, so the user can type without tapping the field first.
            KeyboardUtils.showKeyboard(etComment);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Because finish is overridden, the slide-down exit runs on every path that ends the
        // screen, including onBackClick.
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    EditText etComment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_list;
    }


    @Override
    protected void initData() {
        showBackButton();


        adapter = new CommentAdapter(this, comments);
        lvComment.setAdapter(adapter);


        // These labels apply to the pull-down header only; the arguments select the start of the
        // list and not the end.
        ILoadingLayout loadingLayoutProxy = lvComment.getLoadingLayoutProxy(true, false);
        loadingLayoutProxy.setPullLabel(getString(R.string.text_comment_load_up));
        loadingLayoutProxy.setRefreshingLabel(getString(R.string.text_comment_load_update));
        loadingLayoutProxy.setReleaseLabel(getString(R.string.text_comment_load_release));

        // BOTH allows pull-down to reload and pull-up to fetch the next page.
        lvComment.setMode(PullToRefreshBase.Mode.BOTH);
        lvComment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down switches pull-up back on, since an earlier empty page may have turned
                // it off, and resets to page 0 so the list is replaced.
                lvComment.setMode(PullToRefreshBase.Mode.BOTH);
                page = 0;
                loadComments(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page already points at the next unseen page, so it is sent unchanged.
                loadComments(false);
            }
        });

        initBottomBar();

        // Only this first load shows the waiting indicator; later loads rely on the pull header.
        loadComments(true);

    }

    private void loadComments(boolean waiting) {
        if (waiting) {
            showWaiting(true);
        }
        Api.requestCommentPage(this, newsId, page, new ResultCallback() {
            @Override
            public void onResult(JSONObject json, int result, String msg, String response) {
                dismissDialog();
                LogUtils.info("xxx", json.toString());
                List<CommentInfo> commentInfos = null;
                lvComment.onRefreshComplete();
                if (result == 0) {
                    commentInfos = new Gson().fromJson(json.optString("news_comment"), new TypeToken<List<CommentInfo>>() {
                    }.getType());
                } else if (result == -1) {
                    ToastUtils.showToast(R.string.text_news_not_exist);
                }
                // The list is cleared on page 0 even when the result is not 0. For example, a -1
                // answer on page 0 empties the list, shows the empty view and leaves page at 0.
                if (page == 0) {
                    comments.clear();
                }
                if (commentInfos == null) {
                    commentInfos = new ArrayList<>();
                }
                // An empty page means no more comments, so pull-up is turned off until the next
                // pull-down. A refused page is no empty page: pull-up stays on to ask for it again.
                if (result == 0 && commentInfos.size() == 0) {
                    lvComment.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    lvComment.setMode(PullToRefreshBase.Mode.BOTH);
                }
                comments.addAll(commentInfos);
                adapter.setComments(comments);
                loading = false;
                // page advances after every page served, so the next pull-up asks for the following
                // page.
                if (result == 0) page++;
                updateEmptyView();
            }

            @Override
            public void onFailure() {
                // A failed request leaves page and the list untouched, so the next pull asks for
                // the same page again.
                dismissDialog();
                updateEmptyView();
                lvComment.onRefreshComplete();
                ToastUtils.showToast(R.string.text_request_error);
            }
        }, "");
    }

    private void initBottomBar() {

        tvComment.setOnClickListener(CommentClickListener.create(this));
        ivComment.setOnClickListener(CommentListBackClickListener.create(this));
        // Sets the collection icon from the state passed in. The comment count is hidden at zero
        // and left alone when there is no NewsInfo.
        ivCollection.setImageResource(collected == 0 ? R.mipmap.icon_collection_nor : R.mipmap.icon_collection_fus);
        ivCollection.setOnClickListener(CommentListClickListener.create(this));
        ivShare.setOnClickListener(CommentListActionListener.create(this));

        if (newsInfo != null) {
            long commentNum = newsInfo.getComment_num();
            if (commentNum == 0) {
                tvCommentNum.setVisibility(View.GONE);
            } else {
                tvCommentNum.setVisibility(View.VISIBLE);
                tvCommentNum.setText(String.valueOf(commentNum));
            }
        }
    }

    private void share() {
        if (newsInfo != null) {
            // The share link is STATIC_PAGE_URL formatted with the news id and the device info, in
            // that order. Nothing happens when newsInfo is null.
            String format = String.format(ServerConfig.STATIC_PAGE_URL, newsId, DeviceUtils.getDeviceInfo());
            LogUtils.info("xxx", "url-- " + format);
            WeChatShare.showShareDialog(this, format, true, getString(R.string.dialog_share_title), newsInfo.getTitle(), newsInfo.getNews_desc(), newsInfo.getThumb(), R.mipmap.logo, "");
        }
    }

    private void updateEmptyView() {
        // The empty view shows whenever the list has no items, whether a load succeeded, was
        // refused or failed.
        if (comments == null || comments.size() == 0) {
            tvNullComment.setVisibility(View.VISIBLE);
        } else {
            tvNullComment.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes each result to BaseApplication.tencentApi when it is set, before the base class
        // handles the result.
        if (BaseApplication.tencentApi != null) {
            BaseApplication.tencentApi.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
