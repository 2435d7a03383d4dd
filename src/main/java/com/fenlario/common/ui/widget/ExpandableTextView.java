package com.fenlario.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows its text cut to TRIM_LENGTH characters until onLis() opens it in full;
 * onLis() again cuts it back.
 */
public class ExpandableTextView extends TextView {

	private static final int TRIM_LENGTH = 76;
	private static final String ELLIPSIS = "...";

	private CharSequence originalText;
	private boolean trim = true;

	public ExpandableTextView(Context context) {
		super(context);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText(originalText);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		originalText = text;
		super.setText(getDisplayableText(), type);
	}

	/** Switches between the cut and the full text. */
	public void onLis() {
		trim = !trim;
		super.setText(getDisplayableText(), BufferType.NORMAL);
	}

	/** Whether the text is shown cut. */
	public boolean getTrim() {
		return trim;
	}

	private CharSequence getDisplayableText() {
		if (trim && originalText != null && originalText.length() > TRIM_LENGTH) {
			return originalText.subSequence(0, TRIM_LENGTH) + ELLIPSIS;
		}
		return originalText;
	}
}
