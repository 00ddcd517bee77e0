/*
 * Forwards item clicks from a DialogPlus list dialog to the package-level onItemClick of the
 * ImagePreviewFragment it wraps, passing the dialog, item, view and index unchanged.
 */
package com.eldaren.prints.news.module.common.image;

import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

final class DialogItemClickListener implements OnItemClickListener {
    private final ImagePreviewFragment fragment;

    private DialogItemClickListener(ImagePreviewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each call returns a new listener that keeps the given fragment for as long as the dialog
     * holds the listener.
     */
    public static OnItemClickListener of(ImagePreviewFragment fragment) {
        return new DialogItemClickListener(fragment);
    }

    @Override
    public void onItemClick(DialogPlus dialog, Object o, View v, int index) {
        fragment.onItemClick(dialog, o, v, index);
    }
}
