/*
 * Implements a tab strip of up to four text tabs whose slots come from the R.layout.tab_change
 * layout, which is attached after XML inflation. addTab fills the next free slot, found by the
 * tags "tab0" to "tab3", shows it and its "tv_tab_move" partner, and records the view and its
 * string resource. A click gets a position from TabUtils.getCurrentPostion and passes it to
 * setCurrentTab. setCurrentTab swaps the text colours, runs TabUtils.startAnimation on the
 * tv_tab_move0 view, and reports the new position and resource to the listener.
 */
package com.fenlario.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenlario.common.utils.TabUtils;
import com.tarena.car.R;

public class TabChange extends FrameLayout {

    private static final int MAX_TAB_COUNT = 4;
    private static final int bg_tab = 0xFFD6D6D6;
    private static final int select_pressed = 0xFFB0B0B0;
    private static final int select_normal = 0xFFFFFFFF;
    /**
     * Parallel arrays indexed by tab position; only entries below mCount are filled.
     */
    private TextView[] viewArr = new TextView[MAX_TAB_COUNT];
    private int[] resArr = new int[MAX_TAB_COUNT];
    private TextView moveTv;
    private int currentPosition = 0;
    private OnTabChangedListener mOnTabChangedListener;
    private int mCount = 0;

    public TabChange(Context context) {
        super(context);
        setBackgroundColor(bg_tab);
    }

    public TabChange(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(bg_tab);
    }

    public TabChange(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(bg_tab);
    }

    public void setOnTabChangedListener(OnTabChangedListener lis) {
        mOnTabChangedListener = lis;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View contentView;
        // The layout is inflated without a parent and then attached, so the tagged slots that
        // addTab looks up exist only after this has run.
        contentView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.tab_change, null, false);
        addView(contentView);

        moveTv = (TextView) findViewById(R.id.tv_tab_move0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void addTab(int res) {
        // Calls beyond the fourth are ignored silently. Example: two calls fill "tab0" and then
        // "tab1". The first gets select_pressed because currentPosition is still 0, the second
        // gets select_normal, and mCount ends at 2.
        if (mCount < MAX_TAB_COUNT) {
            TextView view = (TextView) findViewWithTag("tab" + mCount);
            view.setText(res);
            view.setVisibility(View.VISIBLE);

            OnClickListener clickLis = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = TabUtils.getCurrentPostion(v);
                    setCurrentTab(position);
                }
            };
            view.setOnClickListener(clickLis);

            View tv = findViewWithTag("tv_tab_move" + mCount);
            tv.setVisibility(View.VISIBLE);
            viewArr[mCount] = view;
            resArr[mCount] = res;

            if (mCount == currentPosition) {
                viewArr[mCount].setTextColor(select_pressed);
            } else {
                viewArr[mCount].setTextColor(select_normal);
            }
            mCount = mCount + 1;
        }
    }

    public int getCurrentPostion() {
        return currentPosition;
    }

    public void setCurrentTab(int position) {
        // Reselecting the current tab does nothing. position must be below mCount, because viewArr
        // only holds added tabs. The animation reads the old and new views before currentPosition
        // is overwritten.
        if (position != currentPosition) {
            viewArr[currentPosition].setTextColor(select_normal);
            viewArr[position].setTextColor(select_pressed);

            TabUtils.startAnimation(moveTv, viewArr[currentPosition], viewArr[position]);
            currentPosition = position;
            if (mOnTabChangedListener != null) {
                mOnTabChangedListener.onTabChanged(currentPosition, resArr[currentPosition]);
            }
        }
    }
    public static interface OnTabChangedListener {
         void onTabChanged (int postion ,int resId);
    }
}
