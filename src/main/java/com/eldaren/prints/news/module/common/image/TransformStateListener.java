/*
 * Wraps one ViewImageActivity1 as a SmoothImageView transform listener, held for the listener's
 * life; the private constructor leaves the static of factory as the only way to create it.
 */
package com.eldaren.prints.news.module.common.image;

/**
 * Passes each SmoothImageView transform state on to ViewImageActivity1.onTransformState.
 */
final class TransformStateListener implements SmoothImageView.TransformListener {
    private final ViewImageActivity1 activity;

    private TransformStateListener(ViewImageActivity1 activity) {
        this.activity = activity;
    }

    public static SmoothImageView.TransformListener of(ViewImageActivity1 activity) {
        return new TransformStateListener(activity);
    }

    @Override
    public void onTransform(int state) {
        // SmoothImageView reports 1 when the zoom-in ends and 2 when the zoom-out ends or is
        // skipped.
        activity.onTransformState(state);
    }
}
