/*
 * Wraps one ViewImageActivity in a click listener that passes each clicked view to onSaveClick;
 * since the constructor is private, instances come only from the static of factory.
 */
package com.eldaren.prints.news.module.common.image;

import android.view.View;

/**
 * Forwards a click to ViewImageActivity.onSaveClick.
 */
final class SaveClickListener implements View.OnClickListener {
    private final ViewImageActivity activity;

    private SaveClickListener(ViewImageActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener of(ViewImageActivity activity) {
        return new SaveClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onSaveClick(v);
    }
}
