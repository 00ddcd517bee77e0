// Stand-in for SwipeBackHelper 3.1.x (com.jude.swipbackhelper), not served by Maven Central.
package com.jude.swipbackhelper;

public interface SwipeListener {
    void onScroll(float percent, int px);

    void onEdgeTouch();

    void onScrollToClose();
}
