/*
 * Wraps one ImagePreviewFragment in a click listener that hands each clicked view to its
 * dismissDialog; the private constructor leaves the static of factory as the only way to build it.
 */
package com.eldaren.prints.news.module.common.image;

import android.view.View;

/**
 * Closes the fragment's save dialog when the cancel button is clicked.
 */
final class PreviewCancelClickListener implements View.OnClickListener {
    /**
     * Held for the listener's whole life.
     */
    private final ImagePreviewFragment fragment;

    private PreviewCancelClickListener(ImagePreviewFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener of(ImagePreviewFragment fragment) {
        return new PreviewCancelClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.dismissDialog(v);
    }
}
