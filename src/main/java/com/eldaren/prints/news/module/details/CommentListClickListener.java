/*
 * Sends a view click, with the clicked view, to CommentListActivity.onCollectClick. It can be
 * built only through create, because the constructor is private.
 */
package com.eldaren.prints.news.module.details;

import android.view.View;

final class CommentListClickListener implements View.OnClickListener {
   private final CommentListActivity activity;

   private CommentListClickListener(CommentListActivity activity) {
      this.activity = activity;
   }

   public static View.OnClickListener create(CommentListActivity activity) {
      return new CommentListClickListener(activity);
   }

   @Override
   public void onClick(View view) {
      this.activity.onCollectClick(view);
   }
}
