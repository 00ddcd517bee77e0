/*
 * Forwards page resume and pause, named events and reported errors to the Umeng MobclickAgent,
 * each method passing its Context and argument through unchanged, with no checks and no state of
 * its own.
 */
package com.eldaren.prints.news.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计功能封装
 */

public class UmengAnalytics {

    /**
     * 友盟记录Activity页面恢复
     */
    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    /**
     * 友盟统计事件触发
     */
    public static void onEvent(Context context, String id) {
        MobclickAgent.onEvent(context, id);
    }

    /**
     * 上报错误
     */
    public static void reportError(Context context, Throwable error) {
        MobclickAgent.reportError(context, error);
    }

    /**
     * 友盟记录页面暂停Activity
     */
    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }
}
