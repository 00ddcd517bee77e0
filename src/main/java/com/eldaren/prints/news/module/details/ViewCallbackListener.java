/*
 * Used as a dialog dismiss callback. The view is fixed when create is called, and restoreFocus is
 * static on CommentListActivity, so no activity reference is kept.
 */
package com.eldaren.prints.news.module.details;

import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;

/**
 * Holds one view and passes it, with the DialogPlus argument, to CommentListActivity.restoreFocus.
 */
final class ViewCallbackListener implements OnDismissListener {
   private final View view;

   private ViewCallbackListener(View view) {
      this.view = view;
   }

   public static OnDismissListener create(View view) {
      return new ViewCallbackListener(view);
   }

   @Override
   public void onDismiss(DialogPlus dialog) {
      CommentListActivity.restoreFocus(this.view, dialog);
   }
}
