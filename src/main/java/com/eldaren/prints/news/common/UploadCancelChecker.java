/*
 * Shared Qiniu cancellation signal that always reports not cancelled, so each upload started by
 * Uploader runs until it completes or fails.
 */
package com.eldaren.prints.news.common;

final class UploadCancelChecker implements com.qiniu.android.storage.UpCancellationSignal {

    private static final UploadCancelChecker INSTANCE = new UploadCancelChecker();

    private UploadCancelChecker() {}

    public static com.qiniu.android.storage.UpCancellationSignal getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

}
