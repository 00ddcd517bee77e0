/*
 * Passes photo taps detected by PhotoViewAttacher to the wrapped ImagePreviewFragment's onViewTap,
 * along with the tapped view and the x and y tap coordinates unchanged.
 */
package com.eldaren.prints.news.module.common.image;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

final class ImageTapListener implements PhotoViewAttacher.OnPhotoTapListener {
    private final ImagePreviewFragment fragment;

    private ImageTapListener(ImagePreviewFragment fragment) {
        this.fragment = fragment;
    }

    public static PhotoViewAttacher.OnPhotoTapListener of(ImagePreviewFragment fragment) {
        return new ImageTapListener(fragment);
    }

    @Override
    public void onPhotoTap(View v, float x, float y) {
        fragment.onViewTap(v, x, y);
    }
}
