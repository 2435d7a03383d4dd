/*
 * Compound list row holding mobile and name fields plus a delete label that a horizontal swipe
 * reveals or hides. init inflates the layout into this view and creates a GestureDetector. Each
 * touch is fed to the detector before the children see it. onFling animates the label in on a
 * leftward swipe and out on a rightward one.
 */
package com.fenlario.activity.address;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tarena.car.R;

public class DeleteCustomView extends RelativeLayout implements GestureDetector.OnGestureListener {

	/**
	 * Field initializers run after the RelativeLayout constructor returns, so getContext() is
	 * already set when these animations load.
	 */
	Animation enterAnim = AnimationUtils.loadAnimation(getContext(), R.anim.delete_anim_enter);
	Animation exitAnim = AnimationUtils.loadAnimation(getContext(), R.anim.delete_anim_exit);
	EditText mobileTv;
	EditText nameTv;
	TextView deleteTv;
	private GestureDetector gd;
	public DeleteCustomView(Context context) {
		super(context);
		init(context,null,0);
	}

	public DeleteCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs,0);
	}

	public DeleteCustomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs,defStyle);
	}
	
	private void init(Context context, AttributeSet attrs, int defStyle){
		gd = new GestureDetector(this); 
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.delete_custom_view_layout, this, true);
        mobileTv=(EditText)findViewById(R.id.mobile);
        nameTv=(EditText)findViewById(R.id.name);
        deleteTv=(TextView)findViewById(R.id.delete);
	}
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every listener callback here returns false, so the detector reports nothing consumed and
        // touches still reach the EditTexts after the swipe check.
        if (gd != null && gd.onTouchEvent(ev)){
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gd.onTouchEvent(event);
    }
    
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A leftward swipe of more than 20 pixels shows the label: down at x=200 and up at x=150
		// gives 50. A rightward swipe past 20 (100 to 140 gives -40) hides it. Anything between
		// -20 and 20 does nothing.
		if (e1.getX() - e2.getX() > 20)
        {
			deleteTv.startAnimation(enterAnim);
			
			enterAnim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
					// The mobile field is disabled while the label slides and enabled again when
					// the animation ends.
					mobileTv.setEnabled(false);
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					deleteTv.setVisibility(View.VISIBLE);
					mobileTv.setEnabled(true);
				}
			});
        } else if (e1.getX() - e2.getX() < -20) {
        	deleteTv.startAnimation(exitAnim);
		
			exitAnim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
					mobileTv.setEnabled(false);
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					deleteTv.setVisibility(View.GONE);
					mobileTv.setEnabled(true);
				}
			});
        }
		// Returning false leaves the fling unconsumed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
