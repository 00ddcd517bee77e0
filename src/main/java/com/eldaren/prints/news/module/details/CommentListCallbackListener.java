package com.eldaren.prints.news.module.details;

import android.view.View;

import com.b.a.a_2;
import com.b.a.j;

/**
 * Passes both arguments of a, unchanged, to CommentListActivity.handleDialogClick. It can be built
 * only through create.
 */
final class CommentListCallbackListener implements j {
   private final CommentListActivity activity;

   private CommentListCallbackListener(CommentListActivity activity) {
      this.activity = activity;
   }

   public static j create(CommentListActivity activity) {
      return new CommentListCallbackListener(activity);
   }

   @Override
   public void a(a_2 dialog, View view) {
      this.activity.handleDialogClick(dialog, view);
   }
}
