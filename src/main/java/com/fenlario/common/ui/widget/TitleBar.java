/*
 * Provides a title bar inflated from R.layout.tianan_top_bar_left_right, with an image control on
 * the left, a title text and a text button on the right. init hides both side controls and then
 * turns them on from the TitleBar styleable attributes. The getters for the side controls make
 * them visible as they return them. Clicking the left control finishes the hosting Activity with a
 * slide transition.
 */
package com.fenlario.common.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlario.common.utils.ImeHeper;
import com.tarena.car.R;

public class TitleBar extends RelativeLayout {
    private ImageView leftBtn;
    private TextView titleTv;
    private LinearLayout titleLl;
    private TextView rightBtn;

    public TitleBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater.from(context).inflate(R.layout.tianan_top_bar_left_right, this, true);
        leftBtn = (ImageView) findViewById(R.id.iv_left);
        titleTv = (TextView) findViewById(R.id.tianan_header_title);
        titleLl = (LinearLayout) findViewById(R.id.tianan_header_title_ll);
        rightBtn = (TextView) findViewById(R.id.tv_right);
        // Null checks cover layouts without these ids. The left control starts hidden, so only the
        // attribute or getLeftBtn shows it.
        if (leftBtn != null) {
            leftBtn.setImageResource(R.drawable.btn_back_bg_selector);
            leftBtn.setOnClickListener(lis);
            leftBtn.setVisibility(View.INVISIBLE);
        }
        if (rightBtn != null) {
            rightBtn.setVisibility(View.INVISIBLE);
        }
        if (attrs != null) {
            try {
                // Attributes are read by index: 0 is the title text, 1 the show-back flag, 3 the
                // right text and 4 the right background resource. The right button appears only
                // with a non-zero background, and its text is applied only in that case.
                TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
                String titleText = tArray.getString(0);
                boolean isShowBack = tArray.getBoolean(1, false);
                int rightBg = tArray.getResourceId(4, 0);
                String rightText = tArray.getString(3);
                tArray.recycle();
                if (isShowBack) {
                    leftBtn.setVisibility(View.VISIBLE);
                }
                if (rightBg != 0) {
                    rightBtn.setVisibility(View.VISIBLE);
                    rightBtn.setBackgroundResource(rightBg);
                    rightBtn.setText(rightText);
                }
                titleTv.setText(titleText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public LinearLayout getTitleLl() {
        return titleLl;
    }

    /**
     * Calling this getter also makes the control visible, even when the attributes left it hidden.
     */
    public ImageView getLeftBtn() {
        leftBtn.setVisibility(View.VISIBLE);
        return leftBtn;
    }

    public TextView getRightBtn() {
        rightBtn.setVisibility(View.VISIBLE);
        return rightBtn;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public void setTitleText(CharSequence title) {
        titleTv.setText(title);
    }

    public void setTitleText(int title) {
        titleTv.setText(title);
    }

    OnClickListener lis = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only an Activity context is finished; with any other context a click does nothing.
            // ImeHeper.hideIme is called before finish.
            if (v.getContext() instanceof Activity) {
                Activity context = ((Activity) v.getContext());
                ImeHeper.hideIme(context, v);
                context.finish();
                context.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        }
    };

}
