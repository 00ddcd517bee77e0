package com.eldaren.prints.news.module.details;

import android.view.View;

import com.b.a.a_2;
import com.b.a.j;

/**
 * Passes both arguments of a, unchanged, to NewsDetailActivity.onCommitCommentClick. It can be
 * built only through create.
 */
final class NewsDetailCallbackListener implements j {
    private final NewsDetailActivity activity;

    private NewsDetailCallbackListener(NewsDetailActivity activity) {
       this.activity = activity;
    }

    public static j create(NewsDetailActivity activity) {
       return new NewsDetailCallbackListener(activity);
    }

    @Override
    public void a(a_2 dialog, View view) {
       this.activity.onCommitCommentClick(dialog, view);
    }
}
