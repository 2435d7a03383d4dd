/*
 * Lets the user tick images from one folder group, passed as the "infos" extra, toward a shared
 * limit of seven. The inner adapter draws each image with a checkbox. A tap on a cell toggles the
 * image and calls updateTappMap, which updates TApplication.count and mImageMap. It also records
 * keys added on this page and earlier picks removed here, so cancel can undo both. Finish returns
 * RESULT_OK so the category page closes as well. The back link returns RESULT_CANCELED and keeps
 * the changes.
 */
package com.fenlario.activity.pictrue;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.TApplication;
import com.fenlario.common.entity.ImageGroup;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.utils.AsyncImageLoader;
import com.fenlario.dao.ImageInfoBiz;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class ShareImageSelectActivity02 extends BaseActivity {

	TextView titleTv;

	GridView gridView;

	Button countBtn;

	Button finishBtn;

	LinearLayout backLl;
	
	Button cancelBtn;
	
	ImageGroup group;
	
	/**
	 * Replaced in initView by the group's own list, which the adapter and updateCountBtn then
	 * share.
	 */
	ArrayList<ImageInfo> list=new ArrayList<ImageInfo>();

	ImageInfoBiz biz;
	String flag = "camera";

	private SharedImageAdapter sharedImageAdapter;
	
	/**
	 * Keys ticked during this visit, removed again on cancel.
	 */
	ArrayList<String> selectedImgKey=new ArrayList<String>();
	
	/** 本页取消选中的、之前已选的图片 */
	HashMap<String, ImageInfo> removedImgMap=new HashMap<String, ImageInfo>();
	
	/** 显示的选中数量的值 */
	int showCount;
	/** 当前页的上次选中的图片数量 */
	int currentCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_image_select_layout);

		initView();
		addListener();
	}

	/**
	 * The empty body makes the hardware back key do nothing; the page is left through its own
	 * buttons.
	 */
	@Override
	public void onBackPressed() {
	}

	private void initView() {
		titleTv = (TextView) findViewById(R.id.share_image_select_title_tv);
		gridView = (GridView) findViewById(R.id.share_image_select_gridview);
		countBtn = (Button) findViewById(R.id.share_image_select_count_btn);
		finishBtn = (Button) findViewById(R.id.share_image_select_finish_btn);
		backLl = (LinearLayout) findViewById(R.id.share_image_select_back_ll);
		cancelBtn=(Button) findViewById(R.id.share_image_select_cancel_btn);
		group=(ImageGroup) getIntent().getSerializableExtra("infos");
		
		list=(ArrayList<ImageInfo>) group.getImgeInfos();
		
		sharedImageAdapter = new SharedImageAdapter(this, list, gridView);
		gridView.setAdapter(sharedImageAdapter);
			
		titleTv.setText(group.getFolderName());
		
		// Keeps the count on entry for cancel; the badge shows the total across all folders, not
		// just this one.
		currentCount=TApplication.count;
		if(currentCount!=0){
			countBtn.setText(String.valueOf(currentCount));
			countBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The badge shows the global count. For example, entering with 3 and ticking one image gives
	 * count 4 and "4". Unticking down to 0 hides the badge and disables finish.
	 */
	private void updateTappMap(boolean isChecked, ImageInfo info){
		if (isChecked) {
			TApplication.count++;
			countBtn.setVisibility(View.VISIBLE);
			finishBtn.setClickable(true);
			countBtn.setText(String.valueOf(TApplication.count));
			TApplication.mImageMap.put(info._id, info);
			selectedImgKey.add(info._id);
		} else {
			TApplication.count--;
			if (TApplication.count == 0) {
				countBtn.setVisibility(View.GONE);
				finishBtn.setClickable(false);
			} else {
				countBtn.setText(String.valueOf(TApplication.count));
			}
			// A key in mImageMap but not in selectedImgKey was picked before this visit, so its
			// stored entry is saved for cancel to restore.
			if (!selectedImgKey.contains(info._id) && TApplication.mImageMap.containsKey(info._id)) {
				removedImgMap.put(info._id, TApplication.mImageMap.get(info._id));
			}
			TApplication.mImageMap.remove(info._id);
			selectedImgKey.remove(info._id);
		}
		
		Log.i("info", String.valueOf(TApplication.mImageMap.size()));
	
	}
	
	private void addListener() {
		
		backLl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Keeps the count and map changes; the cancelled result leaves the category page
				// open.
				ShareImageSelectActivity02.this.setResult(RESULT_CANCELED);
				ShareImageSelectActivity02.this.finish();
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel undoes this page: the count goes back to its value on entry, every
				// key added here is removed, and earlier entries removed here are put back.
				TApplication.count = currentCount;
				// 将当前页选择的Key从Map中移除
				for (String key : selectedImgKey) {
					TApplication.mImageMap.remove(key);
				}
				// Runs after this page's keys are removed, so earlier picks unticked here come
				// back.
				for (String key : removedImgMap.keySet()) {
					TApplication.mImageMap.put(key, removedImgMap.get(key));
				}
				removedImgMap.clear();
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
				selectedImgKey.clear();
				// 通知ShareImageCategoryActivity02点击了确定
				ShareImageSelectActivity02.this.setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Counts checked items in this folder's list only. For example, two of five ticked shows "2".
	 * At zero the badge hides and finish stops taking clicks.
	 */
	private void updateCountBtn(){
		int i=0;
		for (ImageInfo info : list) {
			if(info.isChecked()){
				i++;
			}
		}
		countBtn.setText(String.valueOf(i));
		countBtn.setVisibility(View.VISIBLE);
		
		if(i==0){
			countBtn.setVisibility(View.GONE);
			finishBtn.setClickable(false);
		}
	}
	
	class SharedImageAdapter extends BaseAdapter {

		Context context;

		ArrayList<ImageInfo> list;

		LayoutInflater inflater;

		ImageInfoBiz biz;

		GridView listView;
		AsyncImageLoader asyncImageLoader;

		HashMap<Integer, Boolean> map;

		public SharedImageAdapter(Context context, ArrayList<ImageInfo> list, GridView gridView) {
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);
			biz = new ImageInfoBiz(context);
			this.listView = gridView;
			asyncImageLoader = new AsyncImageLoader(context);
			map = new HashMap<Integer, Boolean>();
		}

		public void changeData(ArrayList<ImageInfo> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder vh = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.share_image_select_list_item_layout,null);
				ImageView iv=(ImageView) convertView.findViewById(R.id.share_image_select_list_item_iv);
				CheckBox cb=(CheckBox) convertView.findViewById(R.id.share_image_select_list_item_cb);
				
				// 设置CheckBox不能点击
				cb.setClickable(false);

				vh = new ViewHolder();
				vh.iv = iv;
				vh.cb = cb;
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			
			ImageInfo info = list.get(position);
			// 通过Tag将info传递给组件
			convertView.setTag(R.layout.share_image_select_list_item_layout, info);
			vh.cb.setTag(R.layout.share_image_select_list_item_layout, info);
			
			// 首先判断map集合中是否有值,有就对info重新赋值
			if(TApplication.mImageMap.containsKey(info._id)){
				info = TApplication.mImageMap.get(info._id);
			}

			// 对于选中状态做处理
			if (info.isChecked()) {
				vh.cb.setChecked(true);
			} else {
				vh.cb.setChecked(false);
			}
			
			vh.iv.setTag(info._id);
			
			Bitmap cachedImage = asyncImageLoader.loadDrawable(info._id, new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
							ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageBitmap(imageDrawable);
							}

						}
					});
			
			if (cachedImage == null) {
				vh.iv.setImageResource(R.drawable.default_pic_loading);
			} else {
				vh.iv.setImageBitmap(cachedImage);
			}
			
			// Set again on every bind, so it reads the state of whichever image the cell now
			// holds.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox cb=(CheckBox) v.findViewById(R.id.share_image_select_list_item_cb);
					
					boolean isChecked = cb.isChecked();
					// At 7, ticking an unticked image is refused with a toast, while unticking is
					// still allowed. For example, at count 7 unticking a picked image drops the
					// count to 6.
					if (TApplication.count == 7 && !isChecked) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "最多支持七张图片！", Toast.LENGTH_SHORT).show();
							}
						});
					} else {
						isChecked =!isChecked;
						ImageInfo info = (ImageInfo) v.getTag(R.layout.share_image_select_list_item_layout);
						
						cb.setChecked(isChecked);
						info.setChecked(isChecked);
						
						updateTappMap(isChecked, info);
					}
				}
			});

			return convertView;
		}
		
		public class ViewHolder {
			public ImageView iv;
			public CheckBox cb;
		}
		
	}

}
