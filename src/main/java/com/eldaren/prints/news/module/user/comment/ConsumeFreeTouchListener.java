package com.eldaren.prints.news.module.user.comment;

import android.view.MotionEvent;
import android.view.View;

/**
 * A stateless singleton, so one shared instance serves every list. Returning false leaves touch
 * handling to the view.
 */
final class ConsumeFreeTouchListener implements View.OnTouchListener {
    private static final ConsumeFreeTouchListener INSTANCE = new ConsumeFreeTouchListener();

    private ConsumeFreeTouchListener() {
    }

    public static View.OnTouchListener getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Never consumes the event, so the list handles it as usual
        return false;
    }
}
