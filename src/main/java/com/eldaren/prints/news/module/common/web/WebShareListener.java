/*
 * Turns a click into a call to WebViewActivity.share, passing the clicked view along; instances
 * are made only through create.
 */
package com.eldaren.prints.news.module.common.web;

import android.view.View;

final class WebShareListener implements View.OnClickListener {
    private final WebViewActivity activity;

    private WebShareListener(WebViewActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(WebViewActivity activity) {
        return new WebShareListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.share(view);
    }
}
