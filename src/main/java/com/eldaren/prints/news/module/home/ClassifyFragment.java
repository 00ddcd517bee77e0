/*
 * Shows one channel's news as a pull-to-refresh list that pages by sequence number. refresh
 * empties the items and resets lastSeq, then loadNews asks Api for the items after lastSeq.
 * onResult appends a banner item and the page's news, advances lastSeq, and calls refreshView,
 * which caches a non-empty list per channel or falls back to the cached list when nothing loaded.
 * setChannelId marks a reload for the next initState. An AppEvent with key 4 carrying this
 * channel's id scrolls to the top and refreshes. The fragment listens for events only while
 * resumed.
 */
package com.eldaren.prints.news.module.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.eldaren.prints.news.R;
import com.eldaren.prints.news.base.BaseFragment;
import com.eldaren.prints.news.crash.AppEvent;
import com.eldaren.prints.news.module.home.adapter.NewsListAdapter;
import com.eldaren.prints.news.module.home.entity.Banner;
import com.eldaren.prints.news.module.home.entity.NewsItem;
import com.eldaren.prints.news.module.home.entity.NewsMain;
import com.eldaren.prints.news.network.Api;
import com.eldaren.prints.news.network.ResultCallback;
import com.eldaren.prints.news.storage.DatabaseHelper;
import com.eldaren.prints.news.utils.ToastUtils;
import com.eldaren.prints.news.widget.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ClassifyFragment extends BaseFragment implements ResultCallback {

	@BindView(R.id.ptr)
	PullToRefreshRecyclerView mPtrNewsList;
	@BindView(R.id.ll_loading_failed)
	LinearLayout mLlLoadingFailed;

	/**
	 * Ensures that one scroll-to-top request triggers exactly one refresh.
	 */
	private boolean topRefreshStarted;

	private List<NewsItem> newsItems;
	private int channelId;
	/**
	 * Seq of the last type-0 news item received; 0 requests the first page.
	 */
	private long lastSeq;

	private NewsListAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_classify;
	}

	private void loadNews(boolean showLoading) {
		if (showLoading) {
			showWaiting(false);
		}
		Api.fetchChannelSeq(getContext(), channelId, lastSeq, this, "tag_news_list");
	}

	/**
	 * A non-empty newsItems replaces the channel's cached rows, while an empty or null one is
	 * replaced by the cache. The adapter is created here only if it does not exist yet; the toggle
	 * between the list and the failure panel and setNewData run only when an adapter already
	 * exists.
	 */
	private void refreshView() {
		if (newsItems == null || newsItems.size() == 0) {
			newsItems = DatabaseHelper.getInstance().getNewsDao().getNewsByChannel(channelId);
		} else {
			DatabaseHelper.getInstance().getNewsDao().deleteNewsByChannel(channelId);
			DatabaseHelper.getInstance().getNewsDao().saveNews(newsItems, channelId);
		}
		if (adapter == null) {
			adapter = new NewsListAdapter(getContext(), newsItems);
		} else {
			if (newsItems == null || newsItems.size() == 0) {
				mLlLoadingFailed.setVisibility(View.VISIBLE);
				mPtrNewsList.setVisibility(View.GONE);
			} else {
				mLlLoadingFailed.setVisibility(View.GONE);
				mPtrNewsList.setVisibility(View.VISIBLE);
				adapter.setNewData(newsItems);
			}
		}
	}

	/**
	 * Set by setChannelId only when the id actually changes, and consumed once by initState.
	 */
	private boolean needReload = false;

	public void setChannelId(int channelId) {
		if (this.channelId != channelId) {
			this.channelId = channelId;
			needReload = true;
		}
	}

	@Override
	protected void initState(Bundle savedInstanceState) {
		if (needReload) {
			refresh();
			needReload = false;
		} else {
			refreshView();
		}
	}

	@Override
	protected void initViews(View view) {
		ButterKnife.bind(this, view);

		// newsItems may still be null at this point; it gets a list in refresh or from the cache
		// in refreshView.
		adapter = new NewsListAdapter(getContext(), newsItems);
		mPtrNewsList.setAdapter(adapter);

		mPtrNewsList.setMode(PullToRefreshBase.Mode.BOTH);
		mPtrNewsList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				// Pull-down puts BOTH back in case an empty page had limited the list to
				// pull-from-start.
				mPtrNewsList.setMode(PullToRefreshBase.Mode.BOTH);
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				// Pull-up keeps the current items and lastSeq, so the reply is appended as the
				// next page.
				loadNews(false);
			}
		});
	}

	@Override
	public void onResult(JSONObject result, int resultCode, String message,
						 String tag) {
		dismissDialog();
		// Runs for every reply so that the pull indicator stops on errors too.
		mPtrNewsList.onRefreshComplete();
		switch (resultCode) {
			case 0:
				NewsMain newsMain = new Gson().fromJson(result.toString(),
						new TypeToken<NewsMain>() {}.getType());

				List<Banner> bannerList = newsMain.getCarousel();
				if (bannerList != null && bannerList.size() > 0) {
					NewsItem bannerNews = new NewsItem();
					bannerNews.setShow_type(NewsMain.ITEM_SHOW_TYPE_BANNER);
					bannerNews.setBannerList(bannerList);
					// The banner item goes into newsItems ahead of this reply's news, and a paging
					// reply that carries a carousel appends another banner item.
					newsItems.add(bannerNews);
				}

				List<NewsItem> newsList = newsMain.getNews_list();
				if (newsList != null && newsList.size() != 0) {
					mPtrNewsList.setMode(PullToRefreshBase.Mode.BOTH);
					// Paging continues from the last item of type 0
					for (int i = newsList.size() - 1; i >= 0; i--) {
						if (newsList.get(i).getType() == NewsMain.TYPE_NEWS) {
							lastSeq = newsList.get(i).getSeq();
							break;
						}
					}
					newsItems.addAll(newsList);
				} else {
					// An empty page turns off pull-up, so no more pages are requested until a
					// pull-down restores BOTH.
					mPtrNewsList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				refreshView();
				break;

			default:
				// Either way, refreshView runs afterwards and shows cached news or the failure
				// panel.
				if (resultCode == -1) {
					ToastUtils.showToast(R.string.text_news_not_exist);
				} else if (!TextUtils.isEmpty(message)) {
					ToastUtils.showToast(message);
				}
				refreshView();
				break;
		}
	}

	@Override
	public void onFailure() {
		dismissDialog();
		mPtrNewsList.onRefreshComplete();
		refreshView();
	}

	/**
	 * Goes back to the first page and empties the items, so the reply replaces the list instead of
	 * extending it.
	 */
	public void refresh() {
		lastSeq = 0;
		if (newsItems != null) {
			newsItems.clear();
		} else {
			newsItems = new ArrayList<>();
		}
		loadNews(false);
	}

	@OnClick
	public void onClick() {
		refresh();
	}

	/**
	 * Acts only on key 4 with this fragment's channel id. If the first item is fully visible, it
	 * refreshes at once; otherwise it scrolls up and the scroll listener refreshes when the top is
	 * reached.
	 */
	@Subscribe
	public void onEventMainThread(AppEvent event) {
		if (event.getKey() == 4 && channelId == event.getValue()) {
			RecyclerView rv = mPtrNewsList.getRefreshableView();
			LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
			if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
				// Pull-up is disabled while the top refresh runs; a later reply with news sets
				// BOTH again.
				mPtrNewsList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				mPtrNewsList.setRefreshing();
				refresh();
			} else {
				topRefreshStarted = false;
				// Scroll back to the top first, then start refreshing once the top is reached
				rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
						super.onScrolled(recyclerView, dx, dy);
						if (!recyclerView.canScrollVertically(-1)) {
							// onScrolled keeps firing at the top, so topRefreshStarted makes the refresh
							// start only once per request.
							if (!topRefreshStarted) {
								topRefreshStarted = true;
								mPtrNewsList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								mPtrNewsList.setRefreshing();
								refresh();
							}
						}
					}
				});
				rv.smoothScrollToPosition(0);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairing with onResume means that only a resumed fragment receives refresh events.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
	}
}
