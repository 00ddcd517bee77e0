/*
 * Settings screen offering a password change, an about page, a service phone row and logout; the
 * password and logout rows and a divider are shown only while logged in. ButterKnife binding in
 * initState must come before initData, which uses the bound views. Logout asks for confirmation in
 * a CommonDialog. A success reply clears the login flag, posts two AppEvents, opens LoginActivity,
 * closes this screen and fetches a new temporary uid. A completed password change (request 100,
 * result 200) also closes the screen.
 */
package com.eldaren.prints.news.module.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.base.BaseActivity;
import com.eldaren.prints.news.base.BaseApplication;
import com.eldaren.prints.news.common.AppPrefs;
import com.eldaren.prints.news.crash.AppEvent;
import com.eldaren.prints.news.network.Api;
import com.eldaren.prints.news.network.DataCallback;
import com.eldaren.prints.news.network.ResultCallback;
import com.eldaren.prints.news.utils.CallUtils;
import com.eldaren.prints.news.utils.JsonUtils;
import com.eldaren.prints.news.utils.LogUtils;
import com.eldaren.prints.news.widget.dialog.CommonDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.vg_must_phone)
    LinearLayout vgMustPhone;
    @BindView(R.id.tv_must_phone)
    TextView tvMustPhone;
    @BindView(R.id.vg_update_pd)
    LinearLayout vgUpdatePd;
    @BindView(R.id.vg_about_dog)
    LinearLayout vgAboutDog;
    @BindView(R.id.vg_out)
    LinearLayout vgOut;
    @BindView(R.id.lay_line)
    View layLine;
    private UserInfoApi settingPresenter;
    private String officialPhone;

    /**
     * Runs after logout. Api.warmUp is called first; only on status 0 is the returned uid stored,
     * and Api.init is called again so that later requests use it. A reply without uid stores 0,
     * and failures are ignored. The application object is the context because the calling activity
     * has already been finished.
     */
    private void requestTempUid() {
        Api.warmUp();
        new UserInfoApi().requestTempUid(BaseApplication.getInstance(), "get_temp_uid", new DataCallback() {
            @Override
            public void onResult(Object result, int statusCode, String errMsg, String tag) {
                if (statusCode == 0) {
                    int uid = JsonUtils.getInt((JSONObject) result, "uid", 0);
                    AppPrefs.getInstance().setUid(uid);
                    Api.init();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    protected void initState(Bundle savedInstanceState) {
        settingPresenter = new UserInfoApi();
        ButterKnife.bind(this);

        // vgMustPhone gets its own listener in initData, so onClick has no case for it.
        vgOut.setOnClickListener(this);
        vgUpdatePd.setOnClickListener(this);
        vgAboutDog.setOnClickListener(this);
    }

    /**
     * 退出登录
     */
    void logout(CommonDialog dialog, View view) {
        // The dialog is dismissed right away, before any reply. A non-zero code or a failure
        // leaves the login flag set and shows nothing.
        settingPresenter.logout(this, "", new ResultCallback() {
            @Override
            public void onResult(JSONObject obj, int code, String msg, String tag) {
                if (code == 0) {
                    AppPrefs.getInstance().setLogin(false);
                    EventBus.getDefault().post(new AppEvent(5));
                    EventBus.getDefault().post(new AppEvent(1));
                    startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                    finish();
                    requestTempUid();
                }
            }

            @Override
            public void onFailure() {
            }
        });
        dialog.dismiss();
    }

    void callOfficialPhone(View view) {
        CallUtils.showCallDialog(this, "0000-0000 0000");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initData() {
        setTitleRes(R.string.text_setting);
        showBackButton();
        officialPhone = getString(R.string.text_official_phone);
        tvMustPhone.setText(R.string.text_official_phone);
        vgMustPhone.setOnClickListener(SettingClickListener.create(this));

        // Login state is read once here, so the rows keep this visibility until the screen is
        // created again.
        if (!AppPrefs.getInstance().isLogin()) {
            findViewById(R.id.vg_out).setVisibility(View.GONE);
            vgUpdatePd.setVisibility(View.GONE);
            layLine.setVisibility(View.GONE);
        } else {
            findViewById(R.id.vg_out).setVisibility(View.VISIBLE);
            vgUpdatePd.setVisibility(View.VISIBLE);
            layLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 is the password change started in onClick. SetPwdActivity forwards 200 only
        // after its own code step has returned 200, and this screen then closes as well.
        if (requestCode == 100 && resultCode == 200) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vg_update_pd:
                Intent intent2 = new Intent(this, SetPwdActivity.class);
                // Op type 1 together with extra_is_edit false opens SetPwdActivity as a
                // set-password screen, with the stored login phone filled in and locked.
                intent2.putExtra("extra_op_type", 1);
                intent2.putExtra("extra_is_edit", false);
                String phone = AppPrefs.getInstance().getLoginPhone();
                LogUtils.info("xxx", phone);
                intent2.putExtra("key_phone", phone);
                intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent2, 100);
                break;
            case R.id.vg_about_dog:
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.vg_out:
                // The confirm listener is built from this activity and outPop, and logout takes
                // the dialog it must dismiss.
                CommonDialog outPop = CommonDialog.create(this);
                CommonDialog out = outPop.setMessage(R.string.dialog_out_really);
                out.setOnConfirmClickListener(SettingDialogClickListener.create(this, outPop))
                        .show();
                break;
        }
    }

}
