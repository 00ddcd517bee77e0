/*
 * One shared, stateless progress callback that Uploader places in the UploadOptions of every
 * upload it starts.
 */
package com.eldaren.prints.news.common;

import com.qiniu.android.storage.UpProgressHandler;

final class UploadProgressHandler implements UpProgressHandler {

    private static final UploadProgressHandler INSTANCE = new UploadProgressHandler();

    private UploadProgressHandler() {
    }

    public static UpProgressHandler getInstance() {
        return INSTANCE;
    }

    // progress updates are ignored
    @Override
    public void progress(String key, double percent) {
    }

}
