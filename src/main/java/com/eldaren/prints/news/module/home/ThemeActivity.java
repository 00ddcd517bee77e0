/*
 * Shows a paged news list for one theme, whose id arrives in the intent extra extra_theme_id.
 * initState resets the list and cursor and starts the first request. Pulling down restarts from
 * sequence 0, and pulling up requests the page after nextSeq. Each response lands in onResult,
 * which sets the title, appends a banner item when carousels are present, appends the news items,
 * advances nextSeq and pushes the list to the adapter. The newsItems list is shared by all loads
 * and grows across pages until a pull-down clears it.
 */
package com.eldaren.prints.news.module.home;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.eldaren.prints.news.R;
import com.eldaren.prints.news.base.BaseActivity;
import com.eldaren.prints.news.module.home.adapter.NewsListAdapter;
import com.eldaren.prints.news.module.home.entity.Banner;
import com.eldaren.prints.news.module.home.entity.NewsItem;
import com.eldaren.prints.news.module.home.entity.NewsMain;
import com.eldaren.prints.news.network.Api;
import com.eldaren.prints.news.network.ResultCallback;
import com.eldaren.prints.news.utils.ToastUtils;
import com.eldaren.prints.news.widget.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ThemeActivity extends BaseActivity implements ResultCallback {
    @BindView(R.id.ptr)
    PullToRefreshRecyclerView mPtrNewsList;

    private NewsListAdapter newsAdapter;
    private List<NewsItem> newsItems;

    /**
     * Paging cursor sent with each request. It is 0 for the first page, then the seq of the last
     * news-type item received.
     */
    private long nextSeq;
    private String themeId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme;
    }

    @Override
    protected void initData() {
        ButterKnife.bind(this);
        showBackButton();

        //init
        newsAdapter = new NewsListAdapter(this, newsItems);
        mPtrNewsList.setAdapter(newsAdapter);

        //下拉刷新 上拉加载
        mPtrNewsList.setMode(PullToRefreshBase.Mode.BOTH);
        mPtrNewsList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mPtrNewsList.setMode(PullToRefreshBase.Mode.BOTH);
                reloadFromStart();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadNews(false);
            }
        });
    }

    @Override
    protected void initState(Bundle savedInstanceState) {
        if (getIntent() != null) {
            themeId = getIntent().getStringExtra("extra_theme_id");
        }
        newsItems = new ArrayList<>();
        nextSeq = 0;
        loadNews(true);
    }

    private void loadNews(boolean showWaiting) {
        // Only the initial load shows the waiting dialog; pull gestures rely on the list's own
        // refresh indicator.
        if (showWaiting) showWaiting(false);
        Api.requestSerialSeq(this, themeId, nextSeq, this, "tag_news_list");
    }

    private void showNews() {
        // An empty list leaves the adapter untouched, so an empty or failed load does not replace
        // what is already shown.
        if (newsItems.size() != 0) {
            newsAdapter.setNewData(newsItems);
        }
    }

    private void reloadFromStart() {
        // Resetting the cursor and clearing the shared list before the request makes the response
        // rebuild the list from scratch instead of appending to old pages.
        nextSeq = 0;
        newsItems.clear();
        loadNews(false);
    }

    @Override
    public void onResult(JSONObject rst, int status, String msgHead, String msg) {
        dismissDialog();
        // The dialog and the pull indicator are both closed first, whatever the status.
        mPtrNewsList.onRefreshComplete();
        if (status == 0) {
            NewsMain newsMain = new Gson().fromJson(rst.toString(),
                    new TypeToken<NewsMain>() {
                    }.getType());
            if (!TextUtils.isEmpty(newsMain.getTheme_name())) {
                setTitleText(newsMain.getTheme_name());
            }
            List<Banner> carousels = newsMain.getCarousel();
            // The banner is stored as a synthetic NewsItem with the banner show type so the
            // adapter can render it as a row. One is added on every response that carries
            // carousels.
            if (carousels != null && carousels.size() > 0) {
                NewsItem bannerNews = new NewsItem();
                bannerNews.setShow_type(NewsMain.ITEM_SHOW_TYPE_BANNER);
                bannerNews.setBannerList(carousels);
                newsItems.add(bannerNews);
            }
            List<NewsItem> newsList = newsMain.getNews_list();
            if (newsList != null && newsList.size() != 0) {
                mPtrNewsList.setMode(PullToRefreshBase.Mode.BOTH);
                // Scans backward for the last item of TYPE_NEWS, skipping other types. For
                // example, with seqs 10, 11 and 12 where 12 has another type, nextSeq becomes 11.
                // If no item qualifies, the cursor stays unchanged.
                for (int i = newsList.size() - 1; i >= 0; i--) {
                    if (newsList.get(i).getType() == NewsMain.TYPE_NEWS) {
                        nextSeq = newsList.get(i).getSeq();
                        break;
                    }
                }
                newsItems.addAll(newsList);
            } else {
                // An empty page disables pull-up, so no further page is requested until a
                // pull-down sets both modes again.
                mPtrNewsList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            showNews();
        } else if (status == -1) {
            ToastUtils.showToast(R.string.text_news_not_exist);
        } else {
            if (!TextUtils.isEmpty(msgHead)) {
                ToastUtils.showToast(msgHead);
            }
        }
    }

    @Override
    public void onFailure() {
        dismissDialog();
        mPtrNewsList.onRefreshComplete();
        showNews();
    }
}
