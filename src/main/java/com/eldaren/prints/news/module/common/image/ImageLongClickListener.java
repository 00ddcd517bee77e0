/*
 * Forwards long clicks on the previewed image to ImagePreviewFragment.onImageLongClick.
 */
package com.eldaren.prints.news.module.common.image;

import android.view.View;

final class ImageLongClickListener implements View.OnLongClickListener {
    private final ImagePreviewFragment fragment;

    private ImageLongClickListener(ImagePreviewFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnLongClickListener of(ImagePreviewFragment fragment) {
        return new ImageLongClickListener(fragment);
    }

    @Override
    public boolean onLongClick(View v) {
        // The fragment's result is returned as the consumed flag; that method always returns
        // false.
        return fragment.onImageLongClick(v);
    }
}
