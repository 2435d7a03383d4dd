/*
 * Touches go to a GestureDetector: drags call doScroll at once, while flings and the settle step
 * run a Scroller that animationHandler steps message by message through doScroll. doScroll alone
 * turns the pixel offset into item changes. It moves currentItem through setCurrentItem, which
 * calls the listeners, and keeps the leftover in scrollingOffset. A release without a fling, or a
 * finished fling, calls justify, which animates the leftover to zero or to one full item. onDraw
 * paints the rows around currentItem shifted by scrollingOffset.
 */
package com.fenlario.common.ui.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows VISIBLE_ITEMS items of its adapter with the current one in the
 * middle band. Dragging or flinging turns it; when it stops, it settles on the nearest item.
 */
public class WheelView extends View {

	/**
	 * Sets the measured height, five item heights, and through VISIBLE_ITEMS / 2 + 1 the three
	 * rows onDraw paints on each side of the centre.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private static final int SCROLLING_DURATION = 400;
	private static final int MESSAGE_SCROLL = 0;
	private static final int MESSAGE_JUSTIFY = 1;

	/** Text size in pixels; 0 or less uses 18sp. */
	public int TEXT_SIZE;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean isCyclic;
	/**
	 * Pixel shift of the painted rows from their resting place; positive moves them down and shows
	 * earlier items, and doScroll keeps its size at most one item height.
	 */
	private int scrollingOffset;
	private boolean isScrollingPerformed;
	/**
	 * Scroller Y seen by the previous handler step; set to 0 before each fling or justify because
	 * both start the scroller at 0.
	 */
	private int lastScrollY;

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final GestureDetector gestureDetector;
	private final Scroller scroller;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xFF999999);
		linePaint.setStrokeWidth(2);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
	}

	/**
	 * A current item beyond the new adapter's end moves to its last item.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A null adapter counts as empty, so currentItem falls to 0; e.g. currentItem 9 with a new
		// 4-item adapter becomes 3, without calling the listeners.
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Selects the item and tells the changing listeners; out of range indices wrap on a cyclic
	 * wheel and are ignored otherwise.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// The double modulo wraps negatives too: with 12 items, -1 becomes 11 and 14 becomes
			// 2.
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private float textSize() {
		if (TEXT_SIZE > 0) {
			return TEXT_SIZE;
		}
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
	}

	private int getItemHeight() {
		// Each row is twice the text size: 18sp at a scaled density of 2 gives 36 px text and 72
		// px rows.
		return (int) (textSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		itemPaint.setTextSize(textSize());
		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		// Width is the width of "0" times the longest item length, at least 2, times 1.5;
		// resolveSize then fits both sizes to the parent's specs.
		int width = (int) (itemPaint.measureText("0") * Math.max(maxLength, 2) * 1.5f)
				+ getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		itemPaint.setTextSize(textSize());
		int count = adapter.getItemsCount();
		// With half = 3, rows -3 to 3 are painted, one more than the five visible on each side, so
		// a row sliding in while scrollingOffset is non-zero is already drawn.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			// The centre row is dark only while it is less than half an item away from the band.
			itemPaint.setColor(i == 0 && Math.abs(scrollingOffset) < itemHeight / 2 ? 0xFF111111 : 0xFF888888);
			canvas.drawText(text, getWidth() / 2f, y - (itemPaint.ascent() + itemPaint.descent()) / 2, itemPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		// On ACTION_UP the detector returns true when it handled a fling, which justifies itself
		// when its scroller ends; any other release justifies here.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	/**
	 * Moves the wheel by delta pixels, passing whole items on to the current item.
	 */
	private void doScroll(int delta) {
		int itemHeight = getItemHeight();
		int count = adapter.getItemsCount();
		scrollingOffset += delta;
		// Integer division cuts toward zero: with 96 px rows an offset of 200 makes 2 steps and
		// -150 makes -1.
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		if (isCyclic && count > 0) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		// setCurrentItem calls the listeners, so the offset is kept in a local and the leftover is
		// computed from it; e.g. offset 200, 2 steps and 96 px rows leave 8.
		int offset = scrollingOffset;
		setCurrentItem(pos);
		scrollingOffset = offset - steps * itemHeight;
		if (!isCyclic) {
			// At either end the wheel may be pulled at most one item further.
			scrollingOffset = Math.max(-itemHeight, Math.min(itemHeight, scrollingOffset));
		}
		invalidate();
	}

	private boolean canMove(int offset) {
		int count = adapter.getItemsCount();
		// A positive offset heads toward earlier items and a negative one toward later items, so a
		// positive offset at item 0 cannot move.
		return isCyclic || (offset > 0 ? currentItem > 0 : currentItem < count - 1);
	}

	/** Settles the wheel on the nearest item. */
	private void justify() {
		if (adapter == null) {
			return;
		}
		int itemHeight = getItemHeight();
		int offset = scrollingOffset;
		int distance;
		// Past half an item the wheel completes the step, otherwise it springs back: with 96 px
		// rows, offset 60 gives distance 36 (reaching 96, one item back, offset 0), and offset 30
		// gives -30.
		if (Math.abs(offset) > itemHeight / 2 && canMove(offset)) {
			distance = (offset > 0 ? itemHeight : -itemHeight) - offset;
		} else {
			distance = -offset;
		}
		if (distance != 0) {
			lastScrollY = 0;
			// The scroll runs by -distance because handleMessage feeds doScroll lastScrollY -
			// currY, which flips the sign back.
			scroller.startScroll(0, 0, 0, -distance, SCROLLING_DURATION);
			setNextMessage(MESSAGE_JUSTIFY);
		} else {
			finishScrolling();
		}
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
		}
		invalidate();
	}

	private void setNextMessage(int message) {
		animationHandler.removeMessages(MESSAGE_SCROLL);
		animationHandler.removeMessages(MESSAGE_JUSTIFY);
		animationHandler.sendEmptyMessage(message);
	}

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			if (isScrollingPerformed) {
				scroller.forceFinished(true);
				animationHandler.removeMessages(MESSAGE_SCROLL);
				animationHandler.removeMessages(MESSAGE_JUSTIFY);
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the previous Y minus the new one, so a finger moving down gives a
			// positive delta.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			lastScrollY = 0;
			// The huge Y bounds leave the fling unbounded; handleMessage turns its positions into
			// deltas that follow the finger's direction.
			scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			setNextMessage(MESSAGE_SCROLL);
			return true;
		}
	};

	/** Steps the scroller: a fling is followed by justify, a justify ends the scroll. */
	private final Handler animationHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// A fling stuck at either end of a wheel that does not cycle stops at once.
			if (msg.what == MESSAGE_SCROLL && !isCyclic && delta != 0 && !canMove(scrollingOffset)
					&& Math.abs(scrollingOffset) >= getItemHeight()) {
				scroller.forceFinished(true);
			}
			if (!scroller.isFinished()) {
				sendEmptyMessage(msg.what);
			} else if (msg.what == MESSAGE_SCROLL) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};
}
