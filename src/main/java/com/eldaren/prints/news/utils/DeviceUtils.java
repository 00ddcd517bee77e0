/*
 * Static helpers that read locale, build, package and identifier values on each call. Variants
 * without a Context use the application instance or the stored preferences instead. Version code
 * and name come from AppInfoUtils, giving 0 and empty text when it returns null.
 */
package com.eldaren.prints.news.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.eldaren.prints.news.base.BaseApplication;
import com.eldaren.prints.news.common.AppPrefs;

import java.util.Locale;
import java.util.UUID;

/**
 * Device, locale, channel and version values sent to the server.
 */
public class DeviceUtils {

    public static String getLanguage() {
        // Only the language part, such as "en", without the country.
        return Locale.getDefault().getLanguage();
    }

    /**
     * The version code as text: the update server compares it as a number with its latest version.
     */
    public static String getAppVersion(Context context) {
        // Version code 42 is sent as "42"; without app info this is "0".
        return String.valueOf(getVersionCode(context));
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The UMENG_CHANNEL meta-data of the application, or "official" when it is missing.
     */
    public static String getChannel(Context context) {
        try {
            // Any failure here is printed and falls through to the default.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                // String.valueOf also turns a meta-data value that is not text, such as a number,
                // into text.
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "official";
    }

    public static String getChannel() {
        return getChannel(BaseApplication.getInstance());
    }

    /**
     * Never empty: the stored id, else the telephony id, else ANDROID_ID, else a random UUID.
     */
    public static String getDeviceId(Context context) {
        // The stored id wins whenever it is present; this method only reads it and does not save
        // the value it finds.
        String deviceId = AppPrefs.getInstance().getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            try {
                // getDeviceId can throw, for instance SecurityException without phone-state
                // permission; that is printed and the next source is tried.
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(deviceId)) {
            // A new random value on each call that reaches this step.
            deviceId = UUID.randomUUID().toString();
        }
        return deviceId;
    }

    public static String getDeviceId() {
        // Returns the stored id as is, with none of the fallbacks getDeviceId(Context) tries.
        return AppPrefs.getInstance().getDeviceId();
    }

    public static String getDeviceInfo() {
        // The same value as getDeviceId().
        return AppPrefs.getInstance().getDeviceId();
    }

    public static int getVersionCode(Context context) {
        AppInfoUtils.AppInfo appInfo = AppInfoUtils.getAppInfo(context);
        // Gives 0 when AppInfoUtils has no info.
        return appInfo == null ? 0 : appInfo.getVersionCode();
    }

    public static String getVersionName(Context context) {
        AppInfoUtils.AppInfo appInfo = AppInfoUtils.getAppInfo(context);
        return appInfo == null ? "" : appInfo.getVersionName();
    }

    public static boolean isNetworkAvailable(Context context) {
        // Delegates the check to the WebSocketManager instance.
        return WebSocketManager.getInstance().isNetworkAvailable(context);
    }
}
