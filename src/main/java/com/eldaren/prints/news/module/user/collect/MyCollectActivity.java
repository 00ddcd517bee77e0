/*
 * Shows the user's favorited news in a pull-to-refresh list paged by seq. Each load goes through
 * requestFavoriteList and returns in onResult, which replaces or appends to collectList according
 * to resetList, advances lastSeq and sets hasMore. onResume and pull-down restart from seq 0,
 * while pull-up continues only while hasMore holds. A long press opens a confirm dialog whose
 * button calls deleteFavorite through DeleteClickListener, and a successful delete reloads from
 * the start.
 */
package com.eldaren.prints.news.module.user.collect;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.eldaren.prints.news.common.Navigator;
import com.eldaren.prints.news.network.Api;
import com.eldaren.prints.news.network.ResultCallback;
import com.eldaren.prints.news.utils.ToastUtils;
import com.eldaren.prints.news.widget.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ResultCallback {
    @BindView(R.id.id_my_listView)
    PullToRefreshListView idMyListView;
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;
    private MyCollectAdapter adapter;
    private List<MyCollectModel> collectList = new ArrayList<>();
    private CommonDialog deleteDialog;
    /**
     * When true, the next successful list response clears collectList before adding; when false,
     * it appends.
     */
    private boolean resetList;
    /**
     * Cursor sent with each list request: 0 asks for the first page, otherwise it is the seq of
     * the last item received.
     */
    private int lastSeq = 0;
    /**
     * Starts false; a non-empty page sets it, and an empty or unparseable one clears it.
     */
    private boolean hasMore;

    @Override
    protected void initState(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_collect;
    }

    @Override
    protected void initData() {
        // Fills idMyListView and emptyLayout, so it must run before the calls below use them.
        ButterKnife.bind(this);
        // 设置PullToRefresh支持上拉或者下拉
        idMyListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 点击监听
        idMyListView.setOnItemClickListener(this);
        ListView refreshableView = idMyListView.getRefreshableView();
        refreshableView.setOnItemLongClickListener(this);
        adapter = new MyCollectAdapter(this, collectList);
        idMyListView.setAdapter(adapter);
        resetList = true;
        setTitleRes(R.string.title_collect);
        showBackButton();
        idMyListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts paging, so the next response replaces the list from seq 0.
                resetList = true;
                lastSeq = 0;
                requestFavoriteList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up appends; with hasMore false no request is sent and only the refresh
                // indicator stops.
                resetList = false;
                if (hasMore)
                    requestFavoriteList();
                else
                    completeRefresh();
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //跳转到详情页
        MyCollectModel item = (MyCollectModel) parent.getAdapter().getItem(position);
        // The item comes from the parent's adapter, which may wrap this one and return null for
        // header or footer rows; such taps do nothing.
        if (item != null)
            Navigator.openNewsDetail(this, item.getNews_serial_number(), false, 0);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        MyCollectModel item = (MyCollectModel) parent.getAdapter().getItem(position);
        if (item == null)
            return false;
        // Created once and reused; each long press sets a new message and a confirm listener bound
        // to the item just pressed.
        if (deleteDialog == null) {
            deleteDialog = CommonDialog.create(this);
        }
        deleteDialog.setMessage(String.format(getString(R.string.text_delete_favorite), item.getTitle()))
                .setOnConfirmClickListener(DeleteClickListener.create(this, item));
        deleteDialog.show();
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resetList = true;
        lastSeq = 0;
        requestFavoriteList();
    }

    private void requestFavoriteList() {
        if (idMyListView != null) {
            // Restores BOTH because completeRefresh narrows the mode to PULL_FROM_START when no more
            // pages are known.
            idMyListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        showDialogRes(R.string.text_dialog_waiting, false);
        // onResult treats a response as a list page only when its tag equals this string, so both
        // must stay the same.
        Api.requestFavoriteList(this, lastSeq, this, "request_get_group_main_list");
    }

    void deleteFavorite(MyCollectModel favoriteModel, View view) {
        try {
            deleteDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        showDialogRes(R.string.text_dialog_waiting, false);
        Api.setCollection(this, favoriteModel.getNews_serial_number(), 0, new ResultCallback() {
            @Override
            public void onResult(JSONObject jsonObject, int statusCode, String message, String requestTag) {
                // A nonzero status leaves the list untouched and shows the server's message.
                if (statusCode != 0) {
                    dismissDialog();
                    ToastUtils.showToast(message);
                    return;
                }
                // The waiting dialog stays up on success; requestFavoriteList shows it again and
                // the list response dismisses it.
                ToastUtils.showToast(R.string.text_delete_group);
                idMyListView.setRefreshing();
                // setRefreshing of PullToRefresh 2.1.1 does not call onPullDownToRefresh, so the
                // reload from seq 0 starts here.
                resetList = true;
                lastSeq = 0;
                requestFavoriteList();
            }

            @Override
            public void onFailure() {
                // A failed delete only hides the waiting dialog; nothing is shown and the list is
                // not reloaded.
                dismissDialog();
            }
        }, "request_add_or_delete_important_group");
    }

    @Override
    public void onResult(JSONObject object, int statusCode, String message, String requestTag) {
        dismissDialog();
        if (statusCode == 0) {
            if ("request_get_group_main_list".equals(requestTag)) {
                // Clearing happens before parsing, so a reset whose favorite_list is missing or
                // unparseable ends with an empty list and the empty view.
                if (resetList)
                    collectList.clear();
                List<MyCollectModel> models = null;
                try {
                    if (object.has("favorite_list"))
                        models = new Gson().fromJson(object.get("favorite_list").toString(), new TypeToken<List<MyCollectModel>>() {
                        }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Any non-empty page sets hasMore, even a short one: a last page of 3 items still
                // allows one more pull-up, and that pull-up's empty reply clears hasMore.
                if (models != null && !models.isEmpty()) {
                    // If three models arrive and the third has seq 7, lastSeq becomes 7 for the
                    // next pull-up.
                    int size = models.size();
                    hasMore = true;
                    collectList.addAll(models);
                    adapter.updateData(collectList);
                    // The next request continues after the last item.
                    lastSeq = models.get(size - 1).getSeq();
                } else {
                    hasMore = false;
                }
            }
            updateEmptyState();
            completeRefresh();
        } else {
            // An error status keeps the list, lastSeq and hasMore as they were, shows the message
            // and stops the indicator.
            ToastUtils.showToast(message);
            completeRefresh();
        }
    }

    @Override
    public void onFailure() {
        dismissDialog();
        completeRefresh();
    }

    /**
     * 设置空视图的显示隐藏
     */
    private void updateEmptyState() {
        if (collectList == null || collectList.size() == 0) {
            idMyListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            idMyListView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            adapter.updateData(collectList);
        }
    }

    public void completeRefresh() {
        idMyListView.onRefreshComplete();
        // hasMore starts false, so a failed first load also leaves only pull-down available.
        if (!hasMore) {
            idMyListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        updateEmptyState();
    }
}
