/*
 * Wraps a toast's text and duration in a Runnable so that showing it can be posted for later
 * execution. run hands both values to ToastUtils.showToastWithDuration, and the private
 * constructor leaves create as the only way to build one.
 */
package com.eldaren.prints.news.utils;

final class ShowToastRunnable implements Runnable {

    private final CharSequence sequence;
    private final int duration;

    private ShowToastRunnable(CharSequence sequence, int duration) {
        this.sequence = sequence;
        this.duration = duration;
    }

    public static Runnable create(CharSequence sequence, int duration) {
        return new ShowToastRunnable(sequence, duration);
    }

    @Override
    public void run() {
        ToastUtils.showToastWithDuration(sequence, duration);
    }
}
