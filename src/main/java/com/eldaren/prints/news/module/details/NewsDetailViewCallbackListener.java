package com.eldaren.prints.news.module.details;

import android.view.View;

import com.b.a.a_2;
import com.b.a.k;

/**
 * Holds one view. When a is called, it passes that view with the a_2 argument to
 * NewsDetailActivity.focusAndShowKeyboard.
 */
final class NewsDetailViewCallbackListener implements k {
   private final NewsDetailActivity activity;
   private final View view;

   private NewsDetailViewCallbackListener(NewsDetailActivity activity, View view) {
      this.activity = activity;
      this.view = view;
   }

   public static k create(NewsDetailActivity activity, View view) {
      return new NewsDetailViewCallbackListener(activity, view);
   }

   @Override
   public void a(a_2 dialog) {
      this.activity.focusAndShowKeyboard(this.view, dialog);
   }
}
