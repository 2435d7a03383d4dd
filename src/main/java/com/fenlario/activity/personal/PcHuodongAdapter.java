/*
 * Supplies list rows for TopicEntity items, showing the icon, the sponsor name, the theme, the
 * activity time span, the creation time and the address. The adapter is also the list's scroll
 * listener, so the HttpPhotoLoader is paused during flings and resumed in other scroll states, and
 * stop() ends the loader. setTasks must run before the list asks for a count, because getCount
 * reads mTasks directly. Each row keeps its TopicEntity as a keyed tag so click handlers can get
 * the item back.
 */
package com.fenlario.activity.personal;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.activity.Global;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.utils.HttpPhotoLoader;
import com.fenlario.common.utils.StringFormatters;
import com.tarena.car.R;

import java.util.ArrayList;

public class PcHuodongAdapter extends BaseAdapter implements AbsListView.OnScrollListener{

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Holds the caller's list by reference, not a copy. Later changes to it appear after the next
	 * notifyDataSetChanged.
	 */
	private ArrayList<TopicEntity> mTasks;
	private HttpPhotoLoader mLoader;
	
	public PcHuodongAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mLoader = new HttpPhotoLoader(mContext, R.drawable.default_photo);
	}
	
	public void setTasks(ArrayList<TopicEntity> tasks) {
		mTasks = tasks;
		notifyDataSetChanged();
	}
	
	public ArrayList<TopicEntity> getTasks() {
		return mTasks;
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// pause photo loading while the list is flinging
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
			mLoader.pause();
		} else {
			mLoader.resume();
		}
	}
	
	public void stop() {
		mLoader.stop();
	}

	@Override
	public int getCount() {
		// setTasks must have been called first. The fragment calls it with an empty Group right
		// after building the adapter.
		return mTasks.size();
	}

	@Override
	public TopicEntity getItem(int position) {
		return mTasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, which matches hasStableIds returning false.
		return position;
	}
	
	/**
	 * Caches a row's child views, so findViewById runs only when a row is first inflated.
	 */
	class ChildViewHolder {
		ImageView photoIV;
		TextView nameTv;
		TextView signTv;
		TextView praiseCountTv;
		TextView commentCountTv;
		TextView themeTv;
		TextView huodongTimeTv;
		TextView addressTv;
		TextView lanuchTimeTv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildViewHolder vh;
		
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.p_c_item_huodong, null);
			
			vh = new ChildViewHolder();
			vh.photoIV = (ImageView) convertView.findViewById(R.id.huodong_item_photo_iv);
			vh.nameTv = (TextView) convertView.findViewById(R.id.huodong_item_name_tv);
			vh.addressTv = (TextView) convertView.findViewById(R.id.huodong_item_location_tv);
			vh.huodongTimeTv = (TextView) convertView.findViewById(R.id.huodong_item_time_tv);
			vh.lanuchTimeTv = (TextView) convertView.findViewById(R.id.huodong_item_launch_time_tv);
			vh.themeTv = (TextView) convertView.findViewById(R.id.huodong_item_theme_tv);
			
			// The plain tag holds the view holder, while the keyed tag set at the end holds the
			// entity, so the two do not overwrite each other.
			convertView.setTag(vh);
			
		} else {
			vh = (ChildViewHolder) convertView.getTag();
		}
		
		TopicEntity task = getItem(position);
		// The photo URL is the attachment base from Global followed by the entity's icon path.
		mLoader.loadPhoto(vh.photoIV, 
				new StringBuilder(String.valueOf(Global.getReadAttachUrl()))
			.append(task.getIconUrl()).toString());
		String nameTip = mContext.getResources().getString(R.string.sponsor_tip);
		SpannableStringBuilder builder;
		// The name line is the sponsor_tip label in grey #494949, followed by the user name in
		// blue #3d92bc. A blank name becomes an empty string.
		builder = StringFormatters.getText1(Color.parseColor("#494949"), nameTip);
		SpannableStringBuilder name = StringFormatters.getText1(Color.parseColor("#3d92bc"),
				TextUtils.isEmpty(task.getUserName())? "" : task.getUserName());
		builder.append(name);
		vh.nameTv.setText(builder);
		
		String kg = mContext.getResources().getString(R.string.share_content_blank);
		// The theme text is prefixed with the share_content_blank string.
		SpannableStringBuilder theme = new SpannableStringBuilder(kg);
		theme.append(task.getActiviTheme());
		vh.themeTv.setText(theme);
		
		// A missing start or end time shows as empty. With both missing, the row shows only the
		// tip_to text between them.
		String startTime = task.getActistartTime() == null ? "" : StringFormatters.getTimeToMinite(task.getActistartTime());
		String endTime = task.getActiendTime() == null ? "" : StringFormatters.getTimeToMinite(task.getActiendTime());
		vh.huodongTimeTv.setText(new StringBuilder(String.valueOf(startTime)).append(mContext.getResources().getString(R.string.tip_to)).append(endTime).toString());
		// A null creation time shows as empty text; otherwise friendly_time formats it.
		vh.lanuchTimeTv.setText(task.getCreatedAt() == null ? "" : StringFormatters.friendly_time(task.getCreatedAt()));
		vh.addressTv.setText(task.getActiviAddress());
		
		// This is keyed by the layout id so it sits apart from the holder tag.
		// PcHuodongTabFragment reads this key on item click.
		convertView.setTag(R.layout.p_c_item_huodong, task);
		
		return convertView;
	}

}
