package com.eldaren.prints.news.module.details;

import android.view.View;

final class CollectionClickListener implements View.OnClickListener {
    private final CommentListActivity activity;

    private CollectionClickListener(CommentListActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(CommentListActivity activity) {
        return new CollectionClickListener(activity);
    }

    @Override public void onClick(View view) {
        activity.onBackClick(view);
    }
}
