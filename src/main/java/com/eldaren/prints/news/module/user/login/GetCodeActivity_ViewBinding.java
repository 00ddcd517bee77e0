/*
 * Binds and clears GetCodeActivity's one view field. The constructor looks up iv_choose in the
 * source view and stores it as ivChoose. unbind nulls that field and its own target, so unbinding
 * twice throws IllegalStateException.
 */
package com.eldaren.prints.news.module.user.login;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.eldaren.prints.news.R;

public class GetCodeActivity_ViewBinding<T extends GetCodeActivity> implements Unbinder {
    protected T target;

    public GetCodeActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.ivChoose = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_choose, "field 'ivChoose'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivChoose = null;

        this.target = null;
    }
}
