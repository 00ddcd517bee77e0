package com.eldaren.prints.news.module.user.comment;

import android.view.View;

/**
 * Passes a click on a row's praise area to CommentAdapter.onPraiseClick. It carries the model and
 * holder captured at bind time, so a successful praise can update that row's icon and count in
 * place.
 */
final class PraiseClickListener implements View.OnClickListener {

    private final CommentAdapter adapter;

    private final MyCommentModel model;

    private final CommentAdapter.ViewHolder holder;

    private PraiseClickListener(CommentAdapter adapter, MyCommentModel model, CommentAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.model = model;
        this.holder = holder;
    }

    public static View.OnClickListener create(CommentAdapter adapter, MyCommentModel model, CommentAdapter.ViewHolder holder) {
        return new PraiseClickListener(adapter, model, holder);
    }

    @Override
    public void onClick(View v) {
        adapter.onPraiseClick(model, holder, v);
    }
}
