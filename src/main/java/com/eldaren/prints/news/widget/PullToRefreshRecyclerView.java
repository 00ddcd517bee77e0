/*
 * Wraps a RecyclerView in the pull-to-refresh base view, building a vertical list and telling the
 * base when that list sits at its top or bottom so a pull can start there.
 */
package com.eldaren.prints.news.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.eldaren.prints.news.R;

public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

	public PullToRefreshRecyclerView(Context context) {
		super(context);
	}

	public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshRecyclerView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshRecyclerView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
		return createRecyclerView(context, attrs);
	}

	/**
	 * Separate hook so a subclass can build a different list; the default LinearLayoutManager lays
	 * rows out vertically, matching getPullToRefreshScrollDirection.
	 */
	protected RecyclerView createRecyclerView(Context context, AttributeSet attrs) {
		RecyclerView rv = new RecyclerView(context, attrs);
		rv.setLayoutManager(new LinearLayoutManager(context));
		// Gives the inner list a fixed resource id so it can be found with findViewById.
		rv.setId(R.id.ptr_recycler);
		return rv;
	}

	@Override
	protected boolean isReadyForPullStart() {
		RecyclerView mRefreshableView = getRefreshableView();
		RecyclerView.Adapter adapter = mRefreshableView.getAdapter();

		// A missing or empty adapter counts as being at the top, so a pull from the start is
		// allowed on an empty list.
		if (null != adapter && adapter.getItemCount() != 0) {
			View firstVisibleChild = mRefreshableView.getChildAt(0);
			// A first child at a later adapter position means rows above are scrolled off, so this
			// falls through to false.
			if (mRefreshableView.getChildAdapterPosition(firstVisibleChild) == 0) {
				// Ready only when getChildAdapterPosition gives 0 for the first child and that
				// child's top is exactly at 0.
				return firstVisibleChild.getTop() == 0;
			}
		} else {
			return true;
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		RecyclerView mRefreshableView = getRefreshableView();
		RecyclerView.Adapter adapter = mRefreshableView.getAdapter();

		if (null != adapter && adapter.getItemCount() != 0) {
			// Ready only when getChildAdapterPosition gives the last adapter index for the last
			// child and its bottom lies within the list's height.
			View lastVisibleChild = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);

			if (mRefreshableView.getChildAdapterPosition(lastVisibleChild) == adapter.getItemCount() - 1) {
				return lastVisibleChild.getBottom() <= mRefreshableView.getHeight();
			}

		}
		// Unlike the start check, a missing or empty adapter is never ready for a pull from the
		// end.
		return false;
	}

	@Override
	public Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	/**
	 * recycler 设置 adapter
	 * @param adapter
	 */
	public void setAdapter(RecyclerView.Adapter adapter) {
		// Forwards to the list built by createRefreshableView.
		getRefreshableView().setAdapter(adapter);
	}

	/**
	 * recycler 设置 item动画
	 */
	public void setItemAnimator(RecyclerView.ItemAnimator animator) {
		getRefreshableView().setItemAnimator(animator);
	}


}
