/*
 * Photo-tap listener that passes each tap and its coordinates to ImageFragment.onViewTap, which
 * closes the hosting activity; create returns it as the library's listener type.
 */
package com.eldaren.prints.news.module.common.image;

import android.view.View;

final class FinishOnTapListener implements uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener {
    private final ImageFragment fragment;

    private FinishOnTapListener(ImageFragment fragment) {
        this.fragment = fragment;
    }

    public static uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener create(ImageFragment fragment) {
        return new FinishOnTapListener(fragment);
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        fragment.onViewTap(view, x, y);
    }
}
