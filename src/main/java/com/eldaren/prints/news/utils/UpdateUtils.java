/*
 * Checks the server for a newer app version, downloads the APK and opens the system installer.
 * checkUpdate sends app info through Api, turns the JSON reply into a VesionInfo with Gson and
 * passes it to showUpdateDialog, whose upgrade button asks for storage permission and then calls
 * downloadApk. downloadApk shows a progress dialog and streams the file on a background thread,
 * which posts code 1, 2 or 3 to the static handler; the handler updates the bar, closes the dialog
 * and installs. All progress, dialog, path and context state lives in static fields, so one
 * download at a time is supported, and downloadApk must run before the handler needs the context.
 */
package com.eldaren.prints.news.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.eldaren.prints.news.R;
import com.eldaren.prints.news.base.BaseApplication;
import com.eldaren.prints.news.module.user.VesionInfo;
import com.eldaren.prints.news.network.Api;
import com.eldaren.prints.news.network.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

public class UpdateUtils {
    /**
     * Set by downloadApk and read later by hasSameSignature and installApk; it stays null until
     * the first download starts.
     */
    private static Context context;

    private static ProgressBar progressBar;

    private static Dialog downloadDialog;
    static Dialog updateDialog;
    /**
     * A percentage written by the download thread and read by the handler when it receives code 1.
     */
    private static int progress;
    // 判断是否取消更新
    static boolean cancelled = false;
    /**
     * The target file path, chosen anew by each downloadApk call and read by the handler when it
     * installs.
     */
    private static String apkPath = "";

    // 更新进度条
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Code 1 copies the latest shared progress value into the bar.
                progressBar.setProgress(progress);
            } else if (msg.what == 2 || msg.what == 3) {
                // Codes 2 and 3 both close the progress dialog, but only code 2 leads on to
                // installation.
                if (null != downloadDialog && downloadDialog.isShowing()) {
                    try {
                        downloadDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 安装文件
                File file = new File(apkPath);
                // Installs only after a complete download (message 2; a failed one sends 3), and only
                // a file whose package name matches this app and whose signer set equals the
                // installed one.
                if (msg.what == 2 && file.exists() && hasSameSignature(file)) {
                    installApk(file);
                }
            }
        }
    };


    /**
     * 下载APK
     *
     * @param url 更新版本下载地址
     * @param ctx 上下文信息
     */
    public static File downloadApk(final String url, Context ctx, final boolean cancelable) {
        context = ctx;
        cancelled = false;
        // The file goes to the external storage root when that storage is mounted, and otherwise
        // to the app cache directory. The fixed name means each download overwrites the previous
        // one, since FileOutputStream truncates the file.
        if (isSdCardMounted()) {
            apkPath = Environment.getExternalStorageDirectory().toString() + "/ys_toutiao.apk";
        } else {
            apkPath = BaseApplication.getInstance().getCacheDir().getAbsolutePath() + "/ys_toutiao.apk";
        }
        final File apkFile = new File(apkPath);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.dialog_has_down);
        View view = View.inflate(context, R.layout.progress, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        builder.setView(view);
        // When cancelable, the dialog gets a cancel button that sets cancelled. When not, the user
        // cannot dismiss it and must wait for the handler to close it.
        builder.setCancelable(cancelable);
        if (cancelable) {
            builder.setNegativeButton(R.string.text_btn_cancel, (dialog, which) -> {
                dialog.dismiss();
                // 取消下载APK
                cancelled = true;
            });
        }

        downloadDialog = builder.create();
        downloadDialog.setCancelable(cancelable);
        downloadDialog.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    URL url1 = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
                    conn.connect();
                    int len = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int count = 0;
                    byte[] buffer = new byte[1024];
                    while (true) {
                        // read returns -1 at end of stream, which ends the loop and sends code 2.
                        int numread = is.read(buffer);
                        count += numread;
                        // 计算进度条位置
                        progress = (int) (((float) count / len) * 100);
                        // 更新进度
                        handler.sendEmptyMessage(1);
                        if (numread <= 0) {
                            // 下载完成通知安装
                            handler.sendEmptyMessage(2);
                            break;
                        }
                        // 写入文件
                        fos.write(buffer, 0, numread);
                        // Cancellation is checked only after a chunk is written, so up to 1024
                        // more bytes reach the file. No code 2 is sent, so nothing gets installed.
                        if (cancelled) {
                            break;
                        }
                    }
                    fos.close();
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // 下载失败，关闭进度框
                    handler.sendEmptyMessage(3);
                }

            }
        }.start();
        // Returned right away while the thread is still downloading, so the file may be partial or
        // absent.
        return apkFile;
    }


    /**
     * Only a successful reply reaches showUpdateDialog. onFailure does nothing, so a failed
     * request shows no message.
     */
    public static void checkUpdate(final Context context) {
        Api.reportAppInfo(context,new ResultCallback() {
            @Override
            public void onResult(JSONObject res, int ret, String errmsg, String pid) {
                LogUtils.info("xxx",res.toString());
                VesionInfo versionInfo = new Gson().fromJson(res.toString(), VesionInfo.class);
                showUpdateDialog(context, versionInfo);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    public static void showUpdateDialog(final Context context, final VesionInfo versionInfo) {
        boolean cancelable = true;
        // All three conditions must hold: the reply code is 1, the server version is above the
        // installed version code, and no update dialog is already showing. For example, server
        // version 12 against installed 11 with no dialog open proceeds, while 11 against 11 does
        // nothing.
        if (versionInfo.getCode() == 1
                && versionInfo.getVersion() > DeviceUtils.getVersionCode(context)
                && (updateDialog == null || !updateDialog.isShowing())) {
            AlertDialog.Builder vesionAlert = new AlertDialog.Builder(context);
            vesionAlert.setTitle(R.string.dialog_has_new_vesion);
            vesionAlert.setMessage(versionInfo.getContent());
            // An update_type of 0 makes the update optional: the dialog can be cancelled and gets
            // a "later" button. Any other value makes both this dialog and the download dialog
            // non-cancelable.
            cancelable = versionInfo.getUpdate_type() == 0 ? true : false;
            vesionAlert.setCancelable(cancelable);
            // The negative button starts the upgrade, and the download begins only after
            // write-storage permission is granted.
            vesionAlert.setNegativeButton(R.string.dialog_up_vesion, (dialog, which) -> {
                dialog.dismiss();
                boolean cancelable1 = versionInfo.getUpdate_type() == 0 ? true : false;
                PermissionUtils.requestWriteStoragePermission(context, () -> {
                    downloadApk(versionInfo.getUrl(), context, cancelable1);
                });
            });
            if (cancelable) {
                vesionAlert.setPositiveButton(R.string.dialog_later_say, (dialog, which) -> dialog.dismiss());
            }
            updateDialog = vesionAlert.create();
            updateDialog.setCancelable(cancelable);
            try {
                updateDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false on any exception, and also when the archive cannot be parsed, has no
     * signatures or names another package, or when the installed app has no signatures. Signers
     * are compared as sets, so their order and any duplicates do not matter.
     */
    private static boolean hasSameSignature(File apkFile) {
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || !packageName.equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    private static boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; any other state, such as a read-only mount, returns false and
        // sends the download to the cache directory.
        return state.equals(Environment.MEDIA_MOUNTED);
    }
}
