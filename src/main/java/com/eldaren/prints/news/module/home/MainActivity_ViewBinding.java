/*
 * Binds MainActivity to its inflated layout. The constructor looks up the frame, both tab buttons,
 * the radio group and the root layout, failing if any of them is missing. It wires the home and
 * mine buttons through debouncing listeners to onClick, passing the clicked view so that the
 * activity can switch on its id. unbind nulls all five fields, detaches both listeners and drops
 * the target; calling it a second time throws IllegalStateException.
 */
package com.eldaren.prints.news.module.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldaren.prints.news.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
	protected T target;

	private View homeView;
	private View mineView;

	public MainActivity_ViewBinding(final T target, View view) {
		this.target = target;

		target.mFrameMain = Utils.findRequiredViewAsType(view, R.id.frame_main, "field 'mFrameMain'", FrameLayout.class);
		// The home button fills a field and also carries a click handler, so it is looked up once,
		// cast, and then given its listener.
		View view1 = Utils.findRequiredView(view, R.id.rb_home, "field 'mRbHome' and method 'onClick'");
		target.mRbHome = Utils.castView(view1, R.id.rb_home, "field 'mRbHome'", RadioButton.class);
		homeView = view1;
		view1.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p) {
				target.onClick(p);
			}
		});

		View view2 = Utils.findRequiredView(view, R.id.rb_mine, "field 'mRbMine' and method 'onClick'");
		target.mRbMine = Utils.castView(view2, R.id.rb_mine, "field 'mRbMine'", RadioButton.class);
		mineView = view2;
		view2.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p) {
				target.onClick(p);
			}
		});

		target.mRgTab = Utils.findRequiredViewAsType(view, R.id.rg_tab, "field 'mRgTab'", RadioGroup.class);
		target.mActivityMain = Utils.findRequiredViewAsType(view, R.id.activity_main, "field 'mActivityMain'", LinearLayout.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mFrameMain = null;
		target.mRbHome = null;
		target.mRbMine = null;
		target.mRgTab = null;
		target.mActivityMain = null;

		homeView.setOnClickListener(null);
		homeView = null;
		mineView.setOnClickListener(null);
		mineView = null;

		this.target = null;
	}
}
