// Stand-in for SwipeBackHelper 3.1.x (com.jude.swipbackhelper), not served by Maven Central.
package com.jude.swipbackhelper;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A touch that starts within min(swipeEdge px, swipeEdgePercent of the width) of the left edge and
 * drags right moves the content; letting go past closePercent of the width finishes the activity,
 * otherwise the content springs back. Scrim colour, sensitivity and the relate settings are only
 * stored.
 */
public class SwipeBackPage {
    final Activity activity;
    boolean enable = true;
    int edge = Integer.MAX_VALUE;
    float edgePercent = 0.1f;
    float sensitivity = 0.5f;
    int scrimColor;
    float closePercent = 0.3f;
    boolean relateEnable;
    int relateOffset;
    final List<SwipeListener> listeners = new ArrayList<>();
    private SwipeLayout layout;
    private boolean windowPrepared;

    SwipeBackPage(Activity activity) {
        this.activity = activity;
    }

    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public SwipeBackPage setSwipeEdge(int swipeEdge) {
        edge = swipeEdge;
        return this;
    }

    public SwipeBackPage setSwipeEdgePercent(float swipeEdgePercent) {
        edgePercent = swipeEdgePercent;
        return this;
    }

    public SwipeBackPage setSwipeSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
        return this;
    }

    public SwipeBackPage setScrimColor(int color) {
        scrimColor = color;
        return this;
    }

    public SwipeBackPage setClosePercent(float percent) {
        closePercent = percent;
        return this;
    }

    public SwipeBackPage setSwipeRelateEnable(boolean enable) {
        relateEnable = enable;
        return this;
    }

    public SwipeBackPage setSwipeRelateOffset(int offset) {
        relateOffset = offset;
        return this;
    }

    public SwipeBackPage addListener(SwipeListener listener) {
        listeners.add(listener);
        return this;
    }

    void attach() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        if (layout != null || content == null) return;
        layout = new SwipeLayout(this);
        decor.removeView(content);
        layout.addView(content);
        decor.addView(layout, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The content takes the window background, so the screen beneath shows while it moves. */
    private void prepareWindow(View content) {
        if (windowPrepared) return;
        windowPrepared = true;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        if (content.getBackground() == null && background != 0) content.setBackgroundResource(background);
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void scrollTo(View content, float px) {
        content.setTranslationX(px);
        int width = Math.max(1, content.getWidth());
        for (SwipeListener l : new ArrayList<>(listeners)) l.onScroll(px / width, (int) px);
    }

    private void release(View content, float px) {
        // Only the drag distance decides here and release velocity is ignored, whereas the
        // library's drag helper also closes the page on a rightward fling that ends short of
        // closePercent.
        if (px > closePercent * content.getWidth()) {
            for (SwipeListener l : new ArrayList<>(listeners)) l.onScrollToClose();
            // The activity finishes at once, with the content left where the finger let go,
            // whereas the library first slides the content fully off screen and finishes only once
            // it is out.
            activity.finish();
        } else {
            content.animate().translationX(0).setDuration(200).start();
        }
    }

    private static final class SwipeLayout extends FrameLayout {
        private final SwipeBackPage page;
        private final int slop;
        private float downX, downY;
        private boolean tracking, dragging;

        SwipeLayout(SwipeBackPage page) {
            super(page.activity);
            this.page = page;
            slop = ViewConfiguration.get(page.activity).getScaledTouchSlop();
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            View content = getChildAt(0);
            float dx = Math.max(0, ev.getX() - downX);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    dragging = false;
                    tracking = page.enable && content != null
                            && downX <= Math.min(page.edge, page.edgePercent * getWidth());
                    if (tracking) {
                        for (SwipeListener l : new ArrayList<>(page.listeners)) l.onEdgeTouch();
                    }
                    return super.dispatchTouchEvent(ev) || tracking;
                case MotionEvent.ACTION_MOVE:
                    float dy = Math.abs(ev.getY() - downY);
                    if (tracking && !dragging) {
                        if (dx > slop && dx > dy) {
                            dragging = true;
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(cancel);
                            cancel.recycle();
                            page.prepareWindow(content);
                        } else if (dy > slop) {
                            tracking = false;
                        }
                    }
                    if (dragging) {
                        page.scrollTo(content, dx);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    tracking = false;
                    if (dragging) {
                        dragging = false;
                        page.release(content, ev.getActionMasked() == MotionEvent.ACTION_UP ? dx : 0);
                        return true;
                    }
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }
    }
}
