/*
 * Shows the signed-in user's comments in a pull-to-refresh list, loading them page by page with
 * lastSeq as the cursor. The activity receives the results itself as the ResultCallback. onResume
 * and pull-down reset the cursor to 0 and set refreshing, so the next result replaces the list,
 * while pull-up appends the next page as long as hasMore holds. Each result or failure ends in
 * completeRefresh, which stops the pull indicator, limits pulling to pull-down once paging ends,
 * and switches between the list and the empty layout. The comments list is shared with
 * CommentAdapter.
 */
package com.eldaren.prints.news.module.user.comment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eldaren.prints.news.R;
import com.eldaren.prints.news.base.BaseActivity;
import com.eldaren.prints.news.network.Api;
import com.eldaren.prints.news.network.ResultCallback;
import com.eldaren.prints.news.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentActivity extends BaseActivity implements ResultCallback {
    @BindView(R.id.id_my_listView)
    PullToRefreshListView idMyListView;
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;
    /**
     * The same instance is given to the adapter in initData. It is cleared and refilled in place
     * and never replaced.
     */
    private List<MyCommentModel> comments = new ArrayList<>();
    private CommentAdapter commentAdapter;
    /**
     * True when the next page result should clear the list first. onResume, pull-down and initData
     * set it, and pull-up clears it.
     */
    private boolean refreshing;
    /**
     * Only a successful page result sets this, and it stays false until the first page arrives.
     */
    private boolean hasMore;
    /**
     * Seq of the last loaded comment, sent as the paging cursor; 0 asks for the first page.
     */
    private int lastSeq = 0;

    @Override
    protected void initState(Bundle savedInstanceState) {

    }

    /**
     * Both pull directions are re-enabled before each request, because completeRefresh narrows the
     * mode to pull-down once no pages remain.
     */
    private void loadComments() {
        if (idMyListView != null) {
            idMyListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        showDialogRes(R.string.text_dialog_waiting, false);
        // This tag must match the one checked in onResult, or the returned page is ignored.
        Api.requestMyCommentList(this, lastSeq, this, "request_get_comment_list");
    }

    private void updateViews() {
        if (comments == null || comments.size() == 0) {
            idMyListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            idMyListView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            commentAdapter.setData(comments);
        }
    }

    @Override
    public void onResult(JSONObject object, int errorCode, String error, String tag) {
        dismissDialog();
        if (errorCode == 0) {
            if ("request_get_comment_list".equals(tag)) {
                if (refreshing) {
                    // The list is cleared before parsing, so a refresh that returns an empty page
                    // still empties the list.
                    comments.clear();
                }
                List<MyCommentModel> models = null;
                try {
                    if (object.has("comment_list")) {
                        models = new Gson().fromJson(object.get("comment_list").toString(),
                                new TypeToken<List<MyCommentModel>>() {
                                }.getType());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A missing or empty page ends paging; any non-empty page counts as possibly
                // having more.
                if (models != null && !models.isEmpty()) {
                    int size = models.size();
                    hasMore = true;
                    comments.addAll(models);
                    commentAdapter.setData(comments);
                    // If a page ends with a comment whose seq is 57, the next pull-up sends 57.
                    lastSeq = models.get(size - 1).getSeq();
                } else {
                    hasMore = false;
                }
            }
            updateViews();
            completeRefresh();
        } else {
            // hasMore keeps its previous value, so a failed pull-up can be tried again.
            ToastUtils.showToast(error);
            completeRefresh();
        }
    }


    @Override
    public void onFailure() {
        dismissDialog();
        completeRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_comment;
    }

    @Override
    protected void initData() {
        ButterKnife.bind(this);
        setTitleRes(R.string.title_comment);
        showBackButton();
        idMyListView.setMode(PullToRefreshBase.Mode.BOTH);
        idMyListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshListView) {
                refreshing = true;
                lastSeq = 0;
                loadComments();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshListView) {
                refreshing = false;
                // With no pages left, no request is sent and completeRefresh runs directly.
                if (hasMore)
                    loadComments();
                else
                    completeRefresh();
            }
        });
        idMyListView.setOnTouchListener(ConsumeFreeTouchListener.getInstance());
        commentAdapter = new CommentAdapter(this, comments);
        idMyListView.setAdapter(commentAdapter);
        refreshing = true;


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list is reloaded from the first page each
        // time.
        refreshing = true;
        lastSeq = 0;
        loadComments();
    }

    /**
     * After idMyListView.onRefreshComplete(), restricts pulling to pull-down once hasMore is false, then syncs
     * visibility.
     */
    public void completeRefresh() {
        idMyListView.onRefreshComplete();
        if (!hasMore) {
            idMyListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        updateViews();
    }
}
