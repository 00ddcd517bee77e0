/*
 * Forwards each click to SettingActivity.callOfficialPhone with the clicked view; the private
 * constructor makes create the only way to build one.
 */
package com.eldaren.prints.news.module.user.login;

import android.view.View;

final class SettingClickListener implements View.OnClickListener {

  private final SettingActivity activity;

  private SettingClickListener(SettingActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(SettingActivity activity) {
    return new SettingClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.callOfficialPhone(view);
  }
}
