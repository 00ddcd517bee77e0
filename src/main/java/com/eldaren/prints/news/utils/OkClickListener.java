/*
 * Adapts an OkDialogUtils.OnOkClickListener to a view click: it runs the callback if one was
 * given, then dismisses whatever dialog OkDialogUtils.dialog holds at that moment.
 */
package com.eldaren.prints.news.utils;

import android.view.View;

final class OkClickListener implements View.OnClickListener {
    private final OkDialogUtils.OnOkClickListener listener;

    public static View.OnClickListener create(OkDialogUtils.OnOkClickListener listener) {
        return new OkClickListener(listener);
    }

    private OkClickListener(OkDialogUtils.OnOkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onConfirm();
        }

        try {
            OkDialogUtils.dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
