package com.eldaren.prints.news.common;

final class UploadCancelChecker implements com.qiniu.android.storage.UpCancellationSignal {

    private static final UploadCancelChecker INSTANCE = new UploadCancelChecker();

    private UploadCancelChecker() {}

    public static com.qiniu.android.storage.UpCancellationSignal getInstance() {
        return INSTANCE;
    }

    /**
     * Always false; this one shared instance goes into every upload that Uploader starts.
     */
    @Override
    public boolean isCancelled() {
        return false;
    }

}
