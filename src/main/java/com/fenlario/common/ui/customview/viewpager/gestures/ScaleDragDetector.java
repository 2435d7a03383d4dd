/*
 * Wraps the platform ScaleGestureDetector and adds one-finger drag and fling tracking for a single
 * active pointer. Every event goes to the scale detector first and then through a switch.
 * ACTION_DOWN starts a VelocityTracker and records the position, moves past the slop become drags,
 * and ACTION_UP turns a fast enough drag into a fling before the tracker is recycled. While a
 * pinch is in progress drags are not reported, but the last position still advances.
 */
package com.fenlario.common.ui.customview.viewpager.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Turns touch events into drags (beyond the touch slop), flings (above the minimum fling
 * velocity) and pinch scales, reported to the OnGestureListener.
 */
public class ScaleDragDetector implements GestureDetector {

	private static final int INVALID_POINTER_ID = -1;

	private final ScaleGestureDetector mDetector;
	private final float mTouchSlop;
	private final float mMinimumVelocity;
	private OnGestureListener mListener;
	private VelocityTracker mVelocityTracker;
	private boolean mIsDragging;
	private float mLastTouchX;
	private float mLastTouchY;
	private int mActivePointerId = INVALID_POINTER_ID;

	public ScaleDragDetector(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		// Both thresholds come from ViewConfiguration already scaled, so they are in pixels for
		// this device's density.
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scaleFactor = detector.getScaleFactor();
						// Returning false for a NaN or infinite factor means the detector keeps
						// its previous span as the base for the next factor.
						if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
							return false;
						}
						if (mListener != null) {
							mListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
						}
						return true;
					}
				});
	}

	@Override
	public void setOnGestureListener(OnGestureListener listener) {
		mListener = listener;
	}

	@Override
	public boolean isScaling() {
		return mDetector.isInProgress();
	}

	private int activeIndex(MotionEvent ev) {
		int index = ev.findPointerIndex(mActivePointerId);
		// If the active pointer is not found in this event, index 0 is used instead of a negative
		// index.
		return index < 0 ? 0 : index;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mDetector.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mActivePointerId = ev.getPointerId(0);
			mVelocityTracker = VelocityTracker.obtain();
			mVelocityTracker.addMovement(ev);
			mLastTouchX = ev.getX();
			mLastTouchY = ev.getY();
			mIsDragging = false;
			break;
		case MotionEvent.ACTION_MOVE: {
			int index = activeIndex(ev);
			float x = ev.getX(index);
			float y = ev.getY(index);
			float dx = x - mLastTouchX;
			float dy = y - mLastTouchY;
			if (!mIsDragging) {
				// Until the slop is crossed the last position is not updated, so the slop is
				// measured from the down point. After that mIsDragging stays true until the next
				// ACTION_DOWN, and small moves are reported too.
				mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
			}
			if (mIsDragging) {
				if (!isScaling() && mListener != null) {
					mListener.onDrag(dx, dy);
				}
				mLastTouchX = x;
				mLastTouchY = y;
				if (mVelocityTracker != null) {
					mVelocityTracker.addMovement(ev);
				}
			}
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			// When the active finger lifts, another one takes over so the next move has no jump.
			int pointerIndex = ev.getActionIndex();
			if (ev.getPointerId(pointerIndex) == mActivePointerId) {
				// The other finger takes over: index 1 if index 0 lifted, otherwise index 0.
				int newIndex = pointerIndex == 0 ? 1 : 0;
				mActivePointerId = ev.getPointerId(newIndex);
				mLastTouchX = ev.getX(newIndex);
				mLastTouchY = ev.getY(newIndex);
			}
			break;
		}
		case MotionEvent.ACTION_UP:
			if (mIsDragging && mVelocityTracker != null) {
				int index = activeIndex(ev);
				mLastTouchX = ev.getX(index);
				mLastTouchY = ev.getY(index);
				mVelocityTracker.addMovement(ev);
				// The velocity is in pixels per second. A fling is reported when the faster axis
				// reaches the minimum fling velocity.
				mVelocityTracker.computeCurrentVelocity(1000);
				float vX = mVelocityTracker.getXVelocity();
				float vY = mVelocityTracker.getYVelocity();
				if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity && mListener != null) {
					mListener.onFling(mLastTouchX, mLastTouchY, vX, vY);
				}
			}
			// fall through: the gesture is over either way
		case MotionEvent.ACTION_CANCEL:
			// The active pointer and the tracker are cleared after both up and cancel, so nothing
			// carries into the next gesture.
			mActivePointerId = INVALID_POINTER_ID;
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			break;
		}
		return true;
	}
}
