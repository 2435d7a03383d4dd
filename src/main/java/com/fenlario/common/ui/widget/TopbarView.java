/*
 * Builds a horizontal tab bar from two rows of the R.layout.p_topbar layout: clickable titles, and
 * a parallel row of blank cells with one cell per title. Only the first blank cell carries the
 * indicator image. Each appended title takes an equal share of the width. Selecting an item slides
 * that first cell toward the target title with a short TranslateAnimation. The colours,
 * currentIndex and the listener are updated only when the animation ends. titles and moves grow
 * together, so an index in one matches the other.
 */
package com.fenlario.common.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlario.common.utils.ContextUtil;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.List;

public class TopbarView extends LinearLayout {

    private static final int bg_tab = 0xFFD6D6D6;
    private static final int Text_pressed = 0xFF9D9D9D;

    private Context context;

    private LayoutInflater inf;

    private List<TextView> titles = new ArrayList<TextView>();

    private List<TextView> moves = new ArrayList<TextView>();
    /**
     * Keeps the old index while an animation runs, because it is set only in onAnimationEnd.
     */
    private int currentIndex;
    private LinearLayout move_ll;
    private LinearLayout content_ll;
    private SetOnTopChangeListener OnTopChangeListener;

    public TopbarView(Context context) {

        super(context);
        init(context, null, 0);

    }

    public TopbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public TopbarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        setBackgroundColor(bg_tab);
        inf = LayoutInflater.from(this.context);
        inf.inflate(R.layout.p_topbar, this, true);
        move_ll = (LinearLayout) findViewById(R.id.P_topbar_move_ll);

        content_ll = (LinearLayout) findViewById(R.id.P_topbar_conten_ll);
    }

    public void addItem(String title) {
        add(title);
    }

    public int getCurrentPostion() {

        return currentIndex;

    }

    public void addItem(int resid) {
        // A resource id of 0 counts as no title and is skipped.
        if (resid != 0) {

            add(getResources().getString(resid));
        }

    }

    public void setCurrentItem(int index) {

        // No animation runs when index equals currentIndex. index must be below the number of
        // titles.
        if (index != currentIndex) {

            startAnimation(moves.get(0), titles.get(currentIndex), titles.get(index));
        }
    }

    private void add(String title) {
        // Null, empty or whitespace-only titles are dropped, so no cell pair is created for them.
        if (title == null || title.trim().length() <= 0) {
            return;
        }

        TextView title_tv = createItemView(title);
        content_ll.addView(title_tv);
        titles.add(title_tv);

        TextView move_tv = createItemView(null);
        move_ll.addView(move_tv);
        moves.add(move_tv);
        updateView();
    }

    private void updateView() {

        // Runs after every add and always marks index 0, so the indicator and the pressed colour
        // start on the first item whatever currentIndex holds.
        moves.get(0).setBackgroundResource(R.drawable.release_share_mask_img02);
        titles.get(0).setTextColor(Text_pressed);
        invalidate();
    }

    private TextView createItemView(String title) {
        TextView tv = (TextView) inf.inflate(R.layout.p_topbar_tv, null, false);
        setStyle(tv);
        tv.setText(title);
        // Only title cells get a colour and a click handler; indicator cells, created with a null
        // title, stay inert. A click maps the view back to its position with indexOf.
        if (title != null) {

            tv.setTextColor(getResources().getColor(android.R.color.white));
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setCurrentItem(titles.indexOf(v));

                }
            });
        }
        return tv;

    }

    private void updateTextColor(TextView currentTv) {

        for (TextView tv : titles) {

            if (tv.equals(currentTv)) {
                tv.setTextColor(Text_pressed);
            } else {
                tv.setTextColor(getResources().getColor(android.R.color.white));
            }
        }
    }

    private void setStyle(TextView tv) {

        // Zero width with weight 1 splits the row evenly among all cells.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        tv.setLayoutParams(params);
    }

    private void startAnimation(View moveView, View currentView, final View targetView) {

        // Offsets are relative to the first cell, where the indicator sits. Example: with cells
        // 100 px wide, a move from index 0 to 2, and 4 dip converting to 8 px, the cell slides
        // from 0 to 192 px.
        TranslateAnimation anim = new TranslateAnimation(currentView.getLeft(), targetView.getLeft() - toPx(4), 0, 0);
        // Keeps the cell at the end offset. The 50 ms run is the only delay before the selection
        // is applied.
        anim.setFillAfter(true);
        anim.setDuration(50);

        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                updateTextColor((TextView) targetView);
                currentIndex = titles.indexOf(targetView);

                if (OnTopChangeListener != null) {

                    // Posting to the view's message queue makes the listener run after this
                    // callback has returned.
                    post(new Runnable() {

                        @Override
                        public void run() {
                            OnTopChangeListener.onChange((TextView) targetView, currentIndex);

                        }
                    });

                }
            }
        });

        moveView.startAnimation(anim);

    }

    private int toPx(int dip) {
        return ContextUtil.dipToPixels(context, dip);
    }

    public interface SetOnTopChangeListener {
        void onChange(TextView targetView, int index);
    }

    public void setOnTopChangeListener(SetOnTopChangeListener onTopChangeListener) {
        OnTopChangeListener = onTopChangeListener;
    }

}
