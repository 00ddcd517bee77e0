package com.eldaren.prints.news.widget.dialog;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldaren.prints.news.R;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;

public class DialogUtils {

    /**
     * Bottom list: the adapter's rows go to onItemClick, a cancel row at the foot runs onCancel,
     * and a title heads it when titleRes is not 0. Header and footer have no ids, so DialogPlus
     * leaves their click listeners alone. Returned unshown.
     */
    public static DialogPlus createListDialog(Context context, @StringRes int titleRes, @StringRes int cancelTextRes,
                                              BaseAdapter adapter, OnItemClickListener onItemClick, View.OnClickListener onCancel) {
        DialogPlusBuilder builder = DialogPlus.newDialog(context)
                .setContentHolder(new ListHolder())
                .setAdapter(adapter)
                .setGravity(Gravity.BOTTOM)
                .setOnItemClickListener(onItemClick);
        if (titleRes != 0) {
            TextView header = (TextView) View.inflate(context, R.layout.dialog_list_text, null);
            header.setText(titleRes);
            builder.setHeader(header);
        }
        TextView footer = (TextView) View.inflate(context, R.layout.dialog_list_text, null);
        footer.setText(cancelTextRes);
        footer.setOnClickListener(onCancel);
        builder.setFooter(footer);
        return builder.create();
    }
}
