package com.eldaren.prints.news.module.user.comment;

import android.view.View;

/**
 * Passes a click on a row's news title line to CommentAdapter.openNews, together with the model
 * captured when the row was bound. A null model is allowed and ignored there.
 */
final class NewsClickListener implements View.OnClickListener {

    private final CommentAdapter adapter;

    private final MyCommentModel model;

    private NewsClickListener(CommentAdapter adapter, MyCommentModel model) {
        this.adapter = adapter;
        this.model = model;

    }

    public static View.OnClickListener create(CommentAdapter adapter, MyCommentModel model) {
        return new NewsClickListener(adapter, model);
    }

    @Override
    public void onClick(View v) {
        adapter.openNews(model, v);
    }
}
