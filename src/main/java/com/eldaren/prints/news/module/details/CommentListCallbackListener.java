package com.eldaren.prints.news.module.details;

import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;

/**
 * Passes both arguments of onClick, unchanged, to CommentListActivity.handleDialogClick. It can be built
 * only through create.
 */
final class CommentListCallbackListener implements OnClickListener {
   private final CommentListActivity activity;

   private CommentListCallbackListener(CommentListActivity activity) {
      this.activity = activity;
   }

   public static OnClickListener create(CommentListActivity activity) {
      return new CommentListCallbackListener(activity);
   }

   @Override
   public void onClick(DialogPlus dialog, View view) {
      this.activity.handleDialogClick(dialog, view);
   }
}
