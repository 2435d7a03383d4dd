package com.fenlario.activity.appcenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.activity.appcenter.model.AppInfo;
import com.fenlario.common.ui.customview.dynamicgrid.DynamicGridAdapterInterface;
import com.fenlario.common.utils.HttpPhotoLoader;
import com.tarena.car.R;

import java.util.List;

/**
 * The home grid of apps: built-in apps show their drawable, company apps their logo. Each cell
 * carries its AppInfo as the tag keyed by its layout. Dragging moves an app; the last cell, "+",
 * stays in place.
 */
public class AppGridViewAdapter extends BaseAdapter implements DynamicGridAdapterInterface {
	private LayoutInflater mInflater;
	private HttpPhotoLoader mLoader;
	private List<AppInfo> mItems;
	private int mColumnCount;

	public AppGridViewAdapter(Context context, List<AppInfo> items, int columnCount) {
		mInflater = LayoutInflater.from(context);
		mLoader = new HttpPhotoLoader(context, R.drawable.default_pic_loading);
		mColumnCount = columnCount;
		mItems = items;
	}

	/**
	 * Shows items; the adapter works on that list itself, so a drag reorders the caller's list.
	 */
	public void set(List<AppInfo> items) {
		mItems = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public AppInfo getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fragment_tab_appcenter_grid_item, null);
		}
		AppInfo appInfo = getItem(position);
		ImageView iconIv = (ImageView) convertView.findViewById(R.id.app_icon_iv);
		TextView nameTv = (TextView) convertView.findViewById(R.id.app_name_tv);
		if (appInfo.isApp() && !TextUtils.isEmpty(appInfo.getMiLogo())) {
			mLoader.loadPhoto(iconIv, appInfo.getMiLogo());
		} else {
			iconIv.setImageResource(appInfo.getIconResId());
		}
		nameTv.setText(appInfo.getAppName());
		convertView.setTag(R.layout.fragment_tab_appcenter_grid_item, appInfo);
		return convertView;
	}

	@Override
	public int getColumnCount() {
		return mColumnCount;
	}

	@Override
	public boolean canReorder(int position) {
		return position < mItems.size() - 1;
	}

	/**
	 * Moves the app and renumbers every position, so the order is kept when the grid is saved.
	 */
	@Override
	public void reorderItems(int originalPosition, int newPosition) {
		AppInfo moved = mItems.remove(originalPosition);
		mItems.add(newPosition, moved);
		for (int i = 0; i < mItems.size(); i++) {
			mItems.get(i).setPosition(i);
		}
		notifyDataSetChanged();
	}
}
