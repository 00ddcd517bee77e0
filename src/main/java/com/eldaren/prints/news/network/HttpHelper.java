/*
 * Posts JSON request bodies through HttpClientManager with a 20,000 ms timeout, and moves each
 * outcome onto the main thread as a ResponseTask or ErrorTask. It also owns the logout and session
 * reset that those tasks trigger on session errors. The single instance is made by InstanceHolder;
 * logout and clearSession are static and need no instance.
 */
package com.eldaren.prints.news.network;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.eldaren.okhttp.HttpClientManager;
import com.eldaren.okhttp.callback.JsonCallback;
import com.eldaren.prints.news.base.BaseApplication;
import com.eldaren.prints.news.common.AppPrefs;
import com.eldaren.prints.news.crash.AppEvent;
import com.eldaren.prints.news.module.home.MainActivity;
import com.eldaren.prints.news.module.user.login.LoginActivity;
import com.eldaren.prints.news.utils.LogUtils;
import com.eldaren.prints.news.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import okhttp3.Call;

public class HttpHelper {

    /**
     * Clears the session and stops the push service before opening LoginActivity;
     * FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context. A message of 0 shows
     * no toast. The calling Activity is finished unless it is MainActivity.
     */
    public static void logout(Context context, int message) {
        clearSession();
        Api.stopPushService();

        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        if (message != 0) {
            ToastUtils.showToast(message);
        }
        if (context instanceof Activity) {
            if (!(context instanceof MainActivity)) {
                ((Activity) context).finish();
            }
        }
    }

    public static void clearSession() {
        // Cancels the notification with id 10, then resets the stored session values. Setting the
        // token time to 0 makes the next refreshQiniuTokenIfNeeded request new tokens.
        NotificationManager notificationManager = (NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(10);

        AppPrefs.getInstance().setUid(0);
        AppPrefs.getInstance().clearQiniuTokens();
        AppPrefs.getInstance().setQiniuTokenTime(0L);
        AppPrefs.getInstance().setLogin(false);
        EventBus.getDefault().post(new AppEvent(5));
        AppPrefs.getInstance().setToken("");
    }

    private static class InstanceHolder {
        private static final HttpHelper instance = new HttpHelper();
    }

    private HttpHelper() {
    }

    public static synchronized HttpHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Whatever thread the client library calls back on, posting here makes ResponseTask and
     * ErrorTask, and so all callbacks and toasts, run on the main thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void postJson(final Context context, String url, JSONObject content, boolean encode,
                         final ResultCallback callback) {
        // Logs the URL and the full body at warn level on every request.
        LogUtils.warn("HttpHelper", "url-->" + url);
        LogUtils.warn("HttpHelper", "content-->" + content.toString());

        HttpClientManager.post()
                .url(url).addHeader("Content-Encoding", "gzip")
                .addHeader("Content-Type", "text/json")
                .content(content.toString())
                .encode(encode)
                .build().timeout(20 * 1000L).execute(new JsonCallback() {
            @Override
            public void onResponse(JSONObject object) {
                mainHandler.post(ResponseTask.create(object, context, callback));
            }

            @Override
            public void onError(Call call, Exception error) {
                mainHandler.post(ErrorTask.create(error, callback, context));
            }
        });
    }
}
