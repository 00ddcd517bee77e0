package com.eldaren.prints.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldaren.prints.news.R;

/**
 * Text collapsed to a few lines. A toggle below it shows only when the text is longer, and opens
 * or collapses it.
 */
public class CollapsibleTextView extends LinearLayout {
	private static final int COLLAPSED_LINES = 3;

	private TextView contentView;
	private TextView toggleView;
	private boolean isOpen;
	/**
	 * Set when text or state changed, so the next measure counts the lines again.
	 */
	private boolean relayout;

	public CollapsibleTextView(Context context) {
		this(context, null);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.view_collapsible_text, this);
		contentView = (TextView) findViewById(R.id.collapsible_content);
		toggleView = (TextView) findViewById(R.id.collapsible_toggle);
		toggleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setIsOpen(!isOpen);
			}
		});
	}

	public void setContent(CharSequence text, TextView.BufferType type) {
		contentView.setText(text, type);
		relayout = true;
		requestLayout();
	}

	public void setIsOpen(boolean open) {
		isOpen = open;
		toggleView.setText(open ? R.string.collapsible_text_close : R.string.collapsible_text_open);
		relayout = true;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!relayout) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		relayout = false;
		// Measured in full first, to learn whether the text needs the toggle at all.
		toggleView.setVisibility(GONE);
		contentView.setMaxLines(Integer.MAX_VALUE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (contentView.getLineCount() > COLLAPSED_LINES) {
			toggleView.setVisibility(VISIBLE);
			if (!isOpen) {
				contentView.setMaxLines(COLLAPSED_LINES);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
