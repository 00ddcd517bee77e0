/*
 * Forwards each click to UserInfoSetActivity.onSaveClick with the clicked view; create is the only
 * way to build one, since the constructor is private.
 */
package com.eldaren.prints.news.module.user.login;

import android.view.View;

final class UserInfoSetClickListener implements View.OnClickListener {

  private final UserInfoSetActivity activity;

  private UserInfoSetClickListener(UserInfoSetActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(UserInfoSetActivity activity) {
    return new UserInfoSetClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onSaveClick(view);
  }
}
