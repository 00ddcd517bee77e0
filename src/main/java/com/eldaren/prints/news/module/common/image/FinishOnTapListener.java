package com.eldaren.prints.news.module.common.image;

import android.view.View;

final class FinishOnTapListener implements uk.co.senab.photoview.d.d_2 {
    private final ImageFragment fragment;

    private FinishOnTapListener(ImageFragment fragment) {
        this.fragment = fragment;
    }

    public static uk.co.senab.photoview.d.d_2 create(ImageFragment fragment) {
        return new FinishOnTapListener(fragment);
    }

    @Override
    public void a(View view, float x, float y) {
        fragment.onViewTap(view, x, y);
    }
}
