/*
 * Shows short toasts through a single, lazily created Toast on the application context. Reusing it
 * means each new message replaces the text of the previous one. When AppState.currentActivity is
 * set, the update is posted to that activity's UI thread; otherwise it runs on the calling thread.
 */
package com.eldaren.prints.news.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.eldaren.prints.news.base.BaseApplication;
import com.eldaren.prints.news.state.AppState;

public class ToastUtils {
    private static Toast toast;

    static Toast getToast() {
        if (null == toast) {
            toast = Toast.makeText(BaseApplication.getInstance(), "", Toast.LENGTH_SHORT);
        }
        return toast;
    }

    public static void showToast(int resourceId) {
        try {
            showToastWithDuration(BaseApplication.getInstance().getResources().getString(resourceId), Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
            // If the id can't be resolved, the number itself is shown, so an id of 42 toasts "42".
            showToastWithDuration(String.valueOf(resourceId), Toast.LENGTH_SHORT);
        }
    }

    public static void showToast(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            showToastWithDuration(text, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 显示Toast
     *
     * @param text     文本
     * @param duration
     */
    static void showToastWithDuration(CharSequence text, final int duration) {
        // Null or empty text shows nothing, and the shared toast is left untouched.
        if (!TextUtils.isEmpty(text)) {
            if (null != AppState.currentActivity) {
                AppState.currentActivity.runOnUiThread(() -> {
                    Toast toast = getToast();
                    toast.setText(text);
                    toast.setDuration(duration);
                    toast.show();
                });
            } else {
                Toast toast = getToast();
                toast.setText(text);
                toast.setDuration(duration);
                toast.show();
            }
        }
    }
}
