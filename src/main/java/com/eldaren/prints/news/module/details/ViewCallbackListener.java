package com.eldaren.prints.news.module.details;

import android.view.View;

import com.b.a.a_2;
import com.b.a.k;

/**
 * Holds one view and passes it, with the a_2 argument, to CommentListActivity.dispatchDialogClick.
 */
final class ViewCallbackListener implements k {
   private final View view;

   private ViewCallbackListener(View view) {
      this.view = view;
   }

   public static k create(View view) {
      return new ViewCallbackListener(view);
   }

   @Override
   public void a(a_2 dialog) {
      CommentListActivity.dispatchDialogClick(this.view, dialog);
   }
}
