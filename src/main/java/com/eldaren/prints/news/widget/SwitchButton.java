/*
 * Adds nothing to SwitchCompat; its one constructor takes the context and attributes a layout
 * inflater passes.
 */
package com.eldaren.prints.news.widget;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * On/off switch (the recorder's flash light).
 */
public class SwitchButton extends SwitchCompat {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
