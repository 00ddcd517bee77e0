/*
 * Adapts the upload completion callback from the qiniu storage library to
 * UserInfoAcivity.onUploadComplete, passing the key, response info and response JSON through
 * unchanged. The activity is fixed when create builds the handler.
 */
package com.eldaren.prints.news.module.user.login;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

final class UserInfoUploadListener implements UpCompletionHandler {

  private final UserInfoAcivity activity;

  private UserInfoUploadListener(UserInfoAcivity activity) {
    this.activity = activity;
  }

  public static UpCompletionHandler create(UserInfoAcivity activity) {
    return new UserInfoUploadListener(activity);
  }

  @Override
  public void complete(String key, ResponseInfo responseInfo, JSONObject jsonObject) {
    activity.onUploadComplete(key, responseInfo, jsonObject);
  }
}
