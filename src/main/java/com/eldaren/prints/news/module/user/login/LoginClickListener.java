/*
 * Forwards each click to LoginActivity.onBackClick with the clicked view; the private constructor
 * leaves create as the only way to build one.
 */
package com.eldaren.prints.news.module.user.login;

import android.view.View;

final class LoginClickListener implements View.OnClickListener {

  private final LoginActivity activity;

  private LoginClickListener(LoginActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(LoginActivity activity) {
    return new LoginClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onBackClick(view);
  }
}
