package com.eldaren.prints.news.widget.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.eldaren.prints.news.R;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

/**
 * Bottom sheet with WeChat, Moments, QQ, Qzone and cancel. DialogPlus reports the id of the row
 * clicked (share_wechat_layout, share_timeline_layout, share_qq_layout, share_qzone_layout,
 * plus_dialog_cancel_tv) to the listener.
 */
public class ShareDialog {

    /**
     * The title shows as a header when not empty. canRefresh has no entry in the sheet. Returned
     * unshown.
     */
    public static DialogPlus create(Activity activity, boolean canRefresh, String title, OnClickListener listener) {
        View view = View.inflate(activity, R.layout.dialog_share, null);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = (TextView) view.findViewById(R.id.share_dialog_title);
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        return DialogPlus.newDialog(activity)
                .setContentHolder(new ViewHolder(view))
                .setGravity(Gravity.BOTTOM)
                .setOnClickListener(listener)
                .create();
    }
}
