/*
 * Lets the user tick images from a list, either camera images loaded in the background or a list
 * passed in the intent. Selection changes reach this page as "share.count.change.action"
 * broadcasts. The receiver is registered in onCreate and unregistered in onDestroy. Each change
 * updates the shared TApplication.count and mImageMap, plus this page's showCount and
 * selectedImgKey. The back key, back link and cancel roll this page's picks back out. Finish keeps
 * them and opens TopicReleaseActivity.
 */
package com.fenlario.activity.pictrue;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.commonadapter.SharedImageAdapter;
import com.fenlario.activity.topic.TopicReleaseActivity;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.dao.ImageInfoBiz;
import com.tarena.car.R;

import java.util.ArrayList;

public class ShareImageSelectActivity extends BaseActivity {

	TextView titleTv;

	GridView gridView;

	Button countBtn;

	Button finishBtn;

	LinearLayout backLl;
	
	Button cancelBtn;
	
	ProgressDialog dialog;

	InnerReceiver receiver;

	ImageInfoBiz biz;
	/**
	 * Overwritten in initView by the "flag" extra, which is null when absent.
	 */
	String flag = "camera";

	ArrayList<ImageInfo> list;

	SharedImageAdapter sharedImageAdapter;
	
	/**
	 * Holds only keys added while on this page, so rollback removes just those and leaves earlier
	 * picks in mImageMap.
	 */
	ArrayList<String> selectedImgKey=new ArrayList<String>();
	
	/** 显示的选中数量的值 */
	int showCount;
	/** 当前页的上次选中的图片数量 */
	int currentCount;
	
	/**
	 * Runs on the main thread after the camera-image load. It closes the dialog, gives the adapter
	 * the loaded list and redraws.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// 关闭进度框
			dialog.dismiss();
			sharedImageAdapter.changeData(list);
			
			sharedImageAdapter.notifyDataSetChanged();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_image_select_layout);

		receiver = new InnerReceiver();
		// The InnerReceiver below handles only intents with this action.
		IntentFilter filter = new IntentFilter("share.count.change.action");
		registerReceiver(receiver, filter);

		initView();
		addListener();
	}

	@Override
	public void onBackPressed() {
		// Restores the global count to its value on entry. Like the back and cancel buttons,
		// this removes this page's keys from mImageMap.
		TApplication.count = currentCount;
		for (String key : selectedImgKey) {
			TApplication.mImageMap.remove(key);
		}
		selectedImgKey.clear();
		// Unlike cancel, back opens a new ShareImageCategoryActivity before closing this page.
		Intent intent=new Intent(this,ShareImageCategoryActivity.class);
		startActivity(intent);
		finish();
	}

	private void initView() {
		flag = getIntent().getStringExtra("flag");
		// The shared count on entry, default 0, which back and cancel restore.
		currentCount = getIntent().getIntExtra("count",0);		
		// Null when the intent has no "list" extra; the null-flag branch then fills list from the
		// background load.
		list = (ArrayList<ImageInfo>) getIntent().getSerializableExtra("list");
		biz = new ImageInfoBiz(this);

		titleTv = (TextView) findViewById(R.id.share_image_select_title_tv);
		gridView = (GridView) findViewById(R.id.share_image_select_gridview);
		countBtn = (Button) findViewById(R.id.share_image_select_count_btn);
		finishBtn = (Button) findViewById(R.id.share_image_select_finish_btn);
		backLl = (LinearLayout) findViewById(R.id.share_image_select_back_ll);
		cancelBtn=(Button) findViewById(R.id.share_image_select_cancel_btn);
		
		// With no flag, the adapter starts on an empty list and the grid stays blank until the
		// handler supplies the camera images.
		if (flag == null) {
			sharedImageAdapter=new SharedImageAdapter(this,
					new ArrayList<ImageInfo>(), gridView);
			gridView.setAdapter(sharedImageAdapter);

			dialog = new ProgressDialog(this);
			dialog.setMessage("正在加載...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// The dialog cannot be cancelled, so the page waits until the load finishes.
			dialog.setCancelable(false);
			dialog.show();

			new Thread() {
				public void run() {
					list = biz.getCameraImages();
					handler.sendEmptyMessage(0);
				}
			}.start();
		} else if (flag.equals("camera")) {
			sharedImageAdapter = new SharedImageAdapter(this, list, gridView);
			gridView.setAdapter(sharedImageAdapter);
		} else {
			sharedImageAdapter = new SharedImageAdapter(this, list, gridView);
			gridView.setAdapter(sharedImageAdapter);
		}
	}

	private void addListener() {
		
		backLl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				TApplication.count = currentCount;
				// 将当前页选择的Key从Map中移除
				for (String key : selectedImgKey) {
					TApplication.mImageMap.remove(key);
				}
				selectedImgKey.clear();
				
				Intent intent=new Intent(ShareImageSelectActivity.this,ShareImageCategoryActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);	
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same rollback as the back link, but it only closes this page.
				TApplication.count = currentCount;
				// 将当前页选择的Key从Map中移除
				for (String key : selectedImgKey) {
					TApplication.mImageMap.remove(key);
				}
				selectedImgKey.clear();
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});

		finishBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 用于判断返回时，选中了7张图片，则移除空的Info
				if (TApplication.count == 7) {
					TApplication.mImageMap.remove("_id");
				} else if (TApplication.count <= 6) {
					// 如果有则先移除，再添加
					if (TApplication.mImageMap.containsKey("_id")) {
						TApplication.mImageMap.remove("_id");
					}
					TApplication.mImageMap.put("_id", new ImageInfo());
				}
				// Clearing the keys means this page's picks stay in mImageMap for
				// TopicReleaseActivity.
				selectedImgKey.clear();
				Intent intent = new Intent(ShareImageSelectActivity.this,
						TopicReleaseActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});
	}

	class InnerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as false, so it is handled as a deselection.
			Boolean IsChecked = intent.getBooleanExtra("IsChecked", false);
			ImageInfo info = (ImageInfo) intent.getSerializableExtra("info");

			if (IsChecked) {
				TApplication.count++;
				countBtn.setVisibility(View.VISIBLE);
				finishBtn.setClickable(true);
				// showCount counts only this page's picks, while TApplication.count counts all of
				// them. For example, entering with count 2 and ticking one image gives count 3 and
				// badge 1.
				showCount++;
				countBtn.setText(String.valueOf(showCount));
				TApplication.mImageMap.put(info._id, info);
				selectedImgKey.add(info._id);
			} else {
				TApplication.count--;
				showCount--;
				// When this page has no picks left, the badge hides and finish stops taking
				// clicks.
				if (showCount == 0) {
					countBtn.setVisibility(View.GONE);
					finishBtn.setClickable(false);
				} else {
					countBtn.setText(String.valueOf(showCount));
				}
				TApplication.mImageMap.remove(info._id);
				// Removes the first matching key from this page's list.
				selectedImgKey.remove(info._id);
			}
			
			Log.i("info", String.valueOf(TApplication.mImageMap.size()));
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 解除注册
		unregisterReceiver(receiver);
	}

}
