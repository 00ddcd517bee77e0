/*
 * Runs on the main thread, posted by HttpHelper when a request fails. It first calls the
 * callback's onFailure. It then picks a toast or a logout by searching the exception message for
 * the simple names of EOFException, UnknownHostException and IOException.
 */
package com.eldaren.prints.news.network;

import android.content.Context;
import android.text.TextUtils;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.utils.ToastUtils;

import java.io.EOFException;
import java.io.IOException;
import java.net.UnknownHostException;

final class ErrorTask implements Runnable {

    private final Exception error;
    private final ResultCallback callback;
    private final Context context;

    private ErrorTask(Exception error, ResultCallback callback, Context context) {
        this.error = error;
        this.callback = callback;
        this.context = context;
    }

    public static Runnable create(Exception error, ResultCallback callback, Context context) {
        return new ErrorTask(error, callback, context);
    }

    @Override
    public void run() {
        // A null error returns at once, so the callback is not told of the failure.
        if (error == null) {
            return;
        }
        if (callback != null) {
            callback.onFailure();
        }

        String message = error.getMessage();
        // Matching is on the message text, not the exception type. For example, a message
        // containing "EOFException" shows the server error toast, then logs out with a second
        // toast. A null or empty message shows nothing.
        if (!TextUtils.isEmpty(message)) {
            if (message.contains(EOFException.class.getSimpleName())) {
                ToastUtils.showToast(R.string.text_error_server_error);
                HttpHelper.logout(context, R.string.text_login_session_timeout);
            } else if (message.contains(UnknownHostException.class.getSimpleName())) {
                ToastUtils.showToast(R.string.text_check_network);
            } else if (message.contains(IOException.class.getSimpleName())) {
                HttpHelper.logout(context,R.string.text_login_session_timeout);
            } else {
                ToastUtils.showToast(R.string.text_check_network);
            }
        }
    }
}
