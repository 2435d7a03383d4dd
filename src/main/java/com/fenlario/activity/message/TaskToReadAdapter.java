/*
 * Binds each RequisitionMaster to a row of task_to_read_item_layout. Rows are recycled through a
 * ViewHolder kept as the row's plain tag. The bound entity is stored under a tag keyed by that
 * layout id, which the activity's click listener reads. As the list's scroll listener, the adapter
 * pauses the photo loader while flinging and resumes it in every other scroll state.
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
import com.fenlario.activity.requisition.model.RequisitionMaster;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.common.utils.HttpPhotoLoader;
import com.fenlario.common.utils.StringFormatters;
import com.tarena.car.R;

/**
 * 待阅任务消息列表
 * 
 */
public class TaskToReadAdapter extends BaseGroupAdapter<RequisitionMaster> implements AbsListView.OnScrollListener {

	private Context mContext;
	private HttpPhotoLoader mLoader;
	private LayoutInflater inflater;

	public TaskToReadAdapter(Context context) {
		super(context);
		mContext = context;
		// Photo loader with default_photo as its placeholder; its pause and resume follow the
		// scroll state.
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
			mLoader.pause();
		} else {
			mLoader.resume();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A new row is inflated only when none can be reused; the holder caches its seven views so
		// findViewById runs once per row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.task_to_read_item_layout, null);
			holder = new ViewHolder();
			holder.photoIv = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
			holder.typeTv = (TextView) convertView.findViewById(R.id.backlog_type_tv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.backlog_time_tv);
			holder.contentTitleTv = (TextView) convertView.findViewById(R.id.backlog_content_title_tv);
			holder.messageTv = (TextView) convertView.findViewById(R.id.backlog_message_tv);
			holder.parentReplyTv = (TextView) convertView.findViewById(R.id.backlog_parent_reply_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RequisitionMaster entity = getItem(position);

		// Set on every bind, so a recycled row always carries the entity it now shows.
		convertView.setTag(R.layout.task_to_read_item_layout, entity);

		holder.nameTv.setText(entity.getSponsorName());
		// Only these types set a label. Any other value clears the text the recycled row last
		// showed.
		switch (entity.getMessageType()) {
		case 1:
			holder.typeTv.setText(R.string.msg_renwu_type);
			break;
		case 2:
			holder.typeTv.setText(R.string.msg_refuse_type);
			break;
		case 3:
			holder.typeTv.setText(R.string.msg_apraise_type);
			break;
		case 4:
			holder.typeTv.setText(R.string.msg_return_type);
			break;
		case 5:
			holder.typeTv.setText(R.string.msg_stop_type);
			break;
		case 7:
			holder.typeTv.setText(R.string.msg_overdue_type);
			break;
		case 8:
			holder.typeTv.setText(R.string.msg_replytask_type);
			break;
		case 9:
			holder.typeTv.setText(R.string.msg_progress_type);
			break;
		default:
			holder.typeTv.setText("");
			break;
		}

		// A null or empty update time is passed as "", so friendly_time never receives null.
		String time = StringFormatters.friendly_time(TextUtils.isEmpty(entity.getUpdateTime())?"":entity.getUpdateTime());
		holder.timeTv.setText(time);

		// An empty message hides the view and clears its text, so a recycled row shows none of the
		// previous item's message. The parent reply below is handled the same way.
		if(!TextUtils.isEmpty(entity.getMessage())){
			holder.messageTv.setVisibility(View.VISIBLE);
			holder.messageTv.setText(entity.getMessage());
		}else{
			holder.messageTv.setVisibility(View.GONE);
			holder.messageTv.setText("");
		}
		
		if(!TextUtils.isEmpty(entity.getParentreply())){
			holder.parentReplyTv.setVisibility(View.VISIBLE);
			holder.parentReplyTv.setText(entity.getParentreply());
		}else{
			holder.parentReplyTv.setVisibility(View.GONE);
			holder.parentReplyTv.setText("");
		}

		holder.contentTitleTv.setText(entity.getTaskTitle());
		// The URL is the read-attachment base from Global followed by the sponsor's photo path.
		mLoader.loadPhoto(holder.photoIv, Global.getReadAttachUrl() + entity.getSponsorphotoUrl());
		// A new listener is set on every bind so that it captures this row's entity. The cast
		// needs the adapter to be built with an Activity, as TaskToReadActivity does.
		holder.photoIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TopicHelper.showPersonCenter((Activity) mContext, entity.getSponsorId());
			}
		});

		return convertView;
	}

	/**
	 * Holds one row's views so rebinding a recycled row skips the lookups.
	 */
	private class ViewHolder {
		public TextView nameTv;
		public TextView timeTv;
		public TextView contentTitleTv;
		public ImageView photoIv;
		public TextView typeTv;
		public TextView messageTv,parentReplyTv;
	}

}
