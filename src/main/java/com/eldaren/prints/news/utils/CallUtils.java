/*
 * Dials a phone number once the CALL_PHONE runtime permission is granted, optionally behind a
 * confirmation dialog. showCallDialog asks for the permission and then shows a CommonDialog with
 * the number, whose confirm button hands off to callPhone. callPhone asks for the permission again
 * before dialing, so either entry point works on its own. A refused permission leads to a dialog
 * pointing the user to the app's permission settings instead of a call.
 */
package com.eldaren.prints.news.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.widget.dialog.CommonDialog;
import com.tbruyelle.rxpermissions.RxPermissions;

public class CallUtils {
    private static final String TAG = CallUtils.class.getSimpleName();

    /**
     * A null or empty number returns at once, with no toast or dialog.
     */
    public static void showCallDialog(final Activity activity, final String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(R.string.text_error_phone_number_is_null);
        } else {
            RxPermissions.getInstance(activity).request(Manifest.permission.CALL_PHONE).subscribe(
                    granted -> {
                        if (granted) {
                            // The dialog is built inside the permission callback, so it appears
                            // only after a grant arrives. Confirm dismisses it before callPhone
                            // runs.
                            final CommonDialog callDialog = CommonDialog.create(activity);
                            callDialog.setTitleRes(R.string.text_mall_goods_call_title);
                            callDialog.setOnConfirmClickListener(view -> {
                                callDialog.dismiss();
                                callPhone(activity, phone);
                            });
                            // The message and number fields are filled before setCustomView, so
                            // the dialog shows the number exactly as passed in, before callPhone
                            // normalizes it.
                            View callView = View.inflate(activity, R.layout.dialog_call_official, null);
                            TextView tvMsg = (TextView) callView.findViewById(R.id.tv_msg);
                            TextView tvPhone = (TextView) callView.findViewById(R.id.tv_phone);
                            tvMsg.setText(R.string.text_mall_goods_call_alt);
                            tvPhone.setText(phone);
                            callDialog.setCustomView(callView, activity);
                            callDialog.show();
                        } else {
                            // Oops denied!
                            OkDialogUtils.showDialog(activity, R.string.text_open_call_phone_permission, R.string.text_open_app_permission, null);
                        }
                    });
        }
    }

    /**
     * 拨打电话
     */
    public static void callPhone(final Activity context, final String phone) {
        // A null activity returns silently, because both the permission request and startActivity
        // need it.
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(phone)) {
            RxPermissions.getInstance(context).request(Manifest.permission.CALL_PHONE).subscribe(
                    granted -> {
                        if (granted) {
                            // 将开头的“+”转换为“00”
                            String phoneNum = phone;
                            // Every '+' is replaced, not only a leading one. For example, "+1 23"
                            // becomes "001 23", and then "00123" once the spaces are removed.
                            if (phoneNum.startsWith("+")) {
                                phoneNum = phoneNum.replace("+", "00");
                            }
                            // 去除空格
                            phoneNum = phoneNum.replace(" ", "");

                            // 用intent启动拨打电话
                            try {
                                // Tries three intents in turn: a direct ACTION_CALL, then
                                // ACTION_VIEW on a tel URI built with Uri.fromParts, then
                                // ACTION_DIAL, which opens the dialer without placing the call.
                                // Each later intent runs only if the previous startActivity threw,
                                // and a toast is shown when all three fail.
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + phoneNum));
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    Uri uri = Uri.fromParts("tel", phoneNum, null);
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                    try {
                                        Uri uri = Uri.parse("tel:" + phoneNum);
                                        context.startActivity(new Intent(Intent.ACTION_DIAL, uri));
                                    } catch (Exception eee) {
                                        eee.printStackTrace();
                                        ToastUtils.showToast(R.string.text_open_call_phone_permission);
                                    }
                                }
                            }
                        } else {
                            // Oops denied!
                            OkDialogUtils.showDialog(context, R.string.text_open_call_phone_permission, R.string.text_open_app_permission, null);
                        }
                    });
        } else {
            ToastUtils.showToast(R.string.text_not_allow_empty_phone);
        }
    }
}
