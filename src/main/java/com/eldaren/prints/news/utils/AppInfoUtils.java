/*
 * Reads the running app's own package record from the PackageManager and copies its label, icon,
 * package name, APK path, version name and code, and a system-app check into an AppInfo value.
 * getAppInfo looks up the package and then hands the PackageInfo to readAppInfo, which does all
 * the loading. If the lookup fails, no AppInfo is built and null is returned. AppInfo is a plain
 * holder whose constructor fills every field through its setters.
 */
package com.eldaren.prints.news.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class AppInfoUtils {
    /**
     * Returns null when the package lookup throws NameNotFoundException, so callers must handle a
     * null result.
     */
    public static AppInfo getAppInfo(Context context) {
        AppInfo appInfo = null;
        PackageManager pm = context.getPackageManager();// 得到pm对象
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getApplicationContext().getPackageName(), 0);// 通过getPackageName()包名获得包的信息
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // flag 标志0表示获取普通应用信息；
        if (null != packageInfo) {
            appInfo = readAppInfo(pm, packageInfo);
        }
        return appInfo;
    }

    /**
     * 获取apk程序信息[名称，图标，包名]
     */
    private static AppInfo readAppInfo(PackageManager pm, PackageInfo packageInfo) {
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        String appName = applicationInfo.loadLabel(pm).toString();
        Drawable drawable = applicationInfo.loadIcon(pm);// 获取应用程序图标
        String packageName = packageInfo.packageName;
        String sourceDir = applicationInfo.sourceDir;
        String versionName = packageInfo.versionName;
        int versionCode = packageInfo.versionCode;
        // Both user-app values come from the same test and are always equal. The result is true
        // when the FLAG_SYSTEM bit is clear: that flag is the lowest bit, so the masked value is
        // then 0 rather than 1.
        boolean isUserApp = (applicationInfo.flags & applicationInfo.FLAG_SYSTEM) != 1;
        boolean isUserAppFlag = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1;
        return new AppInfo(appName, drawable, packageName, sourceDir, versionName, versionCode, isUserApp, isUserAppFlag);
    }

    /**
     * Holds one snapshot of package data. Every field is set once by the constructor, and only the
     * version name and code have getters.
     */
    public static class AppInfo {

        private String appName;
        private boolean isUserApp;
        private Drawable icon;
        private String packageName;
        private boolean isUserAppFlag;
        private String sourceDir;
        private String versionName;
        private int versionCode;

        /**
         * The argument order differs from the field order: the two booleans come last, isUserApp
         * before isUserAppFlag, so keep that order when calling.
         */
        public AppInfo(String appName, Drawable icon, String packageName, String sourceDir, String versionName, int versionCode, boolean isUserApp, boolean isUserAppFlag) {
            super();
            setAppName(appName);
            setIcon(icon);
            setPackageName(packageName);
            setSourceDir(sourceDir);
            setVersionName(versionName);
            setVersionCode(versionCode);
            setUserApp(isUserApp);
            setUserAppFlag(isUserAppFlag);
        }

        public String getVersionName() {
            return versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setUserApp(boolean userApp) {
            isUserApp = userApp;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setUserAppFlag(boolean userAppFlag) {
            isUserAppFlag = userAppFlag;
        }

        public void setSourceDir(String sourceDir) {
            this.sourceDir = sourceDir;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }
    }
}
