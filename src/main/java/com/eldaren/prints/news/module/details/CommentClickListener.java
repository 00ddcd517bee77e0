/*
 * Wraps a CommentListActivity as a View.OnClickListener: create builds it, and each click hands
 * the clicked view to the activity's onCommentClick.
 */
package com.eldaren.prints.news.module.details;

import android.view.View;

final class CommentClickListener implements View.OnClickListener {
    private final CommentListActivity activity;

    private CommentClickListener(CommentListActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(CommentListActivity activity) {
        return new CommentClickListener(activity);
    }

    @Override public void onClick(View view) {
        activity.onCommentClick(view);
    }
}
