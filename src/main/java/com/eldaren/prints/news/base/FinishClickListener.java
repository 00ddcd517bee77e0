/*
 * Click listener that hands a tap to BaseActivity.onBackClicked, which finishes the activity.
 * showBackButton attaches it to the toolbar back icon.
 */
package com.eldaren.prints.news.base;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

    private final BaseActivity activity;

    private FinishClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(BaseActivity activity) {
        return new FinishClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onBackClicked(v);
    }

}
