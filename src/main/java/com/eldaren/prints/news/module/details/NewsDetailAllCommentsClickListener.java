/*
 * Sends a click on the all-comments control to NewsDetailActivity.onCommentListClick with the
 * clicked view. The private constructor leaves create as the only way to build one.
 */
package com.eldaren.prints.news.module.details;

import android.view.View;

final class NewsDetailAllCommentsClickListener implements View.OnClickListener {
   private final NewsDetailActivity activity;

   private NewsDetailAllCommentsClickListener(NewsDetailActivity activity) {
      this.activity = activity;
   }

   public static View.OnClickListener create(NewsDetailActivity activity) {
      return new NewsDetailAllCommentsClickListener(activity);
   }

   @Override
   public void onClick(View view) {
      this.activity.onCommentListClick(view);
   }
}
