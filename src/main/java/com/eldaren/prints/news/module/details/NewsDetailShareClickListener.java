/*
 * Sends a view click, with the clicked view, to NewsDetailActivity.onShareTextClick. The private
 * constructor leaves create as the only way to build one.
 */
package com.eldaren.prints.news.module.details;

import android.view.View;

final class NewsDetailShareClickListener implements View.OnClickListener {
   private final NewsDetailActivity activity;

   private NewsDetailShareClickListener(NewsDetailActivity activity) {
      this.activity = activity;
   }

   public static View.OnClickListener create(NewsDetailActivity activity) {
      return new NewsDetailShareClickListener(activity);
   }

   @Override
   public void onClick(View view) {
      this.activity.onShareTextClick(view);
   }
}
