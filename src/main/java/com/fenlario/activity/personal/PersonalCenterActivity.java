/*
 * Shows one member's profile header and three tab pages for the member whose id arrives in the
 * intent extra "id". onCreate reads that id before initView, because the tab fragments and the
 * database query both need it. initView fills the header from a blank Member, then a worker thread
 * stores the query result in listMembers and signals the handler. The handler runs on the main
 * thread and either fills the header from the first row or shows a dialog that closes the screen.
 * The indicator and the ViewPager keep each other in step through one listener each.
 */
package com.fenlario.activity.personal;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.fenlario.activity.Global;
import com.fenlario.activity.address.model.Member;
import com.fenlario.common.ui.dialog.CustomDialog;
import com.fenlario.common.ui.widget.IndicatorView;
import com.fenlario.common.utils.HttpPhotoAsyncTask;
import com.fenlario.dao.DBHelper;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterActivity extends FragmentActivity implements
		View.OnClickListener {
	private IndicatorView indicatorView;//指示器
	private ViewPager viewPager;
	private PcShareTabFragment shareTabFragment;
	private PcHuodongTabFragment huodongTabFragment;
	private PcLibraryTabFragment libraryTabFragment;
	/** 声明tab切换碎片的列表 */
	private List<Fragment> views = new ArrayList<Fragment>();
	private LinearLayout backLl;
	private Button backBtn;
	private ImageView photoTv;
	private TextView nameTv,positionTv,employeeNoTv,mobileTv,teleTv,emailTv;
	private HttpPhotoAsyncTask http = new HttpPhotoAsyncTask(1,0.0F);
	/**
	 * Written by the worker thread in initView and read by the handler; it is null when the query
	 * threw.
	 */
	private List<Member> listMembers;
	private String memberId;
	private CustomDialog.Builder ibuilder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_layout);
		memberId = getIntent().getStringExtra("id");
		initView();
		addListener();
	}
	/**
	 * Null or empty values become a fixed placeholder text, so each header field always shows
	 * something.
	 */
	private String getText(String s){
		if(TextUtils.isEmpty(s)){
			return "暂无";
		}else{
			return s ;
		}
	}
	private void init(Member m){
		// The photo loads only when a path is set; the stored value is appended to the attachment
		// base URL.
		if(m.getPhotoUrl() != null){
			http.load(photoTv, Global.getReadAttachUrl()+m.getPhotoUrl());
		}
		
		nameTv.setText(getText(m.getName()));
		positionTv.setText(getText(m.getJob()));
		employeeNoTv.setText(getText(m.getEmployeeNo()));
		mobileTv.setText(getText(m.getMobilePhone()));
		teleTv.setText(getText(m.getZongjiTelNo()));
		emailTv.setText(getText(m.getMemberEmail()));
	}
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views; the message itself is ignored. A null list from a failed query and an empty list both
	 * lead to the dialog, whose OK button finishes the activity.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(listMembers != null && listMembers.size() > 0){
				if(listMembers.get(0) != null){
					init(listMembers.get(0));
				}
			}else{
				ibuilder = new CustomDialog.Builder(PersonalCenterActivity.this);
				ibuilder.setTitle(R.string.prompt);
				ibuilder.setMessage(R.string.update_info_tip);
				ibuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				ibuilder.create().show();
			}
		}
	};
	/**
	 * Matches _id against memberId and sorts ascending by orderIndex; any exception is printed and
	 * null is returned, which the handler treats like no match.
	 */
	private List<Member> queryMembers(String memberId){
		List<Member> list = null;
		try {
			Dao<Member, String> dao = DBHelper.singleInstance().getDao(Member.class);
			QueryBuilder<Member, String> qb=  dao.queryBuilder();
			Where<Member, String> where = qb.where().eq("_id", memberId);
			qb.orderBy("orderIndex", true);
			list = where.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 初始化界面
	 */
	private void initView(){
		indicatorView=(IndicatorView)findViewById(R.id.p_c_indcator_view);
		viewPager=(ViewPager) findViewById(R.id.p_c_vp);
		backLl = (LinearLayout)findViewById(R.id.p_c_back_ll);
		backBtn  = (Button)findViewById(R.id.p_c_back_btn);
		
		photoTv =  (ImageView)findViewById(R.id.p_c_photo_iv);
		nameTv  = (TextView)findViewById(R.id.p_c_name_tv);
		positionTv  = (TextView)findViewById(R.id.p_c_position_tv);
		employeeNoTv = (TextView)findViewById(R.id.p_c_emloyeeNo_tv);
		mobileTv  = (TextView)findViewById(R.id.p_c_mobile_tv);
		teleTv = (TextView)findViewById(R.id.p_c_tele_tv);
		emailTv  =(TextView)findViewById(R.id.p_c_email_tv);
		
		// Fills the header from a blank Member before the real record arrives.
		init(new Member());
		
		indicatorView.addItem(R.string.tab_share);
		indicatorView.addItem(R.string.tip_huodong_list);
		indicatorView.addItem(R.string.knowlege_library);
		
		huodongTabFragment = PcHuodongTabFragment.newInstance(memberId);//活动
		shareTabFragment = PcShareTabFragment.newInstance(memberId);//分享
		libraryTabFragment = PcLibraryTabFragment.newInstance(memberId);//知识库
		// Fragments are added in the same order as the indicator items above (share 0, activity 1,
		// library 2), so a position means the same tab in both widgets.
		views.add(shareTabFragment);
		views.add(huodongTabFragment);
		views.add(libraryTabFragment);
		viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
		// Tapping an indicator item moves the pager, and the page listener below moves the
		// indicator back, so either widget can drive the other.
		indicatorView.setOnTopChangeListener(new IndicatorView.SetOnTopChangeListener() {
			@Override
			public void onChange(TextView textView, int position) {
				viewPager.setCurrentItem(position);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicatorView.setCurrentItem(position);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		// The query runs off the main thread; its result is handed over through listMembers, set
		// before the empty message is sent.
		new Thread(){
			@Override
			public void run() {
				listMembers = queryMembers(memberId);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}
	/**
	 * 设置监听
	 */
	private void addListener(){
		backLl.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The back row and the back button both just close the screen.
		switch (v.getId()) {
		case R.id.p_c_back_ll:
		case R.id.p_c_back_btn:
			finish();
			break;
		}
	}
	
	/**
	 * Returns the prebuilt fragments from views instead of creating new ones, so count and
	 * positions follow that list.
	 */
	class MyAdapter extends FragmentPagerAdapter 
	{
			public MyAdapter(FragmentManager fm) 
			{
				super(fm);
			}
			
			@Override
			public Fragment getItem(int position) 
			{
				return views.get(position);
			}
			
			@Override
			public int getCount() 
			{
				return views.size();
			}
	
}
}
