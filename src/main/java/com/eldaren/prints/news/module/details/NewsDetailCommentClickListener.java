/*
 * Sends a view click, with the clicked view, to NewsDetailActivity.onCommentInputClick. The
 * private constructor leaves create as the only way to build one.
 */
package com.eldaren.prints.news.module.details;

import android.view.View;

final class NewsDetailCommentClickListener implements View.OnClickListener {
   private final NewsDetailActivity activity;

   private NewsDetailCommentClickListener(NewsDetailActivity activity) {
      this.activity = activity;
   }

   public static View.OnClickListener create(NewsDetailActivity activity) {
      return new NewsDetailCommentClickListener(activity);
   }

   @Override
   public void onClick(View view) {
      this.activity.onCommentInputClick(view);
   }
}
