package com.eldaren.prints.news.module.details;

import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;

/**
 * Passes both arguments of onClick, unchanged, to NewsDetailActivity.onCommitCommentClick. It can be
 * built only through create.
 */
final class NewsDetailCallbackListener implements OnClickListener {
    private final NewsDetailActivity activity;

    private NewsDetailCallbackListener(NewsDetailActivity activity) {
       this.activity = activity;
    }

    public static OnClickListener create(NewsDetailActivity activity) {
       return new NewsDetailCallbackListener(activity);
    }

    @Override
    public void onClick(DialogPlus dialog, View view) {
       this.activity.onCommitCommentClick(dialog, view);
    }
}
