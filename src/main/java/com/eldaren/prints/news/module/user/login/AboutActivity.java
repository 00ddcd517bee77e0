/*
 * Shows the about screen: the installed version name, a link to the agreement page and an update
 * entry. initData sends Api.reportAppInfo and parses the reply into versionInfo. onClick later
 * reads that value to choose between a no-update toast and the update dialog. A tap on update
 * before the reply arrives finds versionInfo null and gets the toast.
 */
package com.eldaren.prints.news.module.user.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.eldaren.prints.news.R;
import com.eldaren.prints.news.base.BaseActivity;
import com.eldaren.prints.news.base.ServerConfig;
import com.eldaren.prints.news.common.Navigator;
import com.eldaren.prints.news.module.user.VesionInfo;
import com.eldaren.prints.news.network.Api;
import com.eldaren.prints.news.network.ResultCallback;
import com.eldaren.prints.news.utils.DeviceUtils;
import com.eldaren.prints.news.utils.LogUtils;
import com.eldaren.prints.news.utils.ToastUtils;
import com.eldaren.prints.news.utils.UpdateUtils;

import org.json.JSONObject;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by ButterKnife.bind in onCreate through AboutActivity_ViewBinding, and null before
     * that call.
     */
    @BindView(R.id.tv_vesion)
    TextView tvVesion;
    /**
     * Set only from the server reply, so it stays null if the call fails or has not yet answered.
     */
    private VesionInfo versionInfo;

    @Override
    protected void initState(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initData() {

        setTitleRes(R.string.text_about);
        showBackButton();

        findViewById(R.id.vg_update).setOnClickListener(this);
        findViewById(R.id.vg_provision).setOnClickListener(this);

        // Gson maps the whole JSON reply onto VesionInfo, so the names in the reply must match
        // that class's fields.
        Api.reportAppInfo(this, new ResultCallback() {
            @Override
            public void onResult(JSONObject jsonObject, int status, String message, String desc) {
                LogUtils.info("xxx", jsonObject.toString());
                Gson gson = new Gson();
                versionInfo = gson.fromJson(jsonObject.toString(), VesionInfo.class);
                // Shown for code 1 with a version above the installed version code. The marker is
                // only ever made visible here and never hidden again.
                if (versionInfo.getCode() == 1 && versionInfo.getVersion() > DeviceUtils.getVersionCode(AboutActivity.this)) {
                    findViewById(R.id.tv_new).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure() {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vg_provision:
                // AGREEMENT_URL is a format string, and the device channel fills its placeholder.
                String url = String.format(ServerConfig.AGREEMENT_URL, DeviceUtils.getChannel());
                LogUtils.info("xxx", "url-- " + url);
                Navigator.openWebViewSimple(AboutActivity.this, url, getString(R.string.text_provision), false);

                break;

            case R.id.vg_update:
                // Only code 0 counts as no update. Any other code opens the dialog, even one for
                // which the new-version marker would stay hidden.
                if (versionInfo == null || versionInfo.getCode() == 0) {
                    ToastUtils.showToast(R.string.toast_not_new_vesion);
                } else {
                    UpdateUtils.showUpdateDialog(this, versionInfo);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // The version label comes from the installed package, not from the server reply, so it is
        // set once here.
        String vName = DeviceUtils.getVersionName(this);
        String versionText = getString(R.string.text_vesion_name, vName);
        tvVesion.setText(versionText);

    }

}
