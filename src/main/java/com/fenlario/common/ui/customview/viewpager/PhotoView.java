/*
 * Draws the drawable through a matrix built from two parts: mBaseMatrix fits the drawable,
 * centred, into the padded view, and mSuppMatrix holds the user's zoom and pan; getDrawMatrix
 * concatenates them into mDrawMatrix. Every image change and every frame change runs update, which
 * rebuilds the fit and clears the zoom. ScaleDragDetector feeds onScale, onDrag and onFling, and
 * each change goes through applyMatrix. There checkBounds clamps the picture and records in
 * mScrollEdge which horizontal edge is showing, which onDrag uses to hand the gesture back. A
 * fling runs as a FlingRunnable, one step per animation frame, and the next ACTION_DOWN cancels
 * it.
 */
package com.fenlario.common.ui.customview.viewpager;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.fenlario.common.ui.customview.viewpager.gestures.GestureDetector;
import com.fenlario.common.ui.customview.viewpager.gestures.OnGestureListener;
import com.fenlario.common.ui.customview.viewpager.gestures.ScaleDragDetector;
import com.fenlario.common.ui.customview.viewpager.log.LogManager;
import com.fenlario.common.ui.widget.photoview.SDK16;

/**
 * ImageView for a photo page: the picture fits the view, can be pinched between 1x and 3x,
 * dragged and flung; at the picture's edge a drag is handed back to the parent ViewPager. A tap
 * is a click (on the parent when this view has no click listener), a long press a long click.
 */
public class PhotoView extends ImageView implements OnGestureListener {

	private static final String LOG_TAG = "PhotoView";
	/**
	 * These limits apply to the scale of mSuppMatrix alone, so they are relative to the fitted
	 * size: 1x is the picture just fitted to the view.
	 */
	private static final float MIN_SCALE = 1.0f;
	private static final float MAX_SCALE = 3.0f;

	/**
	 * Values of mScrollEdge, set by checkBounds. EDGE_BOTH also covers a picture no wider than the
	 * view, which shows both of its edges.
	 */
	private static final int EDGE_NONE = -1;
	private static final int EDGE_LEFT = 0;
	private static final int EDGE_RIGHT = 1;
	private static final int EDGE_BOTH = 2;

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	private final float[] mValues = new float[9];
	private GestureDetector mScaleDragDetector;
	private android.view.GestureDetector mTapDetector;
	private FlingRunnable mCurrentFling;
	private int mScrollEdge = EDGE_BOTH;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The MATRIX scale type makes ImageView draw through the matrix given to setImageMatrix,
		// and every zoom and pan here takes effect that way.
		super.setScaleType(ScaleType.MATRIX);
		mScaleDragDetector = new ScaleDragDetector(context);
		mScaleDragDetector.setOnGestureListener(this);
		mTapDetector = new android.view.GestureDetector(context,
				new android.view.GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						if (!performClick() && getParent() instanceof View) {
							((View) getParent()).performClick();
						}
						return true;
					}

					@Override
					public void onLongPress(MotionEvent e) {
						performLongClick();
					}
				});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		update();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		update();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		update();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		// Only a real change of size or position refits the picture; a layout pass with an
		// unchanged frame keeps the current zoom.
		if (changed) {
			update();
		}
		return changed;
	}

	/** Fits the drawable to the view again and drops any zoom. */
	private void update() {
		// setImageDrawable runs inside ImageView's constructor, before the fields exist.
		if (mScaleDragDetector == null) {
			return;
		}
		// Both matrices are reset, so a new image or a new size always starts at 1x with no pan.
		mSuppMatrix.reset();
		mBaseMatrix.reset();
		Drawable d = getDrawable();
		int viewWidth = getImageViewWidth();
		int viewHeight = getImageViewHeight();
		// Without a drawable, a laid-out view and a positive intrinsic size, the base matrix stays
		// identity.
		if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0
				&& d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			// CENTER keeps the aspect ratio and centres the picture. For example, a 2000x1000
			// drawable in a 1000x800 view is scaled by 0.5 to 1000x500 and moved down by 150.
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private int getImageViewWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	private int getImageViewHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	private Matrix getDrawMatrix() {
		// The base matrix applies first and the user's transform second, so mSuppMatrix works in
		// view pixels, both for its pan and for its scale focus.
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		// The result is the drawable's bounds in view coordinates after fit and zoom. The returned
		// object is shared and is overwritten by the next call.
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(mDisplayRect);
		return mDisplayRect;
	}

	private float getScale() {
		// onScale only scales uniformly and translations leave this entry alone, so the X scale of
		// mSuppMatrix is the zoom relative to the fit.
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	private void applyMatrix() {
		// Bounds are corrected before the matrix reaches the view, so a frame is never drawn with
		// the picture outside its limits.
		checkBounds();
		setImageMatrix(getDrawMatrix());
	}

	/**
	 * Keeps the picture on screen: a side smaller than the view is centred, a larger one may not
	 * leave a gap at its edges. Records which horizontal edge is reached.
	 */
	private void checkBounds() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		float height = rect.height(), width = rect.width();
		float deltaX = 0, deltaY = 0;
		int viewHeight = getImageViewHeight();
		// For example, a 500-high picture in an 800-high view always ends with its top at 150. A
		// taller picture whose top sits at 40 is moved up by 40.
		if (height <= viewHeight) {
			deltaY = (viewHeight - height) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}
		int viewWidth = getImageViewWidth();
		// The horizontal case mirrors the vertical one and also sets mScrollEdge; a picture whose
		// left side is exactly at 0 counts as EDGE_LEFT.
		if (width <= viewWidth) {
			deltaX = (viewWidth - width) / 2 - rect.left;
			mScrollEdge = EDGE_BOTH;
		} else if (rect.left >= 0) {
			deltaX = -rect.left;
			mScrollEdge = EDGE_LEFT;
		} else if (rect.right <= viewWidth) {
			deltaX = viewWidth - rect.right;
			mScrollEdge = EDGE_RIGHT;
		} else {
			mScrollEdge = EDGE_NONE;
		}
		// The correction goes into mSuppMatrix itself, so it carries into later gestures and not
		// only into this draw.
		mSuppMatrix.postTranslate(deltaX, deltaY);
	}

	@Override
	public void onDrag(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		applyMatrix();
		// At the picture's edge, a further drag in that direction goes to the ViewPager.
		ViewParent parent = getParent();
		if (parent != null && !mScaleDragDetector.isScaling()) {
			// At EDGE_LEFT only a rightward drag of at least one pixel releases the gesture, and
			// at EDGE_RIGHT only a leftward one. A picture that fits the width releases every
			// drag.
			if (mScrollEdge == EDGE_BOTH || (mScrollEdge == EDGE_LEFT && dx >= 1f)
					|| (mScrollEdge == EDGE_RIGHT && dx <= -1f)) {
				// This undoes the requestDisallowInterceptTouchEvent(true) made on ACTION_DOWN.
				parent.requestDisallowInterceptTouchEvent(false);
			}
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		// Each fling gets a new runnable; the field keeps it so the next ACTION_DOWN can stop it.
		mCurrentFling = new FlingRunnable(getContext());
		mCurrentFling.fling((int) velocityX, (int) velocityY);
		postOnAnimationCompat(mCurrentFling);
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		// The clamp is on the total zoom, and the result is turned back into a relative factor. At
		// scale 2.5, a pinch factor of 1.5 would reach 3.75, so the target is 3.0 and the applied
		// factor is 1.2.
		float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
		float factor = target / scale;
		// Scaling about the focus keeps the point between the fingers fixed on screen, until
		// checkBounds possibly shifts it.
		mSuppMatrix.postScale(factor, factor, focusX, focusY);
		applyMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a drawable the view acts as a plain ImageView and no gestures are tracked.
		if (getDrawable() == null) {
			return super.onTouchEvent(ev);
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			if (getParent() != null) {
				// Each gesture starts by stopping the ViewPager from intercepting; onDrag gives
				// the gesture back only at an edge.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mCurrentFling != null) {
				mCurrentFling.cancel();
				mCurrentFling = null;
			}
		}
		// Every event goes to both detectors, the tap detector first. Returning true keeps this
		// view receiving the rest of the gesture.
		mTapDetector.onTouchEvent(ev);
		try {
			mScaleDragDetector.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// A pointer index can vanish when fingers change while the ViewPager intercepts.
			LogManager.getLogger().w(LOG_TAG, "touch event dropped", e);
		}
		return true;
	}

	private void postOnAnimationCompat(Runnable runnable) {
		// On API 16 and up, postOnAnimation runs the step on the next display frame. Older
		// versions post with a 16 ms delay, 1000/60 in integer division, about one frame at 60
		// fps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			SDK16.postOnAnimation(this, runnable);
		} else {
			postDelayed(runnable, 1000 / 60);
		}
	}

	/** Moves the zoomed picture on after a fling, one animation frame at a time. */
	private class FlingRunnable implements Runnable {
		private final OverScroller mScroller;
		/**
		 * The last scroller position, so each frame applies only the step taken since the previous
		 * frame.
		 */
		private int mCurrentX, mCurrentY;

		FlingRunnable(Context context) {
			mScroller = new OverScroller(context);
		}

		void cancel() {
			mScroller.forceFinished(true);
		}

		void fling(int velocityX, int velocityY) {
			RectF rect = getDisplayRect();
			if (rect == null) {
				return;
			}
			int viewWidth = getImageViewWidth();
			int viewHeight = getImageViewHeight();
			// Scroll positions count from the picture's top-left, so they run against the finger.
			int startX = Math.round(-rect.left);
			int startY = Math.round(-rect.top);
			// An axis on which the picture fits gets min == max == start, so it cannot move. For
			// example, a 3000-wide picture in a 1000-wide view can scroll X from 0 to 2000.
			int minX = startX, maxX = startX, minY = startY, maxY = startY;
			if (viewWidth < rect.width()) {
				minX = 0;
				maxX = Math.round(rect.width() - viewWidth);
			}
			if (viewHeight < rect.height()) {
				minY = 0;
				maxY = Math.round(rect.height() - viewHeight);
			}
			mCurrentX = startX;
			mCurrentY = startY;
			if (minX != maxX || minY != maxY) {
				// Velocities are negated because scroll positions grow as the picture moves left
				// or up; the final zeros allow no overscroll.
				mScroller.fling(startX, startY, -velocityX, -velocityY, minX, maxX, minY, maxY, 0, 0);
			}
		}

		@Override
		public void run() {
			if (mScroller.isFinished()) {
				return;
			}
			if (mScroller.computeScrollOffset()) {
				int newX = mScroller.getCurrX();
				int newY = mScroller.getCurrY();
				// The picture moves against the scroll position: a step from 100 to 130 translates
				// it by -30.
				mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
				applyMatrix();
				mCurrentX = newX;
				mCurrentY = newY;
				// The runnable re-posts itself each frame until computeScrollOffset reports that
				// the fling is done.
				postOnAnimationCompat(this);
			}
		}
	}
}
