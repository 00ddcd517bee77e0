// Stand-in for RxPermissions 0.8.2 (com.tbruyelle.rxpermissions, RxJava 1), not served by Maven Central.
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import rx.Observable;
import rx.subjects.AsyncSubject;

/**
 * request emits true at once when every permission is already granted (always below API 23);
 * otherwise ShadowActivity asks for them and the Observable emits whether all were granted.
 */
public class RxPermissions {
    private static final SparseArray<AsyncSubject<Boolean>> PENDING = new SparseArray<>();
    private static int lastId;
    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context.getApplicationContext());
    }

    public Observable<Boolean> request(String... permissions) {
        if (Build.VERSION.SDK_INT < 23 || allGranted(permissions)) {
            return Observable.just(true);
        }
        AsyncSubject<Boolean> subject = AsyncSubject.create();
        PENDING.put(++lastId, subject);
        context.startActivity(new Intent(context, ShadowActivity.class)
                .putExtra(ShadowActivity.EXTRA_PERMISSIONS, permissions)
                .putExtra(ShadowActivity.EXTRA_ID, lastId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return subject;
    }

    private boolean allGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Called by ShadowActivity with the answer to request number id. */
    static void onResult(int id, int[] grantResults) {
        AsyncSubject<Boolean> subject = PENDING.get(id);
        if (subject == null) return;
        PENDING.remove(id);
        boolean granted = grantResults != null && grantResults.length > 0;
        for (int i = 0; granted && i < grantResults.length; i++) {
            granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        subject.onNext(granted);
        subject.onCompleted();
    }
}
