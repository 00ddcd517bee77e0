/*
 * Second step of registration or password reset. The phone number and password arrive in the
 * intent; the user requests a verification code, types it and submits. opType from the intent
 * picks the flow, 0 for registration and 1 for reset, and steers the request type, the title and
 * the submit call. An inline callback answers code requests and starts a 60-second resend
 * countdown through timerHandler. This activity's own onResult answers submits and returns 200 to
 * the caller on success.
 */
package com.eldaren.prints.news.module.user.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.base.BaseActivity;
import com.eldaren.prints.news.base.ServerConfig;
import com.eldaren.prints.news.common.Navigator;
import com.eldaren.prints.news.network.Api;
import com.eldaren.prints.news.network.ResultCallback;
import com.eldaren.prints.news.utils.DeviceUtils;
import com.eldaren.prints.news.utils.LogUtils;
import com.eldaren.prints.news.utils.ToastUtils;

import org.json.JSONObject;

public class GetCodeActivity extends BaseActivity implements
        View.OnClickListener, ResultCallback {

    /**
     * 0 means registration and 1 means reset. Any other value makes both code requests and submits
     * do nothing.
     */
    private int opType = 0;
    private LoginApi accountPresenter;

    private EditText codeEditText;
    private Button getCodeButton;
    private String phone;
    private String password;
    /**
     * Starts checked, so registration is allowed until the user unticks the box.
     */
    private boolean agreed = true;

    @BindView(R.id.iv_choose)
    ImageView ivChoose;

    private void requestVerifyCode() {
        String reqType = null;

        if (opType == 0) {
            reqType = "reg";
        } else if (opType == 1) {
            reqType = "resetpasswd";
        }

        // The waiting dialog is shown only when a request is actually sent, and each callback path
        // dismisses it.
        if (reqType != null) {
            showWaiting(true);
            Api.requestVerifyCode(this, phone, reqType, "",
                    new ResultCallback() {

                        @Override
                        public void onResult(JSONObject jsonObject, int status,
                                             String message, String desc) {
                            LogUtils.info("xxx", jsonObject.toString());
                            dismissDialog();
                            // Status 0 locks the button and queues the first tick one second
                            // later, carrying 60. The label is set to 60s here because the handler
                            // only writes after decrementing.
                            if (status == 0) {
                                ToastUtils.showToast(R.string.text_get_ver_code_successful);
                                getCodeButton.setEnabled(false);
                                Message msg = Message.obtain();
                                msg.what = 1;
                                msg.obj = 60;
                                getCodeButton.setText("60s");
                                timerHandler.sendMessageDelayed(msg, 1000);
                            } else if (status == 7) {
                                ToastUtils.showToast(R.string.text_get_ver_code_user_not_exists);
                            } else if (status == 8) {
                                ToastUtils.showToast(R.string.text_get_ver_code_user_exists);
                            } else if (status == 9) {
                                ToastUtils.showToast(R.string.text_get_ver_code_today_reqtimes);
                            } else if (status == 10) {
                                ToastUtils.showToast(R.string.text_get_ver_code_maintenance);
                            } else {
                                ToastUtils.showToast(R.string.text_get_ver_code_failed);
                            }
                        }

                        @Override
                        public void onFailure() {
                            dismissDialog();
                            ToastUtils.showToast(R.string.text_get_ver_code_failed);
                        }

                    });
        }

    }


    @Override
    protected void initState(Bundle savedInstanceState) {
        // Binds ivChoose, which initData uses for the agreement toggle.
        ButterKnife.bind(this);
        accountPresenter = new LoginApi();
        Intent intent = getIntent();
        if (intent != null) {
            // Without an intent, opType stays 0 and phone and password stay null.
            opType = intent.getIntExtra("extra_op_type", 0);
            phone = intent.getStringExtra("account");
            password = intent.getStringExtra("pwd");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_code;
    }

    @Override
    protected void initData() {

        setTitleRes(R.string.title_register);
        showBackButton();

        ivChoose.setOnClickListener(this::toggleAgreement);
        Button nextButton = (Button) findViewById(R.id.register_next_btn);
        // The reset flow hides the agreement row, so the agreement flag plays no part in it.
        if (opType == 1) {
            setTitleRes(R.string.text_check_phone);
            nextButton.setText(R.string.text_check);
            findViewById(R.id.protocol_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.protocol_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.protocol_textview).setOnClickListener(this);
        }
        EditText phoneEditText = (EditText) findViewById(R.id.phone_edittext);
        if (phone != null) {
            phoneEditText.setText(phone);
        }
        codeEditText = (EditText) findViewById(R.id.code_edittext);
        getCodeButton = (Button) findViewById(R.id.get_ver_code_btn);
        getCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // The phone number is fixed by the earlier step, so it is shown and the field is disabled.
        phoneEditText.setText(phone);
        phoneEditText.setEnabled(false);

    }

    /**
     * Handles replies from LoginApi.registerUser and resetPassword, which both receive this
     * activity as their callback.
     */
    @Override
    public void onResult(JSONObject jsonObject, int status, String message,
                         String tag) {
        dismissDialog();
        LogUtils.info("xxx", jsonObject.toString());
        if (status == 0) {
            // Success is reported with result code 200 rather than RESULT_OK.
            setResult(200);
            finish();
        } else {
            int textRes = R.string.text_error_extra_error;
            // Negative statuses map to specific messages, with -1 and -3 sharing the generic one.
            // Unlisted statuses, positive ones included, show the server-error text.
            switch (status) {
                case -1:
                case -3:
                    textRes = R.string.text_error_extra_error;
                    break;
                case -5:
                    textRes = R.string.text_error_code_timeout;
                    break;
                case -6:
                    textRes = R.string.text_error_code_error;
                    break;
                case -4:
                    textRes = R.string.text_error_not_get_code;
                    break;
                case -2:
                    textRes = R.string.text_error_user_exists;
                    break;
                default:
                    textRes = R.string.text_error_server_error;
            }
            ToastUtils.showToast(textRes);
        }
    }

    /**
     * Flips the agreement flag and shows the ticked or unticked icon to match.
     */
    void toggleAgreement(View v) {
        agreed = !agreed;
        ivChoose.setImageResource(agreed ? R.mipmap.icon_checkbox_sel_pre : R.mipmap.icon_checkbox_sel_disable);
    }

    @Override
    public void onFailure() {
        // A failed submit only closes the waiting dialog and shows no message.
        dismissDialog();
    }

    // Counts the resend button down once per second
    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler() {
        // Each message carries the seconds left. When 0 arrives the result is -1, which restores
        // the resend text and re-enables the button.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Message msg_next = Message.obtain();
                    msg_next.what = 1;
                    // Trace from the first tick: 60 becomes 59 and shows 59s, and so on until 0
                    // shows 0s. The tick after that restores the button, about 61 seconds after
                    // the request.
                    int time = (Integer) msg.obj - 1;
                    msg_next.obj = time;
                    if (time >= 0) {
                        getCodeButton.setText(time + "s");
                        timerHandler.sendMessageDelayed(msg_next, 1000);
                    } else {
                        getCodeButton.setText(R.string.text_resend);
                        getCodeButton.setEnabled(true);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Stops the countdown, so no tick reaches the closed screen.
        timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button is disabled during a countdown, so repeat requests must wait for it to
            // end.
            case R.id.get_ver_code_btn:
                requestVerifyCode();
                break;
            case R.id.register_next_btn:
                String code = codeEditText.getText().toString();
                // An empty code is rejected before any flow-specific check.
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(R.string.text_input_ver_code);
                    return;
                }

                if (opType == 0) {
                    if (!agreed) {
                        ToastUtils.showToast(R.string.text_agree);
                        return;
                    }
                    showWaiting(true);
                    // The string after the code goes to LoginApi as the request tag, and the reply
                    // arrives in this activity's onResult.
                    accountPresenter.registerUser(this, phone, password, code,
                            "register", this);
                } else if (opType == 1) {
                    showWaiting(true);
                    accountPresenter.resetPassword(this, phone, password,
                            code, "update_pwd", this);
                }
                break;
            case R.id.protocol_textview:
                // Opens the same agreement page as the about screen, filled with the device
                // channel.
                String url = String.format(ServerConfig.AGREEMENT_URL, DeviceUtils.getChannel());
                Navigator.openWebViewSimple(GetCodeActivity.this, url, getString(R.string.text_protocol), false);
                break;
            default:
                break;
        }
    }

}
