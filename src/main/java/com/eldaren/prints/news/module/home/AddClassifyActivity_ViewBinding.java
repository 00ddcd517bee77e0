/*
 * Binds AddClassifyActivity to its inflated layout. The constructor looks up the channel
 * RecyclerView and the close icon, failing if either is missing, and sends close clicks through a
 * debouncing listener to the activity's onClick. unbind clears the view field, detaches the
 * listener and drops the target, and it throws if it is called a second time.
 */
package com.eldaren.prints.news.module.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldaren.prints.news.R;

public class AddClassifyActivity_ViewBinding<T extends AddClassifyActivity>
		implements Unbinder {
	protected T target;

	private View closeView;

	public AddClassifyActivity_ViewBinding(final T target, View view) {
		this.target = target;

		target.mRvChannel = Utils.findRequiredViewAsType(view, R.id.rv_channel, "field 'mRvChannel'",
				RecyclerView.class);
		View view1 = Utils.findRequiredView(view, R.id.iv_close, "method 'onClick'");
		closeView = view1;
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

		target.mRvChannel = null;

		closeView.setOnClickListener(null);
		closeView = null;

		this.target = null;
	}
}
