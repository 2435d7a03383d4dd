/*
 * Shows the phone's images grouped by folder so the user can pick a folder to choose images from.
 * A background thread asks ImageInfoBiz for every image keyed by folder and turns each entry into
 * an ImageGroup. It then posts to the handler, which refreshes the grid on the main thread. Each
 * cell shows the folder's first image, its image count and its name. Tapping a cell opens
 * ShareImageSelectActivity02 for a result, and an OK result closes this page too. Leaving through
 * the back link adjusts the empty placeholder entry in the shared TApplication.mImageMap.
 */
package com.fenlario.activity.pictrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.TApplication;
import com.fenlario.common.entity.ImageGroup;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.utils.AsyncImageLoader;
import com.fenlario.dao.ImageInfoBiz;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShareImageCategoryActivity02 extends BaseActivity implements View.OnClickListener  {
	
	FrameLayout sdFl;
	FrameLayout cameraFl;
	ImageView sdIv;
	TextView sdTv;
	ImageView cameraIv;
	TextView cameraTv;
	
	ArrayList<ImageInfo> sdList;
	ArrayList<ImageInfo> cameraList;
	String flag;
	
	GridView gridView;
	ImageGroupAdapter adapter;
	
	AsyncImageLoader asyncImageLoader;
	
	ImageInfoBiz biz;
	
	// 返回的图片组信息
	List<ImageGroup> list=new ArrayList<ImageGroup>();
	
	/**
	 * The Handler is created along with the activity on the main thread, so handleMessage runs
	 * there. The scan thread sends message 0 only after it has replaced list, so the adapter
	 * redraws with the new groups.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_image_category_layout);
		initView();
		addListener();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 如果点击确定选择，则关闭返回到发布页
		if(resultCode==RESULT_OK){
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	private void initView() {
		asyncImageLoader = new AsyncImageLoader(this);
		
		findViewById(R.id.share_image_category_back_ll).setOnClickListener(this);
		gridView=(GridView) findViewById(R.id.main_grid);
		adapter = new ImageGroupAdapter();
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The group comes from the second tag that getView stores on the cell under the
				// layout id; position is not used.
				ImageGroup group = (ImageGroup) view.getTag(R.layout.image_select_category_item_layout);
				Intent intent=new Intent(ShareImageCategoryActivity02.this,ShareImageSelectActivity02.class);
				intent.putExtra("infos", group);
				// Request code 0 is not checked; onActivityResult reacts only to the result code.
				startActivityForResult(intent, 0);
			}
		});
		
		biz = new ImageInfoBiz(this);
		// 开启线程获取扫描的图片
		new Thread(new Runnable() {
			public void run() {
				HashMap<String, List<ImageInfo>> map = biz.getAllImages();
				list=subGroupOfImage(map);
				handler.sendEmptyMessage(0);
			}
		}).start();
		
	}
	
	/**
	 * 组装分组界面GridView的数据源，因为我们扫描手机的时候将图片信息放在HashMap中
	 * 所以需要遍历HashMap将数据组装成List
	 */
	private List<ImageGroup> subGroupOfImage(HashMap<String, List<ImageInfo>> mGruopMap){
		// With no images found, the grid stays empty.
		if(mGruopMap.size() == 0){
			return new ArrayList<ImageGroup>();
		}
		List<ImageGroup> list = new ArrayList<ImageGroup>();
		
		// One ImageGroup is made per map key, in HashMap iteration order, so folder order is not
		// fixed. For example, the entry "Camera" → [a, b, c] gives folder name Camera and count 3.
		Iterator<Map.Entry<String, List<ImageInfo>>> it = mGruopMap.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, List<ImageInfo>> entry = it.next();
			ImageGroup mImageBean = new ImageGroup();
			String key = entry.getKey();
			List<ImageInfo> value = entry.getValue();
			
			mImageBean.setFolderName(key);
			mImageBean.setImageCount(value.size());
			mImageBean.setImgeInfos(value);
			
			list.add(mImageBean);
		}
		
		return list;
		
	}
	
	private void addListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both ids share this handling, but in this file only the back layout is given this
		// listener.
		case R.id.share_image_category_back_ll:
		case R.id.share_image_category_back_tv:
			// 用于判断返回时，选中了7张图片，则移除空的Info
			if(TApplication.count==7){
				TApplication.mImageMap.remove("_id");
			}else if(TApplication.count<=6){
				// 如果有则先移除，再添加
				if(TApplication.mImageMap.containsKey("_id")){
					TApplication.mImageMap.remove("_id");
				}
				TApplication.mImageMap.put("_id", new ImageInfo());
			}
			
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);	
			break;
		}
	}
	
	private class ImageGroupAdapter extends BaseAdapter{


		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler hodler=null;
			if(convertView==null){
				convertView=LayoutInflater.from(ShareImageCategoryActivity02.this).
						inflate(R.layout.image_select_category_item_layout, null);
				hodler=new ViewHodler();
				hodler.iv=(ImageView) convertView.findViewById(R.id.share_image_category_iv);
				hodler.countTv=(TextView) convertView.findViewById(R.id.share_image_category_count_tv);
				hodler.folderNameTv=(TextView) convertView.findViewById(R.id.share_image_category_folder_name_tv);
				convertView.setTag(hodler);
			}else{
				hodler=(ViewHodler) convertView.getTag();
			}
			
			ImageGroup group = list.get(position);
			// The first image of the group is the thumbnail, so each group must hold at least one
			// image. Its id is used as the view tag so the load callback can find this ImageView.
			hodler.iv.setTag(group.getImgeInfos().get(0)._id);
			
			Bitmap cachedImage=asyncImageLoader.loadDrawable(group.getImgeInfos().get(0)._id, 
					new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
					// Matching by tag means a recycled cell now showing another folder is not
					// overwritten. If the cell has scrolled away, the lookup gives null and the
					// bitmap is dropped.
					ImageView imageViewByTag = (ImageView) gridView.findViewWithTag(imageUrl);
					if(imageViewByTag!=null){
						imageViewByTag.setImageBitmap(imageDrawable);
					}
				}
			});
			
			// A null return is treated as not loaded yet, so the loading picture shows until the
			// callback sets the bitmap.
			if (cachedImage == null) {
				hodler.iv.setImageResource(R.drawable.default_pic_loading);
			} else {
				hodler.iv.setImageBitmap(cachedImage);
			}
			
			hodler.countTv.setText(String.valueOf(group.getImageCount()));
			hodler.folderNameTv.setText(group.getFolderName());
			
			// This tag is keyed by layout id so it does not clash with the ViewHodler stored by
			// the plain setTag, and it lets the item click read the group.
			convertView.setTag(R.layout.image_select_category_item_layout, group);
			return convertView;
		}
		
	}
	
	private class ViewHodler{
		ImageView iv;
		TextView countTv;
		TextView folderNameTv;
	}

}
