package com.eldaren.prints.news.module.details;

import android.view.View;

/**
 * Forwards every click, with its view, to NewsDetailActivity.onCommentsClick. It can be built only
 * through create.
 */
final class NewsDetailBackClickListener implements View.OnClickListener {
   private final NewsDetailActivity activity;

   private NewsDetailBackClickListener(NewsDetailActivity activity) {
      this.activity = activity;
   }

   public static View.OnClickListener create(NewsDetailActivity activity) {
      return new NewsDetailBackClickListener(activity);
   }

   @Override
   public void onClick(View view) {
      this.activity.onCommentsClick(view);
   }
}
