/*
 * Edits the display name. The current name arrives as key_body and is prefilled, input is capped
 * at 8 characters by a length filter, and saving sends the trimmed name to updateProfile with tag
 * set_name. A status 0 reply sets result 200 and closes the screen; other statuses and failures
 * leave it open with no message.
 */
package com.eldaren.prints.news.module.user.login;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.base.BaseActivity;
import com.eldaren.prints.news.network.DataCallback;
import com.eldaren.prints.news.utils.StringUtils;

public class UserInfoSetActivity extends BaseActivity implements DataCallback {
    private String name;
    private EditText edtName;
    private UserInfoApi api;

    @Override
    protected void initState(Bundle savedInstanceState) {
        if (getIntent() != null) {
            name = getIntent().getStringExtra("key_body");
        }
        api = new UserInfoApi();
    }

    @Override
    public void onResult(Object other, int statusCode, String errMsg, String tag) {
        if (statusCode == 0) {
            setResult(200);
            finish();
        }
    }

    void onSaveClick(View view) {
        String str = edtName.getText().toString().trim();
        // A name that fails StringUtils.isValidName is dropped without a message, and no request
        // is sent.
        if (StringUtils.isValidName(str)) {
            api.updateProfile(this, str, "", "set_name", this);
        }
    }

    @Override
    public void onFailure() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info_set;
    }

    @Override
    protected void initData() {
        showBackButton();
        setNextText(R.string.text_btn_save, UserInfoSetClickListener.create(this));
        edtName = (EditText) findViewById(R.id.et_input);
        edtName.setText(name);
        setTitleRes(R.string.text_name);
        edtName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        edtName.setHint(R.string.hint_input_name);
    }

}
