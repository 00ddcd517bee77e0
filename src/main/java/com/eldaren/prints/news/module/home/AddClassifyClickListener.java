/*
 * Adapts ChannelAdapter's item-click callback to AddClassifyActivity by forwarding each click's
 * view and position unchanged to the activity's onItemClick. Instances come only from the static
 * create factory.
 */
package com.eldaren.prints.news.module.home;

import android.view.View;

import com.eldaren.prints.news.module.home.adapter.ChannelAdapter;

final class AddClassifyClickListener implements ChannelAdapter.ItemClickListener {
  private final AddClassifyActivity activity;

  private AddClassifyClickListener(AddClassifyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(View view, int position) {
    activity.onItemClick(view, position);
  }

  public static ChannelAdapter.ItemClickListener create(AddClassifyActivity activity) {
    return new AddClassifyClickListener(activity);
  }
}
