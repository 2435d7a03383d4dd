/*
 * Tab strip showing a row of equally wide title TextViews with a colored slider under them that
 * moves to the tapped title. A tab count read from XML sizes the slider at once; for a view built
 * in code the slider is made on the first setCurrentItem, from the current number of titles.
 * setCurrentItem animates the slider from the current title to the target, and currentIndex
 * changes and the listener is called only when that animation ends.
 */
package com.fenlario.common.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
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

public class IndicatorView extends LinearLayout{
	private Context context;
	private LayoutInflater inf;
	
	//title
	private LinearLayout content_ll;
	private LinearLayout movell;
	private View moveView;
	
	private int tabCount;
	private int currentIndex = 0;
	
	private SetOnTopChangeListener OnTopChangeListener;
	
	/**
	 * 存放每个title的List
	 */
	private List<TextView> titles = new ArrayList<TextView>();

	public IndicatorView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}
	@SuppressLint("NewApi")
	public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
	
	
	
	private void init(Context context, AttributeSet attrs, int defStyle){		
		this.context = context;
		setBackgroundColor(4095);
		inf = LayoutInflater.from(this.context);
		inf.inflate(R.layout.indicator_layout, this, true); // 实例化内容
		
		// 初始化内容
		content_ll = (LinearLayout) findViewById(R.id.indicator_title_ll);
		movell= (LinearLayout) findViewById(R.id.indicator_move_ll);
		
		// Only a view inflated from XML builds the slider here; one made in code waits for
		// setCurrentItem.
		if(attrs != null){
			TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView);
			// Index 0 reads the first attribute of the IndicatorView styleable, with 0 as the
			// default.
			tabCount = tArray.getInt(0, 0);
			tArray.recycle();
			createMoveView();
		}		
	}
	
	
	//创建滑块
	private void createMoveView(){
		DisplayMetrics dm = getResources().getDisplayMetrics();
		
		//导航条
		View v = new View(context);
		// Slider width is screen width over the tab count and height is 4dp; e.g. 1080 px and 3
		// tabs give 360 px, one title's width when the strip spans the screen.
		LayoutParams lp = new LayoutParams(dm.widthPixels / tabCount, toPx(4));
		v.setLayoutParams(lp);
		v.setBackgroundColor(Color.parseColor("#06ce6f"));
		movell.addView(v);
		
		this.moveView = v;
	}
	
	/**
	 * 添加item
	 * @param title 标题
	 */
	public void addItem(String title){
		add(title);
	}
	
	/**
	 * 获取当前item
	 */
	public int getCurrentPostion(){
		return this.currentIndex;
	}
	
	/**
	 * 添加item
	 * @param resid R.string.xxx
	 */
	public void addItem(int resid){
		// 0 is not a valid resource id, so it is ignored.
		if(resid != 0)
			add(getResources().getString(resid));
	}
	/**
	 * 切换item
	 * @param index 下标
	 */
	public void setCurrentItem(int index){
		// Choosing the tab already current does nothing and calls no listener.
		if(index != this.currentIndex){
			if(moveView == null){
				tabCount = titles.size();
				createMoveView();
			}
			// currentIndex is not updated here but in the animation end callback, so a tap made
			// before that reads the old index.
			startAnimation(moveView, titles.get(currentIndex), titles.get(index)); // 动画效果
		}
	}
	
	private void add(String title){
		// Blank titles are dropped, so indices count only accepted titles.
		if(title == null || title.trim().length() <= 0) return;
		
		TextView title_tv = createItemView(title);
		content_ll.addView(title_tv);
		titles.add(title_tv);
		
		updateView();
	}
	
	
	private void updateView(){
		invalidate();
	}
	
	private TextView createItemView(String title){
		TextView tv = new TextView(context);
		// Zero width with weight 1 makes all titles share the row equally.
		LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		tv.setLayoutParams(lp);
		tv.setGravity(Gravity.CENTER);
		tv.setText(title);
		tv.setTextSize(20);
		tv.setTextColor(Color.parseColor("#494949")); //设置为默认灰色
		tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tapped view's position in titles is the index to switch to.
				setCurrentItem(titles.indexOf(v));
			}
		}); 
		
		return tv;
	}
	
	
	//移动迁移
	private void startAnimation(View moveView, final View currentView, final View targetView){
		// The X values are offsets from the slider's layout position at the left, so moving from
		// tab 0 to tab 2 with 360 px titles animates from 0 to 720; setFillAfter keeps it drawn at
		// the end point.
		TranslateAnimation anim = new TranslateAnimation(currentView.getLeft(), targetView.getLeft(), 0, 0);
		anim.setFillAfter(true);
		anim.setDuration(100);
        anim.setAnimationListener(new Animation.AnimationListener() {  
            
            @Override  
            public void onAnimationStart(Animation animation) {}  
              
            @Override  
            public void onAnimationRepeat(Animation animation) {}  
              
            @Override  
            public void onAnimationEnd(Animation animation) {  
            	//动画完成之后
            	currentIndex = titles.indexOf(targetView);
            	if(OnTopChangeListener != null)
            		post(new Runnable() {
            			@Override
            			public void run() {
            				OnTopChangeListener.onChange((TextView)targetView, currentIndex);
            			}
            		});
            }  
        }); 
		
		moveView.startAnimation(anim);
	}
	
	private int toPx(int dip){
		return ContextUtil.dipToPixels(context, dip);
	}
	
	
	public void setOnTopChangeListener(SetOnTopChangeListener onTopChangeListener) {
		OnTopChangeListener = onTopChangeListener;
	}


	/**
	 * Called after each completed switch with the chosen title view and its index in the titles
	 * list.
	 */
	public interface SetOnTopChangeListener{
		/**
		 * 选项选择改变事件
		 * @param activityTopView 当前显示的View
		 * @param index 下标
		 */
		void onChange(TextView activityTopView, int index);
	}
	
}
