/*
 * Forwards a dialog's dismissal to the owning BaseActivity, which clears its dialog-showing flag.
 * BaseActivity.showDialog attaches a new one each time it shows its waiting dialog.
 */
package com.eldaren.prints.news.base;

import android.content.DialogInterface;

final class ActivityDismissListener implements DialogInterface.OnDismissListener {


    private final BaseActivity activity;

    public static DialogInterface.OnDismissListener create(BaseActivity activity) {
        return new ActivityDismissListener(activity);
    }

    private ActivityDismissListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.onDialogDismissed(dialog);
    }

}
