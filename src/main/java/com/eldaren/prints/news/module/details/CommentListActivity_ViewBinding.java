/*
 * Fills CommentListActivity's seven bound view fields from a source view and clears them again on
 * unbind. The constructor looks up each view by id through ButterKnife's Utils and casts it to the
 * field's declared type. unbind sets the same fields and the stored target to null, so the
 * activity's fields have to be visible to this class for the direct assignments.
 */
package com.eldaren.prints.news.module.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eldaren.prints.news.R;

public class CommentListActivity_ViewBinding<T extends CommentListActivity> implements Unbinder {
  protected T target;

  public CommentListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when no view with that id exists or it has another type, and
    // the quoted field name appears in that error.
    target.lvComment = Utils.findRequiredViewAsType(source, R.id.lv_comment, "field 'lvComment'", PullToRefreshListView.class);
    target.tvNullComment = Utils.findRequiredViewAsType(source, R.id.tv_null_comment, "field 'tvNullComment'", TextView.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
    target.ivComment = Utils.findRequiredViewAsType(source, R.id.iv_comment, "field 'ivComment'", ImageView.class);
    target.tvCommentNum = Utils.findRequiredViewAsType(source, R.id.tv_comment_num, "field 'tvCommentNum'", TextView.class);
    target.ivCollection = Utils.findRequiredViewAsType(source, R.id.iv_collection, "field 'ivCollection'", ImageView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, because the first call cleared it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lvComment = null;
    target.tvNullComment = null;
    target.tvComment = null;
    target.ivComment = null;
    target.tvCommentNum = null;
    target.ivCollection = null;
    target.ivShare = null;

    // Dropping the target here marks the binding as used up, which is what the check at the top of
    // unbind relies on.
    this.target = null;
  }
}
