/*
 * Binds LoginActivity's seven view fields from a source view and clears them again. The
 * constructor looks each one up by id. Every field except root is cast to its widget type, while
 * root stays a plain View. unbind nulls every field and then its own target, so a second call
 * finds no target and throws IllegalStateException.
 */
package com.eldaren.prints.news.module.user.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.eldaren.prints.news.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
    protected T target;

    public LoginActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup is required: ButterKnife throws if the id is missing from the source view or
        // the view has a different type.
        target.loginBTN = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.login_btn, "field 'loginBTN'", Button.class);
        target.accountET = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.account_edittext, "field 'accountET'", EditText.class);
        target.pwdET = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.password_edittext, "field 'pwdET'", EditText.class);
        target.clearPhoneIV = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.clear_phone_imageview, "field 'clearPhoneIV'", ImageView.class);
        target.clearPwdIV = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.clear_pwd_imageview, "field 'clearPwdIV'", ImageView.class);
        target.iv_logo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'iv_logo'", ImageView.class);
        target.root = butterknife.internal.Utils.findRequiredView(source, R.id.root, "field 'root'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.loginBTN = null;
        target.accountET = null;
        target.pwdET = null;
        target.clearPhoneIV = null;
        target.clearPwdIV = null;
        target.iv_logo = null;
        target.root = null;

        this.target = null;
    }
}
