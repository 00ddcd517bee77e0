/*
 * Replaces the process-wide uncaught exception handler once init is called, then on a crash shows
 * a short error toast, reports the throwable through UmengAnalytics and kills the process. The
 * previous handler is kept and used only when the throwable is null and a previous handler exists.
 */
package com.eldaren.prints.news.crash;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.utils.LogUtils;
import com.eldaren.prints.news.utils.UmengAnalytics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = CrashHandler.class.getSimpleName();

    private static CrashHandler INSTANCE =  new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;

    private Context context;

    private Map<String, String> infoMap = new HashMap<String, String>();

    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    private CrashHandler() { }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before the crashes it should catch; the stored context is used for both the toast
     * and the report.
     */
    public void init(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable; in every other case, and when
        // no previous handler exists, the process waits 2500 ms so the toast and report can go
        // out, then is killed.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                Thread.sleep(2500);
            } catch (InterruptedException e) {
                LogUtils.error(TAG, "error : ", e);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        ex.printStackTrace();

        // A new thread prepares its own Looper because Toast needs one on the thread that shows
        // it; Looper.loop keeps that thread alive while the toast is shown.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(context, R.string.text_error_crush, Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();

        UmengAnalytics.reportError(context, ex);

        return true;
    }

}
