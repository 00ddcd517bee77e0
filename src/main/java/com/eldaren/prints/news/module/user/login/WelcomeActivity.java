/*
 * Start screen that requests storage and phone-state permissions once, records a device id,
 * prepares the request layer and then opens MainActivity after a delay of 3000 ms. A logged-in
 * user goes straight to Api.init; otherwise a temporary uid is requested first and stored on
 * success. Every outcome of that request (success, error status or failure) schedules the same
 * delayed jump. A refused permission instead shows a dialog that finishes the activity. QbSdk
 * setup is started in initData with empty callbacks.
 */
package com.eldaren.prints.news.module.user.login;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.base.BaseActivity;
import com.eldaren.prints.news.common.AppPrefs;
import com.eldaren.prints.news.module.home.MainActivity;
import com.eldaren.prints.news.network.Api;
import com.eldaren.prints.news.network.DataCallback;
import com.eldaren.prints.news.utils.DeviceUtils;
import com.eldaren.prints.news.utils.JsonUtils;
import com.eldaren.prints.news.utils.OkDialogUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 应用入口
 */
public class WelcomeActivity extends BaseActivity implements DataCallback {
    private WelcomeHandler handler;
    /**
     * Makes onResume send the permission request only once per instance, even though onResume runs
     * again each time the screen returns to the foreground.
     */
    private boolean permissionRequested;

    /**
     * 设置设备号
     */
    private void initDeviceId() {
        String did = DeviceUtils.getDeviceId(this);
        AppPrefs.getInstance().setDeviceId(did);
        if (AppPrefs.getInstance().isLogin()) {
            Api.init();
            goToMainDelayed();
        } else {
            new UserInfoApi().requestTempUid(this, "get_temp_uid", this);
        }
    }

    /**
     * 延时跳转首页
     */
    private void goToMainDelayed() {
        // Removing any pending message first means that repeated calls restart the 3000 ms
        // countdown instead of queueing two launches of MainActivity.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    protected void initState(Bundle savedInstanceState) {

    }

    void onPermissionResult(Boolean granted) {
        if (granted) {
            initDeviceId();
        } else {
            // The dialog's action finishes the activity; no new request is made, because
            // permissionRequested stays true.
            OkDialogUtils.showDialog(this, R.string.text_open_read_external_storage_permission, R.string.text_open_app_permission, this::finish);
        }
    }

    @Override
    public void onResult(Object result, int statusCode, String errMsg, String tag) {
        //判断请求结果
        if (statusCode == 0) {
            // A reply without uid stores 0; Api.init is still called before the jump is scheduled.
            int uid = JsonUtils.getInt((JSONObject) result, "uid", 0);
            AppPrefs.getInstance().setUid(uid);
            Api.init();
            goToMainDelayed();
        } else {
            goToMainDelayed();
        }
    }

    @Override
    public void onFailure() {
        goToMainDelayed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initData() {
        handler = new WelcomeHandler(this);
        // Swipe-back is disabled for this screen.
        com.jude.swipbackhelper.SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        //X5内核初始化，服务预加载
        QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {

            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
            }

            @Override
            public void onInstallFinish(int i) {

            }

            @Override
            public void onDownloadProgress(int i) {

            }
        });
        QbSdk.initX5Environment(this, callback);
    }

    @Override
    protected void onResume() {
        //如果设备未授权，发起授权请求
        if (!permissionRequested) {
            permissionRequested = true;
            // RxPermissions emits a single value for the whole request, and that value is true
            // only when both permissions are granted.
            com.tbruyelle.rxpermissions.RxPermissions.getInstance(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
                .subscribe(WelcomeResultAction.create(this));
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A screen that was left opens no MainActivity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 跳转到主页
     */
    static class WelcomeHandler extends Handler {
        // 弱引用持有Activity
        private final WeakReference<WelcomeActivity> activityRef;

        WelcomeHandler(WelcomeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped and MainActivity
            // is not opened.
            WelcomeActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // 0 is the only message that goToMainDelayed sends.
                    case 0:
                        activity.startActivity(new Intent(activity, MainActivity.class));
                        activity.finish();
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
