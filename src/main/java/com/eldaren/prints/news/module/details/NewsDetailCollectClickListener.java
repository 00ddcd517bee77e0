/*
 * Sends a view click, with the clicked view, to NewsDetailActivity.onCollectClick. The private
 * constructor leaves create as the only way to build one.
 */
package com.eldaren.prints.news.module.details;

import android.view.View;

final class NewsDetailCollectClickListener implements View.OnClickListener {
   private final NewsDetailActivity activity;

   private NewsDetailCollectClickListener(NewsDetailActivity activity) {
      this.activity = activity;
   }

   public static View.OnClickListener create(NewsDetailActivity activity) {
      return new NewsDetailCollectClickListener(activity);
   }

   @Override
   public void onClick(View view) {
      this.activity.onCollectClick(view);
   }
}
