/*
 * Lists finished orders, with time and cause in one block of the row and area plus head count in a
 * second block that the layout names as hidden. The list can be swapped through changeData, and a
 * null list counts as empty in getCount. getItem and getView index into the list directly.
 */
package com.fenlario.activity.commonadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlario.common.entity.OrderInfo;
import com.tarena.car.R;

import java.util.ArrayList;

public class FinishAdapter extends BaseAdapter {
	LayoutInflater inflater;
	Context context;
	ArrayList<OrderInfo> list;

	public FinishAdapter(Context context, ArrayList<OrderInfo> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void changeData(ArrayList<OrderInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is kept, so every bind repeats the findViewById lookups on the reused view.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.fragment_finish_list_item_layout, null);
		} 
		OrderInfo m = list.get(position);
		RelativeLayout aboveRl=(RelativeLayout) convertView.findViewById(R.id.fragment_finish_above_rl);
		RelativeLayout hideRl=(RelativeLayout) convertView.findViewById(R.id.fragment_finish_hide_rl);
		// Both blocks are tagged with numbers: the upper block gets position plus one and the
		// hidden block the position itself, so row 0 tags them 1 and 0.
		aboveRl.setTag(position+1);
		hideRl.setTag(position);
		TextView timeTv=(TextView) aboveRl.findViewById(R.id.fragment_finish_date_tv);
		timeTv.setText(m.time);
		TextView reasonTv=(TextView) aboveRl.findViewById(R.id.fragment_finish_reason_tv);
		reasonTv.setText(m.order_cause);
		TextView areaTv=(TextView) hideRl.findViewById(R.id.fragment_finish_area_tv);
		areaTv.setText(m.order_area);
		TextView personCountTv=(TextView) hideRl.findViewById(R.id.fragment_finish_personcount_tv);
		// The head count gets the people suffix, so 3 renders as "3人".
		personCountTv.setText(m.order_num+"人");
		return convertView;
	}
}
