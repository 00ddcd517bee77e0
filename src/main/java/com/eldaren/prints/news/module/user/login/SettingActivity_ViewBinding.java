/*
 * ButterKnife binding for SettingActivity. The constructor finds each of the six @BindView fields
 * in the source view by id, and ButterKnife throws if a required view is missing or has the wrong
 * type. unbind sets every field back to null and clears target, so it can run only once.
 */
package com.eldaren.prints.news.module.user.login;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.eldaren.prints.news.R;

/**
 * 设置
 */
public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
    protected T target;

    public SettingActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.vgUpdatePd = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.vg_update_pd, "field 'vgUpdatePd'", LinearLayout.class);
        target.vgMustPhone = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.vg_must_phone, "field 'vgMustPhone'", LinearLayout.class);
        target.vgAboutDog = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.vg_about_dog, "field 'vgAboutDog'", LinearLayout.class);
        target.vgOut = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.vg_out, "field 'vgOut'", LinearLayout.class);
        // layLine is declared as a plain View, so it is found without a type check.
        target.layLine = butterknife.internal.Utils.findRequiredView(source, R.id.lay_line, "field 'layLine'");
        target.tvMustPhone = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_must_phone, "field 'tvMustPhone'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.vgUpdatePd = null;
        target.vgMustPhone = null;
        target.vgAboutDog = null;
        target.vgOut = null;
        target.layLine = null;
        target.tvMustPhone = null;

        this.target = null;
    }
}
