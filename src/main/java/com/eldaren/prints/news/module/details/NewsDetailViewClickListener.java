/*
 * Wraps another click listener and passes each click, with its view, straight to it. The owner
 * must be non-null, or onClick throws.
 */
package com.eldaren.prints.news.module.details;

import android.view.View;

final class NewsDetailViewClickListener implements View.OnClickListener {
   private final View.OnClickListener owner;

   private NewsDetailViewClickListener(View.OnClickListener owner) {
      this.owner = owner;
   }

   public static View.OnClickListener create(View.OnClickListener owner) {
      return new NewsDetailViewClickListener(owner);
   }

   @Override
   public void onClick(View view) {
      this.owner.onClick(view);
   }
}
