package com.eldaren.prints.news.module.user.login;

import com.eldaren.prints.news.utils.PermissionUtils;

/**
 * When the permission is granted, calls UserInfoAcivity.openImagePicker; this callback has no path
 * for denial.
 */
final class UserInfoRefreshListener implements PermissionUtils.PermissionGrantedCallback {

  private final UserInfoAcivity activity;

  private UserInfoRefreshListener(UserInfoAcivity activity) {
    this.activity = activity;
  }

  public static PermissionUtils.PermissionGrantedCallback create(UserInfoAcivity activity) {
    return new UserInfoRefreshListener(activity);
  }

  @Override
  public void onGranted() {
    activity.openImagePicker();
  }
}
