/*
 * Runs on the main thread for each reply HttpHelper receives. It reads the required "ret", the
 * optional "errmsg" and the head's "pid" and "sid", and saves the sid as the session token before
 * routing by ret. Codes -10000 to -10004 end in onFailure plus logout, and -10006 and -10008 in a
 * toast plus onFailure. Every other value, 0 included, reaches onResult with the full response.
 */
package com.eldaren.prints.news.network;

import android.content.Context;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.common.AppPrefs;
import com.eldaren.prints.news.utils.LogUtils;
import com.eldaren.prints.news.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class ResponseTask implements Runnable {

    private final JSONObject response;
    private final Context context;
    private final ResultCallback callback;

    private ResponseTask(JSONObject response, Context context, ResultCallback callback) {
        this.response = response;
        this.context = context;
        this.callback = callback;
    }

    public static Runnable create(JSONObject response, Context context, ResultCallback callback) {
        return new ResponseTask(response, context, callback);
    }

    @Override
    public void run() {
        if (response != null) {
            try {
                // A reply without an integer ret jumps to the outer catch, so the caller gets
                // onFailure.
                int ret = response.getInt("ret");
                String errmsg = null;
                try {
                    if(response.has("errmsg")) {
                        errmsg = response.getString("errmsg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String pid = null;

                // If the head or its pid is missing, pid stays null and the stored token is left
                // alone, because getString throws before the sid line.
                try {
                    JSONObject head = response.getJSONObject("head");
                    pid = head.getString("pid");
                    // optString gives an empty string when sid is absent, so a head without sid
                    // wipes the stored token.
                    String sid = head.optString("sid");
                    AppPrefs.getInstance().setToken(sid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // session-related error codes send the user back to the login screen
                switch (ret) {
                    case -10000:
                    case -10001:
                    case -10002:
                    case -10003:
                        // onFailure runs before logout, which may finish the calling Activity.
                        if (callback != null) {
                            callback.onFailure();
                        }
                        HttpHelper.logout(context, R.string.text_login_session_timeout);
                        break;
                    case -10004:
                        if (callback != null) {
                            callback.onFailure();
                        }
                        HttpHelper.logout(context,R.string.text_login_session_timeout);
                        break;
                    case -10006:
                        ToastUtils.showToast(R.string.text_error_server_db_error);
                        if (callback != null) {
                            callback.onFailure();
                        }
                        break;
                    case -10008:
                        ToastUtils.showToast(R.string.text_extra_error);
                        if (callback != null) {
                            callback.onFailure();
                        }
                        break;
                    default:
                        if (callback != null) {
                            callback.onResult(response, ret, errmsg, pid);
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure();
                }
                LogUtils.info("HttpHelper", "Parameter parsing exception");
            }
        } else {
            // A null response shows a fixed toast and never calls the callback.
            ToastUtils.showToast("Parameter is null");
        }
    }
}
