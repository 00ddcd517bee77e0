/*
 * Forwards a click on the share icon to the held NewsDetailActivity's onShareClick, passing the
 * clicked view; the private constructor leaves create as the only way to build one.
 */
package com.eldaren.prints.news.module.details;

import android.view.View;

final class NewsDetailShareIconClickListener implements View.OnClickListener {
   private final NewsDetailActivity activity;

   private NewsDetailShareIconClickListener(NewsDetailActivity activity) {
      this.activity = activity;
   }

   public static View.OnClickListener create(NewsDetailActivity activity) {
      return new NewsDetailShareIconClickListener(activity);
   }

   @Override
   public void onClick(View view) {
      this.activity.onShareClick(view);
   }
}
