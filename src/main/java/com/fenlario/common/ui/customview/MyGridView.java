package com.fenlario.common.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView that measures its full height, so it can sit inside a ScrollView or a list item, and
 * that reports touches on its blank area.
 */
public class MyGridView extends GridView {

	private OnTouchBlankPositionListener mTouchBlankPosListener;

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
		mTouchBlankPosListener = listener;
	}

	/**
	 * A finger lifted over no item reports position -1 (INVALID_POSITION) to the listener; the
	 * touch is consumed when the listener returns true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mTouchBlankPosListener != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			if (position == INVALID_POSITION
					&& mTouchBlankPosListener.onTouchBlankPosition(position)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	public interface OnTouchBlankPositionListener {
		boolean onTouchBlankPosition(int position);
	}
}
