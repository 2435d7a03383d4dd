/*
 * Shows a list of skin preview images and lets the user pick one by position. onCreate reads the
 * stored skin index from Global so the adapter can mark the current choice. A click stores the new
 * index through Global, announces it with one global and one local broadcast, and closes the
 * screen. The list position doubles as the skin index, so the order of skinArr must match the
 * values Global stores.
 */
package com.fenlario.activity.topic;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenlario.activity.Global;
import com.tarena.car.R;

public class SkinListActivity  extends ListActivity{
	/**
	 * Preview drawables. The index in this array is the skin value that gets saved, so reordering
	 * entries changes which skin each stored value selects.
	 */
	private int[] skinArr = new int[]{R.drawable.metro,
									  R.drawable.flast,
									  R.drawable.ios7
									  };
	private int skinType;
	
	private LayoutInflater inflater;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skin_activity);
		// Read before the adapter is set, so the first getView pass already knows which row to
		// mark.
		skinType=Global.getSkinType();
	    SkinAdapter mAdapter=new SkinAdapter();
	    setListAdapter(mAdapter);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		skinType=position;
		Global.setSkinType(this, position);
		sendBroadcast(new Intent("com.tarena.car.meactivity.finish"));
		LocalBroadcastManager.getInstance(this)
		.sendBroadcast(new Intent("com.android.car.intent.action.change.skin"));
		finish();
		this.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}

	class SkinAdapter extends BaseAdapter{
	 

		public SkinAdapter() {
			inflater=LayoutInflater.from(SkinListActivity.this);
		}

		@Override
		public int getCount() {
			return skinArr.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView==null) {
				holder=new Holder();
				convertView=inflater.inflate(R.layout.item_skin_layout, null,false);
				
				holder.iv_skin=(ImageView) convertView.findViewById(R.id.iv_skin);
				holder.iv_skin_selected=(ImageView) convertView.findViewById(R.id.iv_skin_selected);
				convertView.setTag(holder);
			}else {
				holder=(Holder) convertView.getTag();
			}
			int resId=skinArr[position];
			holder.iv_skin.setImageResource(resId);
			
			// Only the row equal to the stored index shows the check image. Other rows hide it
			// with GONE, which also clears a mark left on a recycled view.
			if (skinType==position) {
				holder.iv_skin_selected.setVisibility(View.VISIBLE);
			}else {
				holder.iv_skin_selected.setVisibility(View.GONE);
			}
			
			return convertView;
		}
	}
	
	 static class Holder{
		ImageView iv_skin;
		ImageView iv_skin_selected;
	}
}
