/*
 * Sends a view click, with the clicked view, to CommentListActivity.onShareClick. It can be built
 * only through create, because the constructor is private.
 */
package com.eldaren.prints.news.module.details;

import android.view.View;

final class CommentListActionListener implements View.OnClickListener {
   private final CommentListActivity activity;

   private CommentListActionListener(CommentListActivity activity) {
      this.activity = activity;
   }

   public static View.OnClickListener create(CommentListActivity activity) {
      return new CommentListActionListener(activity);
   }

   @Override
   public void onClick(View view) {
      this.activity.onShareClick(view);
   }
}
