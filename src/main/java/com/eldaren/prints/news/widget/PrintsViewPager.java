/*
 * ViewPager that splits each gesture with an enclosing scrolling parent: it asks the parent not to
 * intercept on down and on mostly horizontal moves, and releases that hold on mostly vertical
 * moves, up or cancel. Without a parent set through setNestedParent it behaves as a plain
 * ViewPager.
 */
package com.eldaren.prints.news.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class PrintsViewPager extends ViewPager {
	private float downX, downY;
	private ViewGroup parentView;

	public PrintsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PrintsViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				if (parentView != null) {
					parentView.requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float moveX = ev.getX();
				float moveY = ev.getY();
				// Compares total travel since the down event: from (0,0), a move to (30,10) keeps
				// the gesture in the pager, while (10,30) lets the parent take it.
				if (Math.abs(moveX - downX) > Math.abs(moveY - downY)) {
					if (parentView != null) {
						parentView.requestDisallowInterceptTouchEvent(true);
					}
				} else {
					if (parentView != null) {
						parentView.requestDisallowInterceptTouchEvent(false);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (parentView != null) {
					parentView.requestDisallowInterceptTouchEvent(false);
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setNestedParent(ViewGroup parentView) {
		this.parentView = parentView;
	}
}
