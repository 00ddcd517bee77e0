package com.eldaren.prints.news.module.common.image;

import android.view.View;

/**
 * Forwards a click to ViewImageActivity.onSaveClick.
 */
final class ActivityClickListener implements View.OnClickListener {
    private final ViewImageActivity activity;

    private ActivityClickListener(ViewImageActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener of(ViewImageActivity activity) {
        return new ActivityClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onSaveClick(v);
    }
}
