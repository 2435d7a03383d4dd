/*
 * Lists schedule reminder messages from a group of ScheduleMsgEntity; each row shows the sponsor's
 * name and photo, a friendly time, the task title and the message. The adapter is also meant as
 * the list's scroll listener, pausing the photo loader while flinging and resuming it otherwise.
 * Tapping a photo opens the sponsor's person center, which casts the stored context to Activity.
 */
package com.fenlario.activity.message;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.activity.Global;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.activity.message.model.ScheduleMsgEntity;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.common.utils.HttpPhotoLoader;
import com.fenlario.common.utils.StringFormatters;
import com.tarena.car.R;

/**
 * 日程提醒消息列表
 */
public class ScheduleToReadAdapter extends BaseGroupAdapter<ScheduleMsgEntity> implements AbsListView.OnScrollListener {

	private Context mContext;
	private HttpPhotoLoader mLoader;
	private LayoutInflater inflater;

	/**
	 * The context must be an Activity, because the photo click casts it to one.
	 */
	public ScheduleToReadAdapter(Context context) {
		super(context);
		mContext = context;
		mLoader = new HttpPhotoLoader(context, R.drawable.default_photo);
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 快速滑动时暂停加载图片
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			// Any state other than fling, idle or touch scroll, resumes loading.
			mLoader.pause();
		} else {
			mLoader.resume();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows cache their child views in a ViewHolder so recycled rows skip the lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.msg_center_schedule_list_item_layout, null);
			holder = new ViewHolder();
			holder.photoIv = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
			holder.timeTv = (TextView) convertView.findViewById(R.id.schedule_msg_time_tv);
			holder.contentTitleTv = (TextView) convertView.findViewById(R.id.schedule_msg_title_tv);
			holder.messageTv = (TextView) convertView.findViewById(R.id.schedule_msg_message_tv);
			// The holder uses the plain tag while the entity uses a keyed tag, so the two never
			// overwrite each other.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ScheduleMsgEntity entity = getItem(position);
		// ScheduleToReadActivity 点击时按此key取出条目
		convertView.setTag(R.layout.msg_center_schedule_list_item_layout, entity);
		holder.nameTv.setText(entity.getSponsorName());
		// A null update time is passed as an empty string.
		holder.timeTv.setText(StringFormatters.friendly_time(TextUtils.isEmpty(entity.getUpdateTime()) ? "" : entity.getUpdateTime()));
		holder.contentTitleTv.setText(entity.getTaskTitle());
		holder.messageTv.setText(entity.getMessage());
		// The photo URL is the read-attachment base URL plus the entity's relative photo path.
		mLoader.loadPhoto(holder.photoIv, Global.getReadAttachUrl() + entity.getSponsorphotoUrl());
		// Rebuilt on every bind so a recycled row opens the sponsor of the entity it now shows.
		holder.photoIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TopicHelper.showPersonCenter((Activity) mContext, entity.getSponsorId());
			}
		});
		return convertView;
	}

	/**
	 * Child views of one row, found once when the row is inflated.
	 */
	private class ViewHolder {
		ImageView photoIv;
		TextView nameTv;
		TextView timeTv;
		TextView contentTitleTv;
		TextView messageTv;
	}
}
