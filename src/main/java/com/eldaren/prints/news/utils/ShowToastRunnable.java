package com.eldaren.prints.news.utils;

/**
 * Wraps a call to ToastUtils.showToastWithDuration as a Runnable so it can be posted and run
 * later.
 */
final class ShowToastRunnable implements Runnable {

    private final CharSequence sequence;
    private final int index;

    /**
     * Both fields are final, so the later call uses exactly the values given to create.
     */
    private ShowToastRunnable(CharSequence sequence, int index) {
        this.sequence = sequence;
        this.index = index;
    }

    public static Runnable create(CharSequence sequence, int index) {
        return new ShowToastRunnable(sequence, index);
    }

    @Override
    public void run() {
        ToastUtils.showToastWithDuration(sequence, index);
    }
}
