/*
 * Application entry point that keeps a static handle to itself and to app-wide clients. onCreate
 * stores the instance, then starts BaseService, installs the crash handler, sets a 10-second HTTP
 * timeout and creates the QQ and WeChat SDK clients. BaseActivity pushes each created screen onto
 * activityStack and removes it when the screen is destroyed.
 */
package com.eldaren.prints.news.base;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.eldaren.okhttp.HttpClientManager;
import com.eldaren.prints.news.crash.CrashHandler;
import com.eldaren.prints.news.utils.WebSocketManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.Stack;
import java.util.concurrent.TimeUnit;

public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static WebSocketManager webSocketManager;

    public static Tencent tencentApi;

    public static IWXAPI wxApi;

    /**
     * Returns null until onCreate has run.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    private Stack<Activity> activityStack = new Stack<>();
    private Stack<Service> serviceStack = new Stack<>();

    private void initCrashHandler() {
        // 崩溃异常统计
        CrashHandler.getInstance().init(getApplicationContext());
    }

    private void initHttp() {
        HttpClientManager.getInstance().setTimeout(10, TimeUnit.SECONDS);

    }

    public void addActivity(Activity activity) {
        activityStack.push(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes the first matching entry wherever it sits in the stack; an activity that is not
        // present is ignored.
        activityStack.remove(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that anything started below which calls getInstance already sees it.
        instance = this;
        webSocketManager = WebSocketManager.getInstance();
        // 启动基础服务
        startService(new Intent(this, BaseService.class));
        initCrashHandler();
        initHttp();
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", instance);
        // 注册微信APP ID
        wxApi = WXAPIFactory.createWXAPI(instance, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

    }
}
