/*
 * Collects a phone number and a password, then passes both to GetCodeActivity for the code step,
 * either for sign-up (op type 0) or for setting a new password (op type 1). initState reads the op
 * type, a preset phone and whether the phone may be edited from the launching Intent; initData
 * reads those fields, so it must run after initState. The next button is enabled only while the
 * phone text matches the pattern, and the password length is checked only on click. A result of
 * 200 for request 100 is passed back to the caller, and this screen then closes.
 */
package com.eldaren.prints.news.module.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.base.BaseActivity;
import com.eldaren.prints.news.utils.LogUtils;
import com.eldaren.prints.news.utils.PhoneNumberHelper;
import com.eldaren.prints.news.utils.ToastUtils;

public class SetPwdActivity extends BaseActivity implements View.OnClickListener {
    private Button nextButton;
    private EditText pwdEditText, phoneEditText;
    /**
     * Sent on unchanged to GetCodeActivity as extra_op_type; stays 0 when the Intent carries no
     * such extra.
     */
    private int opType = 0;//0 注册 1 修改（设置）密码
    private ImageView clearPwdImageView;
    private ImageView clearPhoneImageView;
    private PhoneNumberHelper accountHelper;
    private String phone;
    /**
     * When false, the phone field is disabled and typing never makes its clear icon visible, so a
     * preset number stays as given.
     */
    private boolean phoneEditable = true;

    @Override
    protected void initState(Bundle savedInstanceState) {
        accountHelper = new PhoneNumberHelper(this);
        Intent intent = getIntent();
        if (intent != null) {
            opType = intent.getIntExtra("extra_op_type", 0);
            phone = intent.getStringExtra("key_phone");
            phoneEditable = intent.getBooleanExtra("extra_is_edit", true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_pwd;
    }

    @Override
    protected void initData() {
        setTitleRes(R.string.title_register);
        showBackButton();
        nextButton = (Button) findViewById(R.id.next_btn);
        pwdEditText = (EditText) findViewById(R.id.pwd_edittext);
        // Title and hint are first set for sign-up and are overwritten here only for op type 1.
        if (opType == 1) {
            setTitleRes(R.string.text_set_pwd);
            pwdEditText.setHint(R.string.text_set_new_pwd);
        }
        // Starts disabled; only the phone watcher enables it. The setText call at the end of this
        // method fires that watcher, so a valid preset number enables the button at once.
        nextButton.setEnabled(false);
        clearPwdImageView = (ImageView) findViewById(R.id.clear_pwd_imageview);
        clearPhoneImageView = (ImageView) findViewById(R.id.clear_phone_imageview);
        clearPwdImageView.setOnClickListener(this);
        clearPhoneImageView.setOnClickListener(this);
        pwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible exactly while the password field holds any text.
                if (s.toString().length() > 0) {
                    clearPwdImageView.setVisibility(View.VISIBLE);
                } else {
                    clearPwdImageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        phoneEditText = (EditText) findViewById(R.id.phone_edittext);
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (str.length() > 0) {
                    if (phoneEditable) {
                        clearPhoneImageView.setVisibility(View.VISIBLE);
                    }
                    // matches() needs the whole text to fit, so it must be exactly 11 characters
                    // beginning with 1.
                    if (!str.matches("1[34578][0-9]{9}")) {
                        nextButton.setEnabled(false);
                    } else {
                        nextButton.setEnabled(true);
                    }
                } else {
                    // Emptying the field hides the clear icon even when the phone is not editable,
                    // and disables next.
                    clearPhoneImageView.setVisibility(View.GONE);
                    nextButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        // The device's own number is tried only when no phone came with the Intent; any exception
        // is logged and ignored, and the field is then filled with whatever phone holds.
        if (TextUtils.isEmpty(phone)) {
            try {
                phone = accountHelper.getPhoneNumber();
            } catch (Exception e) {
                LogUtils.info("xxx", "无权限");
            }
        }
        phoneEditText.setText(phone);
        phoneEditText.setEnabled(phoneEditable);
        pwdEditText.requestFocus();
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the request code used for GetCodeActivity in onClick; a 200 from it is forwarded
        // to whoever started this screen, and SettingActivity checks for the same pair.
        if (requestCode == 100 && resultCode == 200) {
            setResult(200);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                String pwd = pwdEditText.getText().toString();
                String account = phoneEditText.getText().toString();
                // A password made only of whitespace counts as empty and is cleared. Otherwise the
                // untrimmed length must reach 6, so "  ab  " passes both checks and is sent
                // exactly as typed.
                if (TextUtils.isEmpty(pwd.trim())) {
                    pwdEditText.setText("");
                    ToastUtils.showToast(R.string.text_prompt_password);
                } else if (pwd.length() < 6) {
                    ToastUtils.showToast(R.string.text_error_invalid_password);
                } else {
                    // The phone text is not rechecked here, since only a pattern match in the
                    // watcher enables the button and any later edit re-runs that check.
                    Intent intent = new Intent(this, GetCodeActivity.class);
                    intent.putExtra("extra_op_type", opType);
                    intent.putExtra("account", account);
                    intent.putExtra("pwd", pwd);
                    startActivityForResult(intent, 100);
                }
                break;
            case R.id.clear_pwd_imageview:
                pwdEditText.setText("");
                break;
            case R.id.clear_phone_imageview:
                phoneEditText.setText("");
                break;
            default:
                break;
        }
    }
}
