/*
 * Binds a SettingActivity to one CommonDialog, so a click calls activity.logout with that dialog
 * and the clicked view. Both references are fixed when create runs, so a different dialog needs a
 * new listener.
 */
package com.eldaren.prints.news.module.user.login;

import android.view.View;

import com.eldaren.prints.news.widget.dialog.CommonDialog;

final class SettingDialogClickListener implements View.OnClickListener {

  private final SettingActivity activity;
  private final CommonDialog dialog;

  private SettingDialogClickListener(SettingActivity activity, CommonDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  public static View.OnClickListener create(SettingActivity activity, CommonDialog dialog) {
    return new SettingDialogClickListener(activity, dialog);
  }

  @Override
  public void onClick(View view) {
    activity.logout(dialog, view);
  }
}
