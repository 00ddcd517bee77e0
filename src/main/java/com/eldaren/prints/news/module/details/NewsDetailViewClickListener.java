package com.eldaren.prints.news.module.details;

import android.view.View;

/**
 * Forwards every click, with its view, to the owner's onClick. It can be built only through
 * create.
 */
final class NewsDetailViewClickListener implements View.OnClickListener {
   private final NewsDetailActivity$4 owner;

   private NewsDetailViewClickListener(NewsDetailActivity$4 owner) {
      this.owner = owner;
   }

   public static View.OnClickListener create(NewsDetailActivity$4 owner) {
      return new NewsDetailViewClickListener(owner);
   }

   @Override
   public void onClick(View view) {
      this.owner.onClick(view);
   }
}
