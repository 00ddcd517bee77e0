/*
 * Sends a view click, with the clicked view, to NewsDetailActivity.onCommentsClick. The private
 * constructor leaves create as the only way to build one.
 */
package com.eldaren.prints.news.module.details;

import android.view.View;

final class NewsDetailCommentsClickListener implements View.OnClickListener {
   private final NewsDetailActivity activity;

   private NewsDetailCommentsClickListener(NewsDetailActivity activity) {
      this.activity = activity;
   }

   public static View.OnClickListener create(NewsDetailActivity activity) {
      return new NewsDetailCommentsClickListener(activity);
   }

   @Override
   public void onClick(View view) {
      this.activity.onCommentsClick(view);
   }
}
