/*
 * Binds ClassifyFragment to its inflated view. The constructor looks up the pull-to-refresh list
 * and the loading-failed panel, failing if either is missing, and sends reload clicks through a
 * debouncing listener to the fragment's onClick, which restarts loading from the first page.
 * unbind nulls both view fields, detaches the reload listener and drops the target, and a second
 * call throws IllegalStateException.
 */
package com.eldaren.prints.news.module.home;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.widget.PullToRefreshRecyclerView;

public class ClassifyFragment_ViewBinding<T extends ClassifyFragment>
		implements Unbinder {
	protected T target;

	private View reloadView;

	public ClassifyFragment_ViewBinding(final T target, View view) {
		this.target = target;

		target.mPtrNewsList = Utils.findRequiredViewAsType(view, R.id.ptr,
				"field 'mPtrNewsList'", PullToRefreshRecyclerView.class);
		target.mLlLoadingFailed = Utils.findRequiredViewAsType(view,
				R.id.ll_loading_failed, "field 'mLlLoadingFailed'",
				LinearLayout.class);
		View view1 = Utils.findRequiredView(view, R.id.tv_reload, "method 'onClick'");
		reloadView = view1;
		view1.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p) {
				target.onClick();
			}
		});
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mPtrNewsList = null;
		target.mLlLoadingFailed = null;

		reloadView.setOnClickListener(null);
		reloadView = null;

		this.target = null;
	}
}
