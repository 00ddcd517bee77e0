/*
 * Item-click listener for the save dialog that passes the dialog, item, view and row position
 * unchanged to ImageFragment.onDialogItemClick. That method dismisses the dialog and saves when
 * row 0 is chosen.
 */
package com.eldaren.prints.news.module.common.image;

import android.view.View;

final class SaveDialogListener implements com.orhanobut.dialogplus.OnItemClickListener {
    private final ImageFragment fragment;

    private SaveDialogListener(ImageFragment fragment) {
        this.fragment = fragment;
    }

    public static com.orhanobut.dialogplus.OnItemClickListener create(ImageFragment fragment) {
        return new SaveDialogListener(fragment);
    }

    @Override
    public void onItemClick(com.orhanobut.dialogplus.DialogPlus dialog, Object item, View view, int position) {
        fragment.onDialogItemClick(dialog, item, view, position);
    }
}
