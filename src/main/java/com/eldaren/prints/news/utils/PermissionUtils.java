/*
 * Wraps RxPermissions requests for storage and camera access. On a grant the caller's callback
 * runs. On a refusal, a dialog asks the user to enable the permission in the app's settings, and
 * the callback is not called.
 */
package com.eldaren.prints.news.utils;

import android.Manifest;
import android.content.Context;

import com.eldaren.prints.news.R;
import com.tbruyelle.rxpermissions.RxPermissions;

public class PermissionUtils {

    public static void requestWriteStoragePermission(Context context, PermissionGrantedCallback callback) {
        RxPermissions.getInstance(context)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        callback.onGranted();
                    } else {
                        OkDialogUtils.showDialog(context, R.string.text_open_read_external_storage_permission, R.string.text_open_app_permission, null);
                    }
                });
    }

    /**
     * Camera and read-storage access are requested together and yield a single result, which is
     * true only when both are granted.
     */
    public static void requestCameraPermission(Context context, PermissionGrantedCallback callback) {
        RxPermissions.getInstance(context)
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        callback.onGranted();
                    } else {
                        OkDialogUtils.showDialog(context, R.string.text_open_camera_permission, R.string.text_open_app_permission, null);
                    }
                });
    }

    /**
     * Invoked only on a grant; there is no hook for a denial.
     */
    public interface PermissionGrantedCallback {
        void onGranted();
    }
}
