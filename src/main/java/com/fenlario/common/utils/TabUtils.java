/*
 * Drives a tab strip whose child views are found by tag: addView shows "tab0" up to "tab" plus the
 * count minus one, together with their "tv_tab_move" views, and returns the tab TextViews in index
 * order. startAnimation slides an indicator between two tabs, and getCurrentPostion reads an index
 * back from a view's tag.
 */
package com.fenlario.common.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

public class TabUtils {

    public static TextView[] addView(View currentMoveTab, int layoutCount) {
        // 显示各个tab并收集对应的TextView
        TextView[] tvMoves = new TextView[layoutCount];

        for (int i = 0; i < layoutCount; i++) {
            // A tag with no matching child gives null, and the next line then throws.
            TextView tvTab = (TextView) currentMoveTab.findViewWithTag("tab" + i);

            tvTab.setVisibility(View.VISIBLE);

            View tvMove = currentMoveTab.findViewWithTag("tv_tab_move" + i);

            tvMove.setVisibility(View.VISIBLE);

            tvMoves[i] = tvTab;

        }
        return tvMoves;
    }

    /**
     * 滑动指示器
     *
     * @param currentTextView
     * @param selectTextView
     */
    public static void startAnimation(View tvMovingTag, final View currentTextView, final View selectTextView) {

        // X offsets are relative to the indicator's own layout position, from the current tab's
        // left edge to the selected tab's.
        TranslateAnimation trAnimation = new TranslateAnimation(currentTextView.getLeft(), selectTextView.getLeft(), 0, 0);

        // 设置的动画停留的位置
        trAnimation.setFillAfter(true);

        trAnimation.setDuration(50);

        trAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        tvMovingTag.startAnimation(trAnimation);

    }

    public static int getCurrentPostion(View currentMoveTab) {

        String tag = (String) currentMoveTab.getTag();

        // Only the last character is read, so indices above 9 misread: "tab12" gives 2.
        return Integer.valueOf(tag.substring(tag.length() - 1));
    }


}
