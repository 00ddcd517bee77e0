/*
 * Shows or hides the soft keyboard for a view, using the input method service obtained from the
 * application instance.
 */
package com.eldaren.prints.news.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.eldaren.prints.news.base.BaseApplication;

/**
 * 键盘操作的帮助类
 */
public class KeyboardUtils {

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) BaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 显示软键盘
     */
    public static void showKeyboard(View v) {
        // Focus is requested first, and showSoftInput is posted to run after the current message,
        // by which time the view has taken focus.
        v.requestFocus();
        v.post(() -> {
            InputMethodManager imm = (InputMethodManager) BaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, 0);
        });
    }
}
