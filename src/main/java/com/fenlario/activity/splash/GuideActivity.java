/*
 * Runs the first-launch guide, a ViewPager of six pages built up front in onCreate. A row of six
 * indicator circles is updated by onPageSelected to highlight the current page. The first five
 * pages share one layout with different backgrounds, and the sixth carries a start button.
 * Pressing it sets the guide flag to false through Global, opens LoginActivity with a slide
 * transition and closes the guide. GuidePageAdapter serves the prebuilt views from pageViews by
 * position, so page order is the order in which they are added there.
 */
package com.fenlario.activity.splash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.Global;
import com.fenlario.activity.login.LoginActivity;
import com.tarena.car.R;

import java.util.ArrayList;

/**
 * 
 * app引导界面，首次运行
 * 
 */

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

	ViewPager viewPager;
	ArrayList<View> pageViews;
	/**
	 * Indicator circles. Position i in onPageSelected highlights the i-th of these, from
	 * firstCircle to sixCircle.
	 */
	ImageView firstCircle,secondCircle,thirdCircle,fourthCircle,fifthCircle,sixCircle;
	
	View view1,view2,view3,view4,view5,view6;
	Button startBtn;
	String username;
	
	LayoutInflater inflater;
	SharedPreferences sharedPres;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_layout);
		
		viewPager = (ViewPager)findViewById(R.id.guide_vp);
		firstCircle = (ImageView)findViewById(R.id.guide_circle_first_iv);
		secondCircle = (ImageView)findViewById(R.id.guide_circle_second_iv);
		thirdCircle = (ImageView)findViewById(R.id.guide_circle_third_iv);
		fourthCircle = (ImageView)findViewById(R.id.guide_circle_fourth_iv);
		fifthCircle = (ImageView)findViewById(R.id.guide_circle_fifth_iv);
		sixCircle = (ImageView)findViewById(R.id.guide_circle_sixth_iv);
		
		inflater = LayoutInflater.from(this);
		pageViews = new ArrayList<View>();
		
		// Pages are inflated without a parent because the adapter attaches them to the pager
		// itself in instantiateItem.
		view1 = inflater.inflate(R.layout.guide_item_layout, null);
		view1.findViewById(R.id.guide_item_iv).setBackgroundResource(R.drawable.guide_first);
		view2 = inflater.inflate(R.layout.guide_item_layout, null);
		view2.findViewById(R.id.guide_item_iv).setBackgroundResource(R.drawable.guide_second);
		view3 = inflater.inflate(R.layout.guide_item_layout, null);
		view3.findViewById(R.id.guide_item_iv).setBackgroundResource(R.drawable.guide_third);
		view4 = inflater.inflate(R.layout.guide_item_layout, null);
		view4.findViewById(R.id.guide_item_iv).setBackgroundResource(R.drawable.guide_fourth);
		view5 = inflater.inflate(R.layout.guide_item_layout, null);
		view5.findViewById(R.id.guide_item_iv).setBackgroundResource(R.drawable.guide_fifth);
		
		view6 = inflater.inflate(R.layout.guide_six_layout, null);
		// Only the sixth page uses its own layout, which holds the start button.
		startBtn = (Button)view6.findViewById(R.id.guide_last_item_btn);
		startBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is set to false before leaving. IntroductionActivity opens this guide
				// only while Global.getGuideFlag() is true.
				Global.setGuideFlag(GuideActivity.this, false);
				startActivity(new Intent(GuideActivity.this,LoginActivity.class));
				finish();
				// Called right after startActivity and finish so the slide animation replaces the
				// default transition.
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out); 
			}
		});
		
		// The order of these adds fixes page positions 0 to 5, and it must match the cases in
		// onPageSelected.
		pageViews.add(view1);
		pageViews.add(view2);
		pageViews.add(view3);
		pageViews.add(view4);
		pageViews.add(view5);
		pageViews.add(view6);
		
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(new GuidePageAdapter());
		
		sharedPres = getSharedPreferences("car_preferences", Context.MODE_PRIVATE);
		
		// Reads the stored user name from the shared car_preferences file. It is empty when none
		// was saved.
		username = sharedPres.getString("username", "");
	}

	/**
	 * Pager adapter over the fixed pageViews list. Each position maps to the same prebuilt view
	 * every time.
	 */
	class GuidePageAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The identity check works because instantiateItem returns the page view itself as the
			// key object.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Parcelable saveState() {
			// No state is saved, and restoreState below ignores its input to match.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager)arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager)arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Each case marks exactly one circle focused and the other five unfocused. Positions
		// outside 0 to 5 change nothing.
		switch (position) {
		case 0:
			firstCircle.setImageResource(R.drawable.circle_focus);
			secondCircle.setImageResource(R.drawable.circle_no_focus);
			thirdCircle.setImageResource(R.drawable.circle_no_focus);
			fourthCircle.setImageResource(R.drawable.circle_no_focus);
			fifthCircle.setImageResource(R.drawable.circle_no_focus);
			sixCircle.setImageResource(R.drawable.circle_no_focus);
			break;
		case 1:
			firstCircle.setImageResource(R.drawable.circle_no_focus);
			secondCircle.setImageResource(R.drawable.circle_focus);
			thirdCircle.setImageResource(R.drawable.circle_no_focus);
			fourthCircle.setImageResource(R.drawable.circle_no_focus);
			fifthCircle.setImageResource(R.drawable.circle_no_focus);
			sixCircle.setImageResource(R.drawable.circle_no_focus);
			break;
		case 2:

			firstCircle.setImageResource(R.drawable.circle_no_focus);
			secondCircle.setImageResource(R.drawable.circle_no_focus);
			thirdCircle.setImageResource(R.drawable.circle_focus);
			fourthCircle.setImageResource(R.drawable.circle_no_focus);
			fifthCircle.setImageResource(R.drawable.circle_no_focus);
			sixCircle.setImageResource(R.drawable.circle_no_focus);
			break;
		case 3:
			firstCircle.setImageResource(R.drawable.circle_no_focus);
			secondCircle.setImageResource(R.drawable.circle_no_focus);
			thirdCircle.setImageResource(R.drawable.circle_no_focus);
			fourthCircle.setImageResource(R.drawable.circle_focus);
			fifthCircle.setImageResource(R.drawable.circle_no_focus);
			sixCircle.setImageResource(R.drawable.circle_no_focus);
			break;
		case 4:
			firstCircle.setImageResource(R.drawable.circle_no_focus);
			secondCircle.setImageResource(R.drawable.circle_no_focus);
			thirdCircle.setImageResource(R.drawable.circle_no_focus);
			fourthCircle.setImageResource(R.drawable.circle_no_focus);
			fifthCircle.setImageResource(R.drawable.circle_focus);
			sixCircle.setImageResource(R.drawable.circle_no_focus);
			break;
		case 5:
			firstCircle.setImageResource(R.drawable.circle_no_focus);
			secondCircle.setImageResource(R.drawable.circle_no_focus);
			thirdCircle.setImageResource(R.drawable.circle_no_focus);
			fourthCircle.setImageResource(R.drawable.circle_no_focus);
			fifthCircle.setImageResource(R.drawable.circle_no_focus);
			sixCircle.setImageResource(R.drawable.circle_focus);
			break;
		default:
			break;
		}
		
	}
}
