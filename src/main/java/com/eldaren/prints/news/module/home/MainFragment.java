/*
 * Shows the user's channels as tabs over a ViewPager of per-channel pages and opens the channel
 * editor. loadChannels requests the list, and onResult or onFailure then calls showChannels, which
 * caches a non-empty list or falls back to the cache before rebuilding the pager at currentPos.
 * The editor is started with request code 1; RESULT_OK reloads the channels, while result code 2
 * only moves to the returned page. Event key 3 is forwarded as key 4 with the visible channel's
 * id, and key 5 reloads the channels.
 */
package com.eldaren.prints.news.module.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldaren.prints.news.R;
import com.eldaren.prints.news.base.BaseFragment;
import com.eldaren.prints.news.crash.AppEvent;
import com.eldaren.prints.news.module.home.adapter.ChannelPagerAdapter;
import com.eldaren.prints.news.module.home.entity.Channel;
import com.eldaren.prints.news.network.Api;
import com.eldaren.prints.news.network.ResultCallback;
import com.eldaren.prints.news.storage.DatabaseHelper;
import com.eldaren.prints.news.utils.DeviceUtils;
import com.eldaren.prints.news.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends BaseFragment implements ResultCallback {

	@BindView(R.id.main_tab)
	TabLayout mMainTab;
	@BindView(R.id.main_pager)
	ViewPager mMainPager;
	@BindView(R.id.ll_loading_failed)
	LinearLayout mLlLoadingFailed;
	@BindView(R.id.snackbar)
	TextView mTvSnack;

	private List<Channel> channels;
	/**
	 * Page to select at the next pager rebuild, or after the editor returns; it is set from
	 * extra_current_pos.
	 */
	private int currentPos;

	private void loadChannels() {
		showWaiting(false);
		Api.requestTypeList(getContext(), 0, this, "tag_my_channel_list");
	}

	/**
	 * Each call creates a new ChannelPagerAdapter on the child fragment manager and links the tabs
	 * to it again.
	 */
	private void showChannels() {
		if (channels == null || channels.size() == 0) {
			channels = DatabaseHelper.getInstance().getChannelDao().getChannels();
		} else {
			DatabaseHelper.getInstance().getChannelDao().deleteChannels();
			DatabaseHelper.getInstance().getChannelDao().saveChannels(channels);
		}
		if (channels == null || channels.size() == 0) {
			mLlLoadingFailed.setVisibility(View.VISIBLE);
			mMainPager.setVisibility(View.GONE);
		} else {
			mLlLoadingFailed.setVisibility(View.GONE);
			mMainPager.setVisibility(View.VISIBLE);
			ChannelPagerAdapter cnlPagerAdapter = new ChannelPagerAdapter(getChildFragmentManager(), channels);
			mMainPager.setAdapter(cnlPagerAdapter);
			mMainTab.setupWithViewPager(mMainPager);
			mMainPager.setCurrentItem(currentPos);
		}
	}

	@Override
	protected void initState(Bundle savedInstanceState) {
		// An empty list, not null, is in place before the first reply arrives.
		channels = new ArrayList<>();
		loadChannels();
	}

	@Override
	protected void initViews(View view) {
		ButterKnife.bind(this, view);
	}

	@Override
	public void onResult(JSONObject result, int resultCode, String message,
						 String tag) {
		dismissDialog();
		// The reply can arrive after the fragment has been detached, and in that case the views
		// are left alone.
		if (!isAdded()) {
			return;
		}
		switch (resultCode) {
			case 0:
				if (result.has("my_channel_list")) {
					try {
						channels = new Gson().fromJson(result.get("my_channel_list").toString(), new TypeToken<List<Channel>>() {}.getType());
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// The finally block shows channels even when parsing fails, keeping the
						// list from before the reply.
						showChannels();
					}
				}
				break;

			default:
				if (!TextUtils.isEmpty(message)) {
					ToastUtils.showToast(message);
				}
				showChannels();
				break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main;
	}

	@Override
	public void onFailure() {
		dismissDialog();
		if (!isAdded()) {
			return;
		}
		showChannels();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				if (data != null) {
					currentPos = data.getIntExtra("extra_current_pos", 0);
				}
				loadChannels();
			}
		} else if (resultCode == 2) {
			if (data != null) {
				currentPos = data.getIntExtra("extra_current_pos", 0);
			}
			mMainPager.setCurrentItem(currentPos);
		}
	}

	@OnClick({R.id.tv_reload, R.id.rl_main_add})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_reload:
				loadChannels();
				break;

			case R.id.rl_main_add:
				// The editor opens only with a non-empty list and a network connection; otherwise
				// a styled snackbar asks the user to check the network.
				if (channels != null && channels.size() > 0
						&& DeviceUtils.isNetworkAvailable(getContext())) {
					Intent intent = new Intent(getContext(), AddClassifyActivity.class);
					// The channel on the visible page becomes the editor's current channel, and
					// the full list becomes its baseline for detecting changes.
					intent.putExtra("extra_current_channel_id", channels.get(mMainPager.getCurrentItem()).getId());
					intent.putExtra("extra_pre_list", (Serializable) channels);
					startActivityForResult(intent, 1);
				} else {
					Snackbar snack = Snackbar.make(mTvSnack, getString(R.string.text_check_network), Snackbar.LENGTH_LONG);
					View snackBarView = snack.getView();
					snackBarView.setBackgroundColor(getResources().getColor(R.color.col_137cdd));
					snackBarView.setAlpha(0.7f);
					TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
					textView.setTextColor(getResources().getColor(R.color.col_ffffff));
					snack.show();
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lasts from onCreate to onDestroy, so this fragment still receives events
		// while it is hidden behind the mine tab.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEventMainThread(AppEvent event) {
		switch (event.getKey()) {
			case 3:
				if (channels != null && channels.size() > 0) {
					// Only the ClassifyFragment whose channel id matches acts on key 4.
					AppEvent refreshEvent = new AppEvent(4);
					refreshEvent.setValue(channels.get(mMainPager.getCurrentItem()).getId());
					EventBus.getDefault().post(refreshEvent);
				}
				break;

			case 5:
				loadChannels();
				break;

			default:
				break;
		}
	}
}
