/*
 * Grid adapter for one workbench page, where each cell is a map of title, icon and an optional
 * background resource. A cell keeps its layout's own background in its tag, so cells without bkg
 * get the default back after being recycled from a cell that had one.
 */
package com.fenlario.activity.commonadapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tarena.car.R;

import java.util.List;
import java.util.Map;

/**
 * Cells of one workbench page. Each map holds "title", "icon" and, for some skins, "bkg" (see
 * WorkbenchUtil.getSkin).
 */
public class WorkbenchGridViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Each map needs an Integer icon resource and a String title; the casts in getView fail on
	 * other types.
	 */
	private List<Map<String, Object>> mList;

	public WorkbenchGridViewAdapter(Context context, List<Map<String, Object>> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	/**
	 * Replaces the list reference and redraws; the old list is no longer read.
	 */
	public void changeData(List<Map<String, Object>> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.workbench_gridview_item, null);
			// Set only when the cell is inflated, so the tag always holds the layout's original
			// background.
			convertView.setTag(convertView.getBackground());
		}
		Map<String, Object> map = getItem(position);
		ImageView iconIv = (ImageView) convertView.findViewById(R.id.workbench_item_icon_iv);
		TextView titleTv = (TextView) convertView.findViewById(R.id.workbench_item_title_tv);
		iconIv.setImageResource((Integer) map.get("icon"));
		titleTv.setText((String) map.get("title"));
		Object bkg = map.get("bkg");
		// e.g. a cell first shown with a bkg and then reused for a map without one gets the saved
		// default from the tag.
		if (bkg != null) {
			convertView.setBackgroundResource((Integer) bkg);
		} else {
			convertView.setBackgroundDrawable((Drawable) convertView.getTag());
		}
		return convertView;
	}
}
