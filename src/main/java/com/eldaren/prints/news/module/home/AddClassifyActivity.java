/*
 * Lets the user rearrange their channels in a four-column drag grid and reports back which channel
 * to show. initState reads the caller's current channel id and channel list from the intent,
 * closing at once if either is missing, then requests the channel lists from the server. A
 * successful reply fills myChannels and otherChannels, and initChannelGrid then builds the grid.
 * Item click, back and the close icon all run hasChannelsChanged: an unchanged order finishes at
 * once, while a changed one is saved through Api and the activity finishes when the save reply
 * arrives. useClickedPos and clickedPos decide which position that reply returns.
 */
package com.eldaren.prints.news.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldaren.prints.news.R;
import com.eldaren.prints.news.base.BaseActivity;
import com.eldaren.prints.news.module.home.adapter.ChannelAdapter;
import com.eldaren.prints.news.module.home.entity.Channel;
import com.eldaren.prints.news.module.home.itemtouch.DragCallback;
import com.eldaren.prints.news.network.Api;
import com.eldaren.prints.news.network.ResultCallback;
import com.eldaren.prints.news.utils.ToastUtils;
import com.jude.swipbackhelper.SwipeBackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddClassifyActivity extends BaseActivity implements ResultCallback {
	@BindView(R.id.rv_channel)
	RecyclerView mRvChannel;

	private ChannelAdapter adapter;
	/**
	 * The list the caller passed in, used as the baseline that hasChannelsChanged compares
	 * against.
	 */
	private List<Channel> preChannels;
	/**
	 * The user's channels, filled from the server reply, handed to the adapter and compared by id
	 * with preChannels.
	 */
	private List<Channel> myChannels;
	private List<Channel> otherChannels;

	/**
	 * Id of the channel the caller was showing; a value of zero or less closes the activity in
	 * initState.
	 */
	private int currentChannelId;

	/**
	 * Must run only after both lists are filled. It flags the current channel and passes the
	 * indices of unchangeable channels to DragCallback. It then wires the drag helper, the
	 * adapter, the per-type span sizes and the click handler.
	 */
	private void initChannelGrid() {
		GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
		mRvChannel.setLayoutManager(layoutManager);

		// Exactly the channels whose id equals currentChannelId are flagged; every other channel
		// has its flag cleared.
		for (Channel channel : myChannels) {
			if (channel.getId() == currentChannelId) {
				channel.setCurrent(true);
			} else {
				channel.setCurrent(false);
			}
		}

		// Indices follow the list order at this point; for example, if only the first two channels
		// cannot change, fixedPositions is [0, 1].
		List<Integer> fixedPositions = new ArrayList<>();
		for (int i = 0; i < myChannels.size(); i++) {
			if (!myChannels.get(i).canChange()) {
				fixedPositions.add(i);
			}
		}

		DragCallback dragCallback = new DragCallback(fixedPositions);
		ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
		itemTouchHelper.attachToRecyclerView(mRvChannel);

		adapter = new ChannelAdapter(this, itemTouchHelper, myChannels, otherChannels);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// View types 1 and 3 fill a single cell, every other type spans the whole row
				int result = 4;

				switch (adapter.getItemViewType(position)){
					case 1:
					case 3:
						result = 1;
						break;

					default:
						break;
				}
				return result;
			}
		});

		mRvChannel.setAdapter(adapter);

		adapter.setOnItemClickListener(this::onItemClick);
	}

	/**
	 * Compares ids position by position, so a pure reorder counts as a change, and so does a
	 * different size. For example, ids [1,2,3] against [1,3,2] return true at index 1. A null or
	 * empty myChannels returns false, so leaving before the server list loads saves nothing.
	 */
	private boolean hasChannelsChanged() {
		if (myChannels != null && myChannels.size() != 0) {
			if (preChannels.size() == myChannels.size()) {
				for (int i = 0; i < preChannels.size(); i++) {
					if (preChannels.get(i).getId() != myChannels.get(i).getId()) {
						return true;
					}
				}
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	@Override
	protected void initState(Bundle savedInstanceState) {
		if (getIntent() != null) {
			// The default of -1 makes a missing extra fail the check below.
			currentChannelId = getIntent().getIntExtra("extra_current_channel_id", -1);
			preChannels = (List<Channel>) getIntent().getSerializableExtra(
					"extra_pre_list");
		}
		if (currentChannelId <= 0 || preChannels == null
				|| preChannels.size() == 0) {
			ToastUtils.showToast(R.string.text_extra_error);
			finish();
			return;
		}
		myChannels = new ArrayList<>();
		otherChannels = new ArrayList<>();

		// Cleared so that a save started by back press reports the current channel's position
		// rather than a click position.
		useClickedPos = false;
		showWaiting(false);
		// The tag routes the reply to the list-parsing branch of onResult.
		Api.requestTypeList(this, 1, this, "tag_get_channel_list");
	}

	/**
	 * True only when the pending save was started by an item click; onResult then returns
	 * clickedPos instead of the current channel's position.
	 */
	private boolean useClickedPos;
	private int clickedPos;

	/**
	 * Stores the position before anything else, because when a save is needed the result is only
	 * built once the server replies. With no change it finishes at once with result code 2 and the
	 * clicked position.
	 */
	void onItemClick(View view, int position) {
		this.clickedPos = position;
		if (hasChannelsChanged()) {
			showWaiting(false);
			Api.saveChannelList(this, myChannels, this, "tag_set_channel_list");
			useClickedPos = true;
		} else {
			Intent intent = new Intent();
			intent.putExtra("extra_current_pos", clickedPos);
			setResult(2, intent);
			finish();
		}
	}

	@Override
	public void onResult(JSONObject result, int resultCode, String message,
						 String tag) {
		dismissDialog();
		switch (resultCode) {
			case 0:
				// A key missing from the reply leaves the corresponding list as it was before the
				// request.
				if (tag.equals("tag_get_channel_list")) {
					if (result.has("my_channel_list")) {
						try {
							myChannels = new Gson()
									.fromJson(result.get("my_channel_list")
													.toString(),
											new TypeToken<List<Channel>>() {}
													.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (result.has("other_channel_list")) {
						try {
							otherChannels = new Gson()
									.fromJson(result.get("other_channel_list")
													.toString(),
											new TypeToken<List<Channel>>() {}
													.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// The grid is built only after a successful fetch, so a failed fetch leaves
					// the screen empty.
					initChannelGrid();
				} else if (tag.equals("tag_set_channel_list")) {
					// Falls back to 0 when the current channel is no longer in the list; with ids
					// [5,9,2] and current id 9, pos becomes 1.
					int pos = 0;
					for (int i = 0; i < myChannels.size(); i++) {
						if (myChannels.get(i).getId() == currentChannelId) {
							pos = i;
							break;
						}
					}
					Intent intent = new Intent();
					if (useClickedPos) {
						intent.putExtra("extra_current_pos", clickedPos);
					} else {
						intent.putExtra("extra_current_pos", pos);
					}
					setResult(RESULT_OK, intent);
					finish();
				}
				break;

			// A failed save closes without setting a result, so MainFragment does not reload; a
			// failed fetch keeps the screen open and shows the server message if there is one.
			default:
				if (tag.equals("tag_set_channel_list")) {
					ToastUtils.showToast(R.string.text_main_channel_edit_failed);
					finish();
				} else if (!TextUtils.isEmpty(message)) {
					ToastUtils.showToast(message);
				}
				break;
		}
	}

	@Override
	public void onFailure() {
		dismissDialog();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_add_classify;
	}

	@Override
	protected void initData() {
		ButterKnife.bind(this);
		// Swipe-back is off, which leaves back, close and item click as the exits, and each of
		// them runs the change check.
		SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
	}

	@Override
	public void onBackPressed() {
		if (hasChannelsChanged()) {
			showWaiting(false);
			Api.saveChannelList(this, myChannels, this, "tag_set_channel_list");
		} else {
			finish();
		}
	}

	/**
	 * Bound to the close icon; it behaves exactly like the back key.
	 */
	@OnClick
	public void onClick() {
		onBackPressed();
	}
}
