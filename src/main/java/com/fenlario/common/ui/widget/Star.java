/*
 * Adds five star images in a row; a tap on one calls select with its index, which lights that star
 * and the ones before it, then calls the listener.
 */
package com.fenlario.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 评分星级：一排五颗星，点击第 position 颗（从 0 起）时点亮它及之前的星，并通知监听者。
 */
public class Star extends LinearLayout {

	public interface OnClickListener {
		void onClick(int position);
	}

	private static final int COUNT = 5;

	private OnClickListener mListener;

	public Star(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		for (int i = 0; i < COUNT; i++) {
			final int position = i;
			ImageView star = new ImageView(context);
			star.setImageResource(android.R.drawable.btn_star_big_off);
			star.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(position);
				}
			});
			addView(star);
		}
	}

	private void select(int position) {
		// Every child is reset on each tap; e.g. position 2 lights stars 0 to 2 and turns 3 and 4
		// off.
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(i <= position ? android.R.drawable.btn_star_big_on
					: android.R.drawable.btn_star_big_off);
		}
		if (mListener != null)
			mListener.onClick(position);
	}

	/**
	 * This overload takes the star listener and leaves View.setOnClickListener for the row itself
	 * as it is.
	 */
	public void setOnClickListener(OnClickListener listener) {
		mListener = listener;
	}
}
