/*
 * ButterKnife binding for MyCollectActivity: the constructor looks up both views by id in source
 * and stores them in the target's package-visible fields, and findRequiredViewAsType throws if a
 * view is missing or of the wrong type.
 */
package com.eldaren.prints.news.module.user.collect;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eldaren.prints.news.R;

public class MyCollectActivity_ViewBinding<T extends MyCollectActivity> implements Unbinder {
  protected T target;

  public MyCollectActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.idMyListView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_my_listView, "field 'idMyListView'", PullToRefreshListView.class);
    target.emptyLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.idMyListView = null;
    target.emptyLayout = null;

    this.target = null;
  }
}
