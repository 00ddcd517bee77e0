/*
 * Turns the profile update, profile fetch, logout and guest-uid server replies into DataCallback
 * or ResultCallback calls. A successful fetch is parsed into UserInfo and cached in the local user
 * table before the caller hears of it. updateProfile and fetchUserInfo need a non-null callback.
 */
package com.eldaren.prints.news.module.user.login;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.eldaren.prints.news.R;
import com.eldaren.prints.news.module.user.UserInfo;
import com.eldaren.prints.news.network.Api;
import com.eldaren.prints.news.network.DataCallback;
import com.eldaren.prints.news.network.ResultCallback;
import com.eldaren.prints.news.storage.DatabaseHelper;
import com.eldaren.prints.news.utils.DeviceUtils;
import com.eldaren.prints.news.utils.LogUtils;
import com.eldaren.prints.news.utils.ToastUtils;

import org.json.JSONObject;

/**
 * des:用户信息
 */

public class UserInfoApi {

  public void updateProfile(final Activity activity, String name, String av, String tag,
      final DataCallback callback) {
    Api.updateProfile(activity, name, av, tag, new ResultCallback() {
      @Override public void onResult(JSONObject result, int code, String message, String extra) {
        LogUtils.info("xxx",result.toString());
        // A failed update toasts here, and the callback still gets the raw result and the same
        // code afterwards.
        if (code != 0) {
          ToastUtils.showToast(R.string.text_set_failed);
        }
        callback.onResult(result, code, message, extra);
      }

      @Override public void onFailure() {
        callback.onFailure();
      }
    });
  }

  public void fetchUserInfo(Context context, int uid, String tag, final DataCallback callback) {
    Api.requestUserProfile(context, uid, tag, new ResultCallback() {
      @Override public void onResult(JSONObject result, int code, String message, String extra) {
        LogUtils.info("xxx",result.toString());
        // data stays null on any non-zero code, so the callback receives null alongside the error
        // code and has to check the code first.
        UserInfo  data = null;
        if (code == 0) {
          data = new Gson().fromJson(result.toString(), UserInfo.class);
          // The user is saved before the callback runs, so code in the callback can already read
          // it back through the user DAO.
          DatabaseHelper.getInstance().getUserDao().saveUser(data);
        }
        callback.onResult(data, code, message, extra);
      }

      @Override public void onFailure() {
        callback.onFailure();
      }
    });
  }

  public void logout(Context context, String tag, ResultCallback callback) {
    // Passes the caller's callback straight through: no toast and no AppPrefs change happen here.
    Api.logout(context, tag, callback);
  }

  /**
   * Sends the device id to get a guest uid. A null callback is allowed and drops the result.
   */
  public void requestTempUid(Context context, String tag, final DataCallback callback) {
    Api.requestTempUid(context, DeviceUtils.getDeviceId(context), tag, new ResultCallback() {
      @Override public void onResult(JSONObject result, int code, String message, String extra) {
        if (callback != null) {
          callback.onResult(result, code, message, extra);
        }
      }

      @Override public void onFailure() {
        if (callback != null) {
          callback.onFailure();
        }
      }
    });
  }
}
