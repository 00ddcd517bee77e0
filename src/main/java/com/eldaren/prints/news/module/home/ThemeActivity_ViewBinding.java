/*
 * Binds ThemeActivity's one view field, the pull-to-refresh list, from the source view and nulls
 * it on unbind. A second unbind throws because target is cleared after the first.
 */
package com.eldaren.prints.news.module.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.widget.PullToRefreshRecyclerView;

public class ThemeActivity_ViewBinding<T extends ThemeActivity> implements Unbinder {
  protected T target;

  public ThemeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mPtrNewsList = Utils.findRequiredViewAsType(source, R.id.ptr, "field 'mPtrNewsList'", PullToRefreshRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mPtrNewsList = null;

    this.target = null;
  }
}
