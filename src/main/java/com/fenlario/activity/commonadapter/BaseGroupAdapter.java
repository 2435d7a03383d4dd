package com.fenlario.activity.commonadapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.fenlario.common.entity.Group;

/**
 * Base of the list adapters that show one Group of items. The group is kept by reference; setGroup
 * redraws the list.
 */
public abstract class BaseGroupAdapter<T> extends BaseAdapter {
	private Group<T> group;

	public BaseGroupAdapter(Context context) {
	}

	public Group<T> getGroup() {
		return group;
	}

	public void setGroup(Group<T> g) {
		group = g;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return group == null ? 0 : group.size();
	}

	@Override
	public T getItem(int position) {
		return group.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
