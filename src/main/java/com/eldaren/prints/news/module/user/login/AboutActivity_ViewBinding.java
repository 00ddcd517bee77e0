/*
 * Binds and clears the one view field of AboutActivity. The constructor looks up tv_vesion in the
 * given source view and stores it. unbind nulls that field and its own target, so a second unbind
 * call throws IllegalStateException.
 */
package com.eldaren.prints.news.module.user.login;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.eldaren.prints.news.R;

public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
    protected T target;

    public AboutActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.tvVesion = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_vesion, "field 'tvVesion'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvVesion = null;

        this.target = null;
    }
}
