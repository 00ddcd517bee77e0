package com.eldaren.prints.news.module.details;

import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;

/**
 * Holds one view. When onDismiss is called, it passes that view with the DialogPlus argument to
 * NewsDetailActivity.focusAndShowKeyboard.
 */
final class NewsDetailViewCallbackListener implements OnDismissListener {
   private final NewsDetailActivity activity;
   private final View view;

   private NewsDetailViewCallbackListener(NewsDetailActivity activity, View view) {
      this.activity = activity;
      this.view = view;
   }

   public static OnDismissListener create(NewsDetailActivity activity, View view) {
      return new NewsDetailViewCallbackListener(activity, view);
   }

   @Override
   public void onDismiss(DialogPlus dialog) {
      this.activity.focusAndShowKeyboard(this.view, dialog);
   }
}
