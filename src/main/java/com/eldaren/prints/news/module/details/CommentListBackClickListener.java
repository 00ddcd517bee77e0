/*
 * Forwards each click, with the clicked view, to CommentListActivity.onBackClick; the constructor
 * is private, so instances come only from the static create factory.
 */
package com.eldaren.prints.news.module.details;

import android.view.View;

final class CommentListBackClickListener implements View.OnClickListener {
    private final CommentListActivity activity;

    private CommentListBackClickListener(CommentListActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(CommentListActivity activity) {
        return new CommentListBackClickListener(activity);
    }

    @Override public void onClick(View view) {
        activity.onBackClick(view);
    }
}
