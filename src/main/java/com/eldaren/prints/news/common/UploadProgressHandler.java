package com.eldaren.prints.news.common;

import com.qiniu.android.a.h;

final class UploadProgressHandler implements h {

    private static final UploadProgressHandler INSTANCE = new UploadProgressHandler();

    private UploadProgressHandler() {
    }

    /**
     * This single shared instance is passed into every upload that Uploader starts.
     */
    public static h getInstance() {
        return INSTANCE;
    }

    // progress updates are ignored
    @Override
    public void a(String s, double v) {
    }

}
