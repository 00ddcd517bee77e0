package com.eldaren.prints.news.module.common.image;

import android.view.View;

/**
 * Closes the fragment's save dialog when the cancel button is clicked.
 */
final class CancelClickListener2 implements View.OnClickListener {
    private final ImagePreviewFragment fragment;

    private CancelClickListener2(ImagePreviewFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener of(ImagePreviewFragment fragment) {
        return new CancelClickListener2(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.dismissDialog(v);
    }
}
