/*
 * Binds Task items to rows showing the sponsor's photo and name, the title, publish and end times,
 * the operator name and a progress percentage, and also serves as the list's scroll listener. Rows
 * are recycled through a view holder, and photos go through one HttpPhotoLoader that this adapter
 * owns: flings pause it, other scroll states resume it, and stop() forwards to its stop. Tapping a
 * photo opens the person center for the task's sender.
 */
package com.fenlario.activity.task;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.activity.Global;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.activity.task.model.Task;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.common.utils.HttpPhotoLoader;
import com.tarena.car.R;

public class TaskAdapter extends BaseGroupAdapter<Task> implements
		AbsListView.OnScrollListener {

	private LayoutInflater mInflater;
	private Context mContext;
	private HttpPhotoLoader mLoader;

	public TaskAdapter(Context context) {
		super(context);

		mContext = context;
		mInflater = LayoutInflater.from(context);
		mLoader = new HttpPhotoLoader(mContext, R.drawable.default_photo, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildViewHolder vh = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.task_child_item_layout,
					null);
			vh = new ChildViewHolder();

			vh.photoIV = (ImageView) convertView
					.findViewById(R.id.child_item_photo_iv);
			vh.usernameTv = (TextView) convertView
					.findViewById(R.id.child_item_username_tv);
			vh.titleTv = (TextView) convertView
					.findViewById(R.id.child_item_title_tv);
			vh.timeTv = (TextView) convertView
					.findViewById(R.id.child_item_time_tv);
			vh.endTimeTv = (TextView) convertView.findViewById(R.id.end_time_tv);
			vh.operatorNameTv = (TextView) convertView.findViewById(R.id.operator_name_tv);
			vh.progressTv = (TextView) convertView.findViewById(R.id.task_complete_rate_tv);
			convertView.setTag(vh);
		} else {
			vh = (ChildViewHolder) convertView.getTag();
		}

		final Task task = getItem(position);
		// The task is stored under a keyed tag, with the layout id as the key, so row handlers can
		// recover it without the position.
		convertView.setTag(R.layout.task_child_item_layout, task);

		// The photo URL is the read-attachment base with the sponsor photo path appended directly,
		// so that path must be relative to the base.
		mLoader.loadPhoto(vh.photoIV,
				Global.getReadAttachUrl() + task.getSponsorPhotoUrl());
		// A new listener is set on each bind so the click uses this position's task, not the one
		// from the view's earlier use.
		vh.photoIV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The context is cast to Activity, so the adapter must be built with an Activity,
				// or a click throws ClassCastException.
				TopicHelper.showPersonCenter((Activity) mContext,task.getSenderId());
			}
		});
		vh.usernameTv.setText(task.getSponsorName());
		String title = task.getTitle();
		vh.titleTv.setText("      " + title);
		vh.timeTv.setText(task.getPublishTime());
		vh.endTimeTv.setText(task.getEndTime());

		// A null or empty progress shows "0%", and "45" shows "45%".
		vh.progressTv.setText((TextUtils.isEmpty(task.getProgress()) ? "0" : task.getProgress())+"%");
		vh.operatorNameTv.setText(task.getOperatorName());
		return convertView;
	}

	class ChildViewHolder {
		ImageView photoIV;
		TextView usernameTv;
		TextView titleTv;
		TextView timeTv;
		TextView levelTv;
		TextView stateTv;
		TextView exceedStateTv;
		TextView endTimeTv, operatorNameTv, progressTv; // 截止, 执行人, 完成程度
	}

	/**
	 * Refusal is checked first, so a refused task shows the red rejected text whatever its status.
	 * Status 1 or 2 shows ongoing and 3 shows finished, both in green; 4 shows redo in red. For
	 * refusal and redo, interposeType 0 picks one wording and any other value the second. Any
	 * other status sets the text to null and leaves the color as it was.
	 */
	private void handleTaskState(TextView stateTv, Task task) {
		String status = null;
		int interposeType = TaskHelper.getInterposeType(task);
		
		if (task.isRefuse() ) {
			if(interposeType == 0){
				status = mContext.getResources().getString(R.string.task_status_rejected);
			}else{
				status = mContext.getResources().getString(R.string.task_status_reject);
			}
			stateTv.setTextColor(Color.rgb(255, 77, 77));
			stateTv.setText(status);
		} else if (task.getStatus() == 1) {
			status = mContext.getResources().getString(R.string.task_status_ongoing);
			stateTv.setTextColor(Color.rgb(7, 207, 115));
		} else if (task.getStatus() == 2) {
			status = mContext.getResources().getString(R.string.task_status_ongoing);
			stateTv.setTextColor(Color.rgb(7, 207, 115));
		} else if (task.getStatus() == 3) {
			status = mContext.getResources().getString(R.string.task_status_finished);
			stateTv.setTextColor(Color.rgb(7, 207, 115));
		} else if (task.getStatus() == 4) {
			if(interposeType == 0){
				status = mContext.getResources().getString(R.string.task_status_redo);
			}else{
				status = mContext.getResources().getString(R.string.task_status_redoed);
			}
			stateTv.setTextColor(Color.rgb(255, 77, 77));
		}
		stateTv.setText(status);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Photo loading pauses only during a fling; touch scrolling and idle both resume it.
		if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			mLoader.pause();
		} else {
			mLoader.resume();
		}
	}

	public void stop() {
		mLoader.stop();
	}
}
