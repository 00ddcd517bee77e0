package com.eldaren.prints.news.module.common.image;

import android.view.View;

final class SaveDialogListener implements com.b.a.m {
    private final ImageFragment fragment;

    private SaveDialogListener(ImageFragment fragment) {
        this.fragment = fragment;
    }

    public static com.b.a.m create(ImageFragment fragment) {
        return new SaveDialogListener(fragment);
    }

    @Override
    public void a(com.b.a.a_2 dialog, Object item, View view, int vertical) {
        fragment.onDialogItemClick(dialog, item, view, vertical);
    }
}
