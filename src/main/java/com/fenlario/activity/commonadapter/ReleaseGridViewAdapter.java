/*
 * Shows a grid of picked images for a release screen, using the last cell as an add-image button
 * unless TApplication.count is 7. A cell draws its ImageInfo's bitmap, or a thumbnail loaded
 * through ImageInfoBiz by numeric id when none is held.
 */
package com.fenlario.activity.commonadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenlario.activity.TApplication;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.dao.ImageInfoBiz;
import com.tarena.car.R;

import java.util.ArrayList;

public class ReleaseGridViewAdapter extends BaseAdapter {
	Context context;
	ArrayList<ImageInfo> list;
	ImageInfoBiz biz;
	LayoutInflater inflater;
	
	public ReleaseGridViewAdapter(Context context, ArrayList<ImageInfo> list) {
		super();
		this.context = context;
		this.list = list;
		this.inflater=LayoutInflater.from(context);
		biz = new ImageInfoBiz(context);
	}
	
	/**
	 * Only swaps the list; notifyDataSetChanged must follow for the grid to redraw.
	 */
	public void changeData(ArrayList<ImageInfo> list){
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(
					R.layout.releaser_share_gridview_list_item_layout, null);
		}
		
		final ImageInfo info = list.get(position);
		ImageView iv = (ImageView) convertView.findViewById(R.id.release_share_list_item_iv);
		
		// When TApplication.count is 7, every cell including the last draws an image and no add
		// button appears.
		if (position == list.size() - 1 && TApplication.count != 7) {
			iv.setImageResource(R.drawable.shared_add_image_normal);
		} else {
			if (info.bm == null) {
				// _id must parse as an int, or Integer.parseInt throws NumberFormatException.
				Bitmap bm = biz.getThumbnails(Integer.parseInt(info._id));
				iv.setImageBitmap(bm);
			}else{
				iv.setImageBitmap(info.bm);
			}
		}

		return convertView;
	}

}
