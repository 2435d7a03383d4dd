package com.fenlario.common.ui.customview.dynamicgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * GridView whose items can be dragged to new places. startEditMode picks up the item at a
 * position (usually from a long click); while the finger moves, a copy of the item follows it and
 * the adapter, a {@link DynamicGridAdapterInterface}, reorders its data whenever the copy is over
 * another reorderable item. Lifting the finger drops it and tells the OnDropListener.
 */
public class DynamicGridView extends GridView {

	private OnDropListener mDropListener;
	private OnDragListener mDragListener;

	private boolean mEditMode;
	private int mMobilePosition = INVALID_POSITION;
	private BitmapDrawable mHoverCell;
	private final Rect mHoverCellOriginalBounds = new Rect();
	private final Rect mHoverCellCurrentBounds = new Rect();
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private float mLastY;

	public DynamicGridView(Context context) {
		super(context);
	}

	public DynamicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnDropListener(OnDropListener dropListener) {
		mDropListener = dropListener;
	}

	public void setOnDragListener(OnDragListener dragListener) {
		mDragListener = dragListener;
	}

	/**
	 * Enters edit mode and starts dragging the item at position, when the adapter lets it move.
	 */
	public void startEditMode(int position) {
		mEditMode = true;
		if (position != INVALID_POSITION) {
			startDrag(position);
		}
	}

	public void stopEditMode() {
		mEditMode = false;
		endDrag();
	}

	private DynamicGridAdapterInterface getAdapterInterface() {
		return (DynamicGridAdapterInterface) getAdapter();
	}

	private void startDrag(int position) {
		View child = getChildAt(position - getFirstVisiblePosition());
		if (child == null || !getAdapterInterface().canReorder(position)) {
			return;
		}
		mMobilePosition = position;
		mDownX = mLastX;
		mDownY = mLastY;
		Bitmap bitmap = Bitmap.createBitmap(Math.max(child.getWidth(), 1),
				Math.max(child.getHeight(), 1), Bitmap.Config.ARGB_8888);
		child.draw(new Canvas(bitmap));
		mHoverCell = new BitmapDrawable(getResources(), bitmap);
		mHoverCellOriginalBounds.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
		mHoverCellCurrentBounds.set(mHoverCellOriginalBounds);
		mHoverCell.setBounds(mHoverCellCurrentBounds);
		child.setVisibility(View.INVISIBLE);
		// The finger now drags the item, so a scrolling parent must not take the gesture.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (mDragListener != null) {
			mDragListener.onDragStarted(position);
		}
		invalidate();
	}

	private void endDrag() {
		if (mHoverCell == null) {
			return;
		}
		mHoverCell = null;
		mMobilePosition = INVALID_POSITION;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(View.VISIBLE);
		}
		invalidate();
	}

	/**
	 * Moves the dragged copy with the finger and swaps the data once its centre is over another
	 * item that can be reordered.
	 */
	private void dragTo(float x, float y) {
		int offsetX = (int) (x - mDownX);
		int offsetY = (int) (y - mDownY);
		mHoverCellCurrentBounds.set(mHoverCellOriginalBounds);
		mHoverCellCurrentBounds.offset(offsetX, offsetY);
		mHoverCell.setBounds(mHoverCellCurrentBounds);

		int target = pointToPosition(mHoverCellCurrentBounds.centerX(), mHoverCellCurrentBounds.centerY());
		DynamicGridAdapterInterface adapter = getAdapterInterface();
		if (target != INVALID_POSITION && target != mMobilePosition && adapter.canReorder(target)) {
			int oldPosition = mMobilePosition;
			adapter.reorderItems(oldPosition, target);
			mMobilePosition = target;
			if (mDragListener != null) {
				mDragListener.onDragPositionsChanged(oldPosition, target);
			}
			// The item now sits at the target cell, so the copy is measured from there.
			View targetView = getChildAt(target - getFirstVisiblePosition());
			if (targetView != null) {
				mDownX += targetView.getLeft() - mHoverCellOriginalBounds.left;
				mDownY += targetView.getTop() - mHoverCellOriginalBounds.top;
				mHoverCellOriginalBounds.offsetTo(targetView.getLeft(), targetView.getTop());
			}
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mLastX = event.getX();
		mLastY = event.getY();
		if (mHoverCell == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			dragTo(mLastX, mLastY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			if (mEditMode && mDropListener != null) {
				mDropListener.onActionDrop();
			}
			break;
		}
		return true;
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// Keeps the cell of the dragged item empty after the adapter moved it.
		if (mHoverCell != null) {
			for (int i = 0; i < getChildCount(); i++) {
				boolean mobile = getFirstVisiblePosition() + i == mMobilePosition;
				getChildAt(i).setVisibility(mobile ? View.INVISIBLE : View.VISIBLE);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHoverCell != null) {
			mHoverCell.draw(canvas);
		}
	}

	public interface OnDropListener {
		void onActionDrop();
	}

	public interface OnDragListener {
		void onDragStarted(int position);

		void onDragPositionsChanged(int oldPosition, int newPosition);
	}
}
