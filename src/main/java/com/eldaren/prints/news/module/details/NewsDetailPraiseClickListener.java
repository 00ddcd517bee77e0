/*
 * Holds one comment and its praise icon and count views. A tap calls
 * NewsDetailActivity.praiseComment with them and with the tapped view. Instances are built only
 * through create.
 */
package com.eldaren.prints.news.module.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class NewsDetailPraiseClickListener implements View.OnClickListener {
    private final NewsDetailActivity activity;
    /**
     * The same three objects go with every click, so the activity can change this comment's model
     * and its views in place.
     */
    private final CommentInfo info;
    private final ImageView icon;
    private final TextView text;

    private NewsDetailPraiseClickListener(NewsDetailActivity activity, CommentInfo info, ImageView icon, TextView text) {
       this.activity = activity;
       this.info = info;
       this.icon = icon;
       this.text = text;
    }

    public static View.OnClickListener create(NewsDetailActivity activity, CommentInfo info, ImageView icon, TextView text) {
       return new NewsDetailPraiseClickListener(activity, info, icon, text);
    }

    @Override
    public void onClick(View view) {
       this.activity.praiseComment(this.info, this.icon, this.text, view);
    }
}
