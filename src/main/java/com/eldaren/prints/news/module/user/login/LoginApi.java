/*
 * Wraps the login, password-reset and registration server calls. A login that returns code 0 saves
 * the login flag, uid, session id and phone in AppPrefs, posts AppEvent(5) and reinitialises Api;
 * any other code shows a toast. Reset and registration both chain into login with the same phone
 * and password once their own call returns 0, so the user ends up signed in.
 */
package com.eldaren.prints.news.module.user.login;

import android.app.Activity;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.common.AppPrefs;
import com.eldaren.prints.news.crash.AppEvent;
import com.eldaren.prints.news.network.Api;
import com.eldaren.prints.news.network.ResultCallback;
import com.eldaren.prints.news.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * des:登录与注册的接口总结
 */

public class LoginApi {

  /**
   * The caller's callback is optional and gets every result after the toasts below, so a caller
   * that toasts again on a non-zero code shows the message twice.
   */
  public void login(
      final Activity activity, final String phone, String password, final String extra, final ResultCallback callback) {
    Api.login(activity, phone, password, extra, new ResultCallback() {
      @Override public void onResult(JSONObject result, int code, String message, String extra) {
        // Codes -1 to -4 each pick their own toast; any other non-zero code, such as -5 or 1,
        // falls through to the generic server error toast.
        if (code == 0) {
          Api.warmUp();
          AppPrefs.getInstance().setLogin(true);
          // Both uid and sid are read from the response's head object; if head is absent,
          // optJSONObject returns null and the chained call throws.
          int uid = result.optJSONObject("head").optInt("uid");
          AppPrefs.getInstance().setUid(uid);
          // The event and Api.init run after the uid is saved but before the new sid and phone are
          // stored.
          EventBus.getDefault().post(new AppEvent(5));
          Api.init();
          String sid = result.optJSONObject("head").optString("sid");
          AppPrefs.getInstance().setToken(sid);
          AppPrefs.getInstance().setLoginPhone(phone);

        } else if (code == -1) {
          ToastUtils.showToast(R.string.text_extra_error);
        } else if (code == -2) {
          ToastUtils.showToast(R.string.text_login_p_null);
        } else if (code == -3) {
          ToastUtils.showToast(R.string.text_login_error);
        } else if (code == -4) {
          ToastUtils.showToast(R.string.text_login_null_error);
        } else {
          ToastUtils.showToast(R.string.text_error_server_db_error);
        }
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

  /**
   * Resets the password, then logs in with the same phone and password. The activity finishes
   * only when that login returns 0. The callback must be non-null and receives the reset result.
   */
  public void resetPassword(
      final GetCodeActivity activity, final String phone, final String password, String code, String tag, final ResultCallback callback) {
    Api.resetPassword(activity, phone, password, code, tag, new ResultCallback() {
      @Override public void onResult(JSONObject result, int code, String message, final String extra) {
        if (code == 0) {
          // The follow-up login reuses the extra from the reset reply, and it still saves session
          // state and shows its own error toasts.
          login(activity, phone, password, extra, new ResultCallback() {
            @Override public void onResult(JSONObject result, int code, String message, String extra) {
              if (code == 0) {
                activity.finish();
              }
            }

            // A network failure of the follow-up login is dropped, so the activity simply stays
            // open.
            @Override public void onFailure() {

            }
          });
        }
        // Reports the reset result whatever its code; the follow-up login outcome is not
        // passed on.
        callback.onResult(result, code, message, extra);
      }

      @Override public void onFailure() {
        callback.onFailure();
      }
    });
  }

  /**
   * Works like resetPassword but registers through Api.register. The follow-up login result
   * is ignored, so the activity is never finished here.
   */
  public void registerUser(final GetCodeActivity activity,
      final String phone,
      final String password,
      final String code,
      String tag,
      final ResultCallback callback) {
    Api.register(activity, phone, password, code, tag, new ResultCallback() {

      @Override public void onResult(JSONObject result, int code, String message, final String extra) {
        if (code == 0) {
          // As with reset, this login still writes AppPrefs and toasts on error even though its
          // result is discarded.
          login(activity, phone, password, extra, new ResultCallback() {
            @Override public void onResult(JSONObject result, int code, String message, String extra) {

            }

            @Override public void onFailure() {

            }
          });
        }
        callback.onResult(result, code, message, extra);
      }

      @Override public void onFailure() {
        callback.onFailure();
      }
    });
  }
}
