/*
 * Binds MineFragment's eight @BindView fields by looking each id up in the source view and
 * checking its type, and clears them again on unbind. It attaches no listeners, because the
 * fragment sets its own click handlers. The constructor must run before the fragment touches any
 * of these fields.
 */
package com.eldaren.prints.news.module.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.widget.CircleImageView;

public class MineFragment_ViewBinding<T extends MineFragment> implements Unbinder {
  protected T target;

  public MineFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type. A layout
    // lacking any of these ids therefore fails at bind time rather than later.
    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", CircleImageView.class);
    target.ivUserIconNull = Utils.findRequiredViewAsType(source, R.id.iv_user_icon_null, "field 'ivUserIconNull'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.vgUser = Utils.findRequiredViewAsType(source, R.id.vg_user, "field 'vgUser'", LinearLayout.class);
    target.vgMyCollect = Utils.findRequiredViewAsType(source, R.id.vg_my_collect, "field 'vgMyCollect'", LinearLayout.class);
    target.vgMyComment = Utils.findRequiredViewAsType(source, R.id.vg_my_comment, "field 'vgMyComment'", LinearLayout.class);
    target.vgSetting = Utils.findRequiredViewAsType(source, R.id.vg_setting, "field 'vgSetting'", LinearLayout.class);
    target.layUserLogin = Utils.findRequiredViewAsType(source, R.id.lay_user_login, "field 'layUserLogin'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.ivUserIcon = null;
    target.ivUserIconNull = null;
    target.tvUserName = null;
    target.vgUser = null;
    target.vgMyCollect = null;
    target.vgMyComment = null;
    target.vgSetting = null;
    target.layUserLogin = null;

    this.target = null;
  }
}
