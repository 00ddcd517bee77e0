/*
 * Shows a one-button confirmation dialog and keeps at most one at a time in the static dialog
 * field, which OkClickListener reads to close it. The resource-id overload turns ids into strings
 * and calls the string overload. That overload dismisses and drops any dialog already showing
 * before it builds a new one from the OK-button layout.
 */
package com.eldaren.prints.news.utils;

import android.content.Context;
import android.text.TextUtils;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.widget.dialog.CommonDialog;

/**
 * 可进行简单配置的Ok按钮Dialog
 */
public class OkDialogUtils {
    static CommonDialog dialog;

    /**
     * Ok按钮点击回调
     */
    public static interface OnOkClickListener {
        void onConfirm();
    }

    public static void showDialog(Context context, int titleResId, int contentResId, OnOkClickListener listener) {
        if (context != null) {
            String title = null;
            String content = null;

            // Ids of zero or below leave the text null, so the string overload skips that part.
            if (titleResId > 0) {
                title = context.getString(titleResId);
            }
            if (contentResId > 0) {
                content = context.getString(contentResId);
            }

            showDialog(context, title, content, listener);
        }
    }

    /**
     * Ok对话框
     *
     * @param title   标题，null将不显示
     */
    public static void showDialog(Context context, String title, String content, OnOkClickListener listener) {
        // With a null context nothing is shown and the earlier dialog stays as it is.
        if (context != null) {

            if (dialog != null) {
                if (dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dialog = null;
            }

            dialog = CommonDialog.create(context, R.layout.dialog_ok_btn_dialog_layout);
            // An empty or null title or content leaves that view as the layout defines it.
            if (!TextUtils.isEmpty(title)) {
                dialog.setTitleText(title);
            }

            if (!TextUtils.isEmpty(content)) {
                dialog.setMessage(content);
            }

            // The field is set before the click handler exists, so a tap closes this newest
            // dialog.
            dialog.setOnConfirmClickListener(OkClickListener.create(listener)).show();
        }
    }
}
