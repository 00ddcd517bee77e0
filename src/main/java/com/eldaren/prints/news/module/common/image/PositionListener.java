package com.eldaren.prints.news.module.common.image;

/**
 * Passes each SmoothImageView transform state on to ViewImageActivity1.onTransformState.
 */
final class PositionListener implements SmoothImageView.TransformListener {
    private final ViewImageActivity1 activity;

    private PositionListener(ViewImageActivity1 activity) {
        this.activity = activity;
    }

    public static SmoothImageView.TransformListener of(ViewImageActivity1 activity) {
        return new PositionListener(activity);
    }

    @Override
    public void onTransform(int state) {
        activity.onTransformState(state);
    }
}
