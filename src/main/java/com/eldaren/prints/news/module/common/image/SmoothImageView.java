package com.eldaren.prints.news.module.common.image;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * PhotoView that zooms its image in from a thumbnail's screen bounds (startTransform) and back to
 * them (transformOut). While a transform runs it draws the image itself, cropped to the moving
 * rectangle; afterwards PhotoView draws as usual.
 */
public class SmoothImageView extends PhotoView {
    public static final int STATE_TRANSFORM_IN = 1;
    public static final int STATE_TRANSFORM_OUT = 2;

    public interface TransformListener {
        void onTransform(int state);
    }

    private int originalWidth;
    private int originalHeight;
    private int originalX;
    private int originalY;
    private int state;
    private float fraction;
    private ValueAnimator animator;
    private TransformListener transformListener;

    public SmoothImageView(Context context) {
        super(context);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The thumbnail's size and its position on screen.
     */
    public void setOriginalBounds(int width, int height, int x, int y) {
        originalWidth = width;
        originalHeight = height;
        originalX = x;
        originalY = y;
    }

    public void setOnTransformListener(TransformListener listener) {
        transformListener = listener;
    }

    /**
     * Starts on the first draw that has a sized view and an image, and reports state 1 at its end.
     */
    public void startTransform() {
        state = STATE_TRANSFORM_IN;
        fraction = 0;
        invalidate();
    }

    /**
     * Reports state 2 at its end, or at once when there is nothing to animate.
     */
    public void transformOut() {
        if (animator != null) {
            animator.cancel();
        }
        if (!canTransform()) {
            state = 0;
            if (transformListener != null) {
                transformListener.onTransform(STATE_TRANSFORM_OUT);
            }
            return;
        }
        state = STATE_TRANSFORM_OUT;
        startAnimator();
    }

    private boolean canTransform() {
        Drawable d = getDrawable();
        return d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0;
    }

    private void startAnimator() {
        final int animState = state;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                if (animState == STATE_TRANSFORM_IN) {
                    state = 0;
                    invalidate();
                }
                if (transformListener != null) {
                    transformListener.onTransform(animState);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == 0 || !canTransform()) {
            super.onDraw(canvas);
            return;
        }
        if (state == STATE_TRANSFORM_IN && animator == null) {
            startAnimator();
        }
        Drawable d = getDrawable();
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // The thumbnail in view coordinates, and the image fitted to the view.
        int[] location = new int[2];
        getLocationOnScreen(location);
        RectF thumb = new RectF(originalX - location[0], originalY - location[1],
                originalX - location[0] + originalWidth, originalY - location[1] + originalHeight);
        float fit = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
        RectF full = new RectF((getWidth() - dw * fit) / 2, (getHeight() - dh * fit) / 2,
                (getWidth() + dw * fit) / 2, (getHeight() + dh * fit) / 2);
        RectF from = state == STATE_TRANSFORM_IN ? thumb : full;
        RectF to = state == STATE_TRANSFORM_IN ? full : thumb;
        RectF r = new RectF(from.left + (to.left - from.left) * fraction, from.top + (to.top - from.top) * fraction,
                from.right + (to.right - from.right) * fraction, from.bottom + (to.bottom - from.bottom) * fraction);
        // The image fills the rectangle and is cropped to it, as a centre-cropped thumbnail is.
        float scale = Math.max(r.width() / dw, r.height() / dh);
        Rect bounds = d.copyBounds();
        canvas.save();
        canvas.clipRect(r);
        canvas.translate(r.centerX() - dw * scale / 2, r.centerY() - dh * scale / 2);
        canvas.scale(scale, scale);
        d.setBounds(0, 0, dw, dh);
        d.draw(canvas);
        d.setBounds(bounds);
        canvas.restore();
    }
}
