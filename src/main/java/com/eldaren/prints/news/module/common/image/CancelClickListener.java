/*
 * Click listener that passes a view click to ImageFragment.onCancelClick, which dismisses the
 * fragment's save dialog; callers get only the interface type.
 */
package com.eldaren.prints.news.module.common.image;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    private final ImageFragment fragment;

    private CancelClickListener(ImageFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ImageFragment fragment) {
        return new CancelClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onCancelClick(v);
    }
}
