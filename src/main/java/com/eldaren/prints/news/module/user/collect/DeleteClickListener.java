/*
 * Confirm-button listener tied to one favorite. Because the constructor is private, create is the
 * way to capture the activity and the model, and each click forwards both, with the clicked view,
 * to MyCollectActivity.deleteFavorite.
 */
package com.eldaren.prints.news.module.user.collect;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
  private final MyCollectActivity activity;
  private final MyCollectModel model;

  private DeleteClickListener(MyCollectActivity activity, MyCollectModel model) {
    this.activity = activity;
    this.model = model;
  }

  public static View.OnClickListener create(MyCollectActivity activity, MyCollectModel model) {
    return new DeleteClickListener(activity, model);
  }

  @Override public void onClick(View view) {
    activity.deleteFavorite(model, view);
  }
}
