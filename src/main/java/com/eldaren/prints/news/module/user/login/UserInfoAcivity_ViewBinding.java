/*
 * ButterKnife binding for UserInfoAcivity. The constructor finds the six bound views in the source
 * view by id, and ButterKnife throws if a required view is missing or has the wrong type. unbind
 * sets every field back to null and clears target, so a second call throws IllegalStateException.
 */
package com.eldaren.prints.news.module.user.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.eldaren.prints.news.R;

/**
 * 用户信息
 */
public class UserInfoAcivity_ViewBinding<T extends UserInfoAcivity> implements Unbinder {
    protected T target;

    public UserInfoAcivity_ViewBinding(T target, View source) {
        this.target = target;

        // The three row containers are bound as plain View without a type check; the icon and the
        // two text fields get a checked type.
        target.vgUserIcon = butterknife.internal.Utils.findRequiredView(source, R.id.vg_user_icon, "field 'vgUserIcon'");
        target.ivUserIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.user_icon_iv, "field 'ivUserIcon'", ImageView.class);
        target.vgUserName = butterknife.internal.Utils.findRequiredView(source, R.id.vg_user_name, "field 'vgUserName'");
        target.tvUserName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.vgUserEmail = butterknife.internal.Utils.findRequiredView(source, R.id.vg_user_email, "field 'vgUserEmail'");
        target.tvUserEmail = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_user_email, "field 'tvUserEmail'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.vgUserIcon = null;
        target.ivUserIcon = null;
        target.vgUserName = null;
        target.tvUserName = null;
        target.vgUserEmail = null;
        target.tvUserEmail = null;

        this.target = null;
    }
}
