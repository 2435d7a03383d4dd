/*
 * Grid adapter for picking images to share, where each cell shows an asynchronously loaded image
 * and a checkbox. Checked state is kept per position in map and cleared by changeData. Checking a
 * cell is refused when the image is already in TApplication.mImageMap or TApplication.count equals
 * 7. Otherwise it, like unchecking, sends a "share.count.change.action" broadcast with IsChecked
 * and the ImageInfo, so a receiver can keep the shared selection in step.
 */
package com.fenlario.activity.commonadapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenlario.activity.TApplication;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.utils.AsyncImageLoader;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.dao.ImageInfoBiz;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SharedImageAdapter extends BaseAdapter{
	Context context;
	/**
	 * Checked state keyed by grid position; a missing key means unchecked, and changeData empties
	 * it for a new list.
	 */
	HashMap<Integer, Boolean> map ;
	ImageInfoBiz biz;
	LayoutInflater inflater;
	ArrayList<ImageInfo>list;
	/**
	 * The grid searched in the image callback for the view still tagged with the loaded key.
	 */
	GridView listView = null;
	AsyncImageLoader asyncImageLoader;

	public SharedImageAdapter(Context context, ArrayList<ImageInfo> list, GridView listView) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		biz = new ImageInfoBiz(context);
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader(context);
		map = new HashMap<Integer, Boolean>();
		
	}
	
	/**
	 * Swaps the list and clears the checked state. The caller must call notifyDataSetChanged for the grid to update.
	 */
	public void changeData(ArrayList<ImageInfo> list) {
		this.list = list;
		map.clear();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.share_image_select_list_item_layout, null);
			ImageView iv = (ImageView) convertView.findViewById(R.id.share_image_select_list_item_iv);
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.share_image_select_list_item_cb);
			vh = new ViewHolder();
			vh.iv = iv;
			vh.cb = cb;
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		final ImageInfo info = list.get(position);
		// Tests for null first, because unboxing a missing entry would throw; recycled cells
		// always get their checkbox reset here.
		if (map.get(position) != null && map.get(position)) {
			vh.cb.setChecked(true);
		} else {
			vh.cb.setChecked(false);
		}
		// The tag lets the async callback update only a view still tagged with the key it
		// receives, so a cell rebound to another image is not overwritten by a late load.
		vh.iv.setTag(info._id);
		Bitmap cacheImage = asyncImageLoader.loadDrawable(info._id, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
				ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
				if (imageViewByTag != null) {
					imageViewByTag.setImageBitmap(imageDrawable);
				}
			}
		});
		
		// A null return means the image is not ready yet: a placeholder is shown until the
		// callback sets the bitmap.
		if (cacheImage == null) {
			vh.iv.setImageResource(R.drawable.default_pic_loading);
		} else {
			vh.iv.setImageBitmap(cacheImage);
		}

		final ViewHolder holder = vh;
		vh.cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;
				// isChecked() already reflects the state after this click, so true means the user
				// is trying to select the image.
				if(((CheckBox) v).isChecked()){
					if(TApplication.mImageMap.containsKey(info._id)){
						holder.cb.setChecked(false);
						CustomToast.toast(context, "不能重复选择");
						map.put(position, false);
						return;
					}
					else if(TApplication.count == 7){
						holder.cb.setChecked(false);
						CustomToast.toast(context, "总数不能超过7张");
						
						map.put(position, false);
						return;
					}
					else{
						intent = new Intent("share.count.change.action");
						intent.putExtra("IsChecked", true);
						map.put(position, true);
					}
				}else{
					intent = new Intent("share.count.change.action");
					intent.putExtra("IsChecked", false);
					map.put(position, false);
				}
				// Both the checked and unchecked paths reach here with a broadcast carrying the
				// ImageInfo; the refused cases return before it.
				intent.putExtra("info", info);
				context.sendBroadcast(intent);
			}
		});
		
		return convertView;
	}
	
	
	public class ViewHolder{
		public ImageView iv  = null;
		public CheckBox cb = null;
	}
	
}
