/*
 * Holds one comment row's model and its praise icon and count views. A tap calls
 * CommentAdapter.praise with them and with the tapped view, and the adapter updates those same
 * views in place.
 */
package com.eldaren.prints.news.module.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class CommentPraiseClickListener implements View.OnClickListener {
   private final CommentAdapter adapter;
   /**
    * Set when CommentAdapter.getView binds a row, so each tap acts on the comment that the row
    * showed at that bind.
    */
   private final CommentInfo info;
   private final ImageView icon;
   private final TextView text;

   private CommentPraiseClickListener(CommentAdapter adapter, CommentInfo info, ImageView icon, TextView text) {
      this.adapter = adapter;
      this.info = info;
      this.icon = icon;
      this.text = text;
   }

   public static View.OnClickListener create(CommentAdapter adapter, CommentInfo info, ImageView icon, TextView text) {
      return new CommentPraiseClickListener(adapter, info, icon, text);
   }

   @Override
   public void onClick(View view) {
      this.adapter.praise(this.info, this.icon, this.text, view);
   }
}
