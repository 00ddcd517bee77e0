/*
 * Phone-and-password login screen. Text watchers keep the clear icons and the login button in step
 * with the fields. The button sends LoginApi.login with this activity as callback, and onResult
 * closes the screen on status 0. The forgotten-password and registration entries both open
 * SetPwdActivity with request code 110, and a 200 result closes this screen as well. A global
 * layout listener guesses when the keyboard is up, and while it is, it shrinks the logo and lifts
 * the content.
 */
package com.eldaren.prints.news.module.user.login;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.base.BaseActivity;
import com.eldaren.prints.news.common.AppPrefs;
import com.eldaren.prints.news.network.ResultCallback;
import com.eldaren.prints.news.utils.ToastUtils;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements
        View.OnClickListener, ResultCallback {

    @BindView(R.id.login_btn)
    Button loginBTN;
    @BindView(R.id.account_edittext)
    EditText accountET;
    @BindView(R.id.password_edittext)
    EditText pwdET;
    @BindView(R.id.clear_phone_imageview)
    ImageView clearPhoneIV;
    @BindView(R.id.clear_pwd_imageview)
    ImageView clearPwdIV;
    @BindView(R.id.iv_logo)
    ImageView iv_logo;
    @BindView(R.id.root)
    View root;

    /**
     * True while the keyboard layout is applied. It keeps each animation from restarting on every
     * layout pass.
     */
    boolean keyboardShown;

    private LoginApi accountPresenter;

    /**
     * Refreshed from stored preferences on each resume, and set to the typed account on login.
     */
    private String savedPhone;

    @Override
    protected void initState(Bundle savedInstanceState) {


        // Binds the annotated view fields that initData wires up.
        ButterKnife.bind(this);
        accountPresenter = new LoginApi();
        com.jude.swipbackhelper.SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
    }

    @Override
    public void onResult(JSONObject jsonObject, int status, String message, String desc) {
        dismissDialog();
        if (status == 0) {
            finish();
        }
    }

    void onBackClick(View v) {
        finish();
    }

    @Override
    public void onFailure() {
        dismissDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {

        // The back icon only closes the screen, because swipe-back is turned off.
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);

        clearPhoneIV.setOnClickListener(this);
        clearPwdIV.setOnClickListener(this);
        findViewById(R.id.forget_pwd).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);

        accountET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // matches needs the whole string to fit: 11 digits, starting with 1, with a second
                // digit of 3, 4, 5, 7 or 8. 13812345678 enables login, while 12812345678 or the
                // ten-digit 1381234567 disables it.
                if (content.length() > 0) {
                    clearPhoneIV.setVisibility(View.VISIBLE);
                    if (!content.matches("1[34578][0-9]{9}")) {
                        loginBTN.setEnabled(false);
                    } else {
                        loginBTN.setEnabled(true);
                    }
                } else {
                    clearPhoneIV.setVisibility(View.GONE);
                    loginBTN.setEnabled(false);
                }
            }
        });

        pwdET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The password field only drives its clear icon. Whether login is enabled depends
                // on the account alone.
                if (s.toString().length() > 0) {
                    clearPwdIV.setVisibility(View.VISIBLE);
                } else {
                    clearPwdIV.setVisibility(View.GONE);
                }
            }
        });

        loginBTN.setOnClickListener(this);
        // Starts disabled. The account watcher enables it once a valid number is present,
        // including one filled in by onResume.
        loginBTN.setEnabled(false);


        iv_logo.getViewTreeObserver().addOnGlobalLayoutListener(
                this::animateLogoForKeyboard);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Register and reset log in on their own and answer 200: this screen closes too.
        if (requestCode == 110 && resultCode == 200) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                String login_account = accountET.getText().toString();
                String login_password = pwdET.getText().toString();
                // A blank or all-space password is rejected, but the untrimmed text is what gets
                // sent.
                if (TextUtils.isEmpty(login_password.trim())) {
                    ToastUtils.showToast(R.string.text_prompt_password);
                } else {
                    showWaiting(true);
                    savedPhone = login_account;
                    accountPresenter.login(this, login_account, login_password,
                            "tag_login", this);
                }
                break;
            case R.id.clear_phone_imageview:
                accountET.setText("");
                accountET.requestFocus();
                break;

            case R.id.clear_pwd_imageview:
                pwdET.setText("");
                pwdET.requestFocus();
                break;
            case R.id.forget_pwd:
                Intent updatePwdIntent = new Intent(this, SetPwdActivity.class);
                // Op type 1, with the stored phone number, starts the reset flow.
                updatePwdIntent.putExtra("extra_op_type", 1);
                updatePwdIntent.putExtra("key_phone",
                        AppPrefs.getInstance().getLoginPhone());
                // Both this and registration open SetPwdActivity with request code 110.
                startActivityForResult(updatePwdIntent, 110);
                break;

            case R.id.register:
                Intent registerIntent = new Intent(this, SetPwdActivity.class);
                // Op type 0 starts registration, and no phone number is passed.
                registerIntent.putExtra("extra_op_type", 0);
                startActivityForResult(registerIntent, 110);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the stored number replaces whatever was typed.
        // Focus then moves to the password field.
        savedPhone = AppPrefs.getInstance().getLoginPhone();
        if (!TextUtils.isEmpty(savedPhone)) {
            accountET.setText(savedPhone);
            pwdET.requestFocus();
        }
    }

    /**
     * Runs on each global layout of the logo's view tree.
     */
    void animateLogoForKeyboard() {
        Rect r = new Rect();
        //r will be populated with the coordinates of your view that area still visible.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        // The whole decor height minus the visible bottom is the space the keyboard takes. With a
        // 1920-pixel root and a visible bottom of 1100, the difference is 820, which is over the
        // 200 threshold, so the keyboard counts as shown.
        int heightDiff = getWindow().getDecorView().getRootView().getHeight() - (r.bottom);

        if (heightDiff > 200) {

            if (!keyboardShown) {
                // Shrinks the logo to half size and lifts the root by 150 pixels, both over 400 ms
                // with deceleration.
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator logoAnim1 = ObjectAnimator.ofFloat(iv_logo, "scaleX", 1f, 0.5f);
                ObjectAnimator logoAnim2 = ObjectAnimator.ofFloat(iv_logo, "scaleY", 1f, 0.5f);
                ObjectAnimator translationAnim = ObjectAnimator.ofFloat(root, "translationY", 0f, -150f);
                animatorSet.setDuration(400);
                animatorSet.setInterpolator(new DecelerateInterpolator());
                animatorSet.play(logoAnim1).with(logoAnim2).with(translationAnim);
                animatorSet.start();

                keyboardShown = true;
            }

        } else {
            if (keyboardShown) {
                // The exact reverse of the shrink, from half size and -150 back to normal.
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator logoAnim1 = ObjectAnimator.ofFloat(iv_logo, "scaleX", 0.5f, 1f);
                ObjectAnimator logoAnim2 = ObjectAnimator.ofFloat(iv_logo, "scaleY", 0.5f, 1f);
                ObjectAnimator translationAnim = ObjectAnimator.ofFloat(root, "translationY", -150f, 0f);
                animatorSet.setDuration(400);
                animatorSet.setInterpolator(new DecelerateInterpolator());
                animatorSet.play(logoAnim1).with(logoAnim2).with(translationAnim);
                animatorSet.start();

                keyboardShown = false;
            }
        }
    }
}
