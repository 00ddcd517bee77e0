/*
 * Wires MainFragment's views. The constructor looks up four required views by id and stores them
 * in the fragment's fields, then attaches click handlers to two more views, and both handlers
 * forward to the fragment's onClick. unbind reverses this by clearing the fields and listeners,
 * and it must run at most once per binding.
 */
package com.eldaren.prints.news.module.home;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldaren.prints.news.R;

public class MainFragment_ViewBinding<T extends MainFragment> implements Unbinder {
  protected T target;

  private View viewRlMainAdd;

  private View viewTvReload;

  public MainFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mMainTab = Utils.findRequiredViewAsType(source, R.id.main_tab, "field 'mMainTab'", TabLayout.class);
    target.mMainPager = Utils.findRequiredViewAsType(source, R.id.main_pager, "field 'mMainPager'", ViewPager.class);
    target.mTvSnack = Utils.findRequiredViewAsType(source, R.id.snackbar, "field 'mTvSnack'", TextView.class);
    target.mLlLoadingFailed = Utils.findRequiredViewAsType(source, R.id.ll_loading_failed, "field 'mLlLoadingFailed'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_main_add, "method 'onClick'");
    viewRlMainAdd = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks before they reach onClick. Both
    // handlers call the same onClick, which receives the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reload, "method 'onClick'");
    viewTvReload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so the owner must call it only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mMainTab = null;
    target.mMainPager = null;
    target.mTvSnack = null;
    target.mLlLoadingFailed = null;

    // The two clickable views are kept only so their listeners can be removed here, which drops
    // the anonymous listeners' reference to the fragment.
    viewRlMainAdd.setOnClickListener(null);
    viewRlMainAdd = null;
    viewTvReload.setOnClickListener(null);
    viewTvReload = null;

    this.target = null;
  }
}
