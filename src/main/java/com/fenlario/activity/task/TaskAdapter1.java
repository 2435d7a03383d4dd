/*
 * Adapts a list of task lists to an expandable list: each inner list is one group, whose header
 * shows the group's first task's status label and its size, and each task is a child row with
 * sponsor photo, counterpart name, title, time and status notes. The adapter also listens to
 * scrolling, pausing the shared HttpPhotoLoader during flings and resuming it in other scroll
 * states. mTasks starts null, so setTasks must be called before the list asks for any count.
 */
package com.fenlario.activity.task;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.activity.Global;
import com.fenlario.activity.task.model.Task;
import com.fenlario.common.utils.HttpPhotoLoader;
import com.fenlario.common.utils.StringFormatters;
import com.tarena.car.R;

import java.util.ArrayList;

/**
 * 我的工作列表的适配器 我的工作一级菜单 也由该adapter来显示
 */

public class TaskAdapter1 extends BaseExpandableListAdapter implements
		AbsListView.OnScrollListener {

	/**
	 * Used only to look up string resources for the status notes and headers.
	 */
	private Context mContext;

	private LayoutInflater mInflater;

	/**
	 * Outer index is the group position and inner index is the child position; null until setTasks
	 * is called.
	 */
	private ArrayList<ArrayList<Task>> mTasks;

	/**
	 * One loader serves every row, shows default_photo as its placeholder, and is paused, resumed
	 * and stopped by this adapter.
	 */
	private HttpPhotoLoader mLoader;

	public TaskAdapter1(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mLoader = new HttpPhotoLoader(context, R.drawable.default_photo, false);
	}

	/**
	 * Keeps the caller's list reference as given and notifies so the list redraws; later edits to
	 * that list need another notify to show.
	 */
	public void setTasks(ArrayList<ArrayList<Task>> tasks) {
		this.mTasks = tasks;
		notifyDataSetChanged();
	}

	public ArrayList<ArrayList<Task>> getTasks() {
		return mTasks;
	}

	@Override
	public Task getChild(int groupPosition, int childPosition) {
		ArrayList<Task> childs = mTasks.get(groupPosition);
		return childs.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		Task child = getChild(groupPosition, childPosition);
		// Task ids are strings, so a non-numeric id makes Integer.valueOf throw
		// NumberFormatException.
		return Integer.valueOf(child.getId());
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;

		// Inflates a row once and caches its child views in a holder stored as the tag, so
		// recycled rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.task_child_item_layout1,
					null);

			holder = new ChildViewHolder();
			holder.photoIV = (ImageView) convertView
					.findViewById(R.id.child_item_photo_iv);
			holder.usernameTv = (TextView) convertView
					.findViewById(R.id.child_item_username_tv);
			holder.titleTv = (TextView) convertView
					.findViewById(R.id.child_item_title_tv);
			holder.timeTv = (TextView) convertView
					.findViewById(R.id.child_item_time_tv);

			holder.importantIV = (ImageView) convertView
					.findViewById(R.id.task_important_iv);
			holder.urgentIV = (ImageView) convertView
					.findViewById(R.id.task_urgent_iv);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		Task child = getChild(groupPosition, childPosition);
		// The photo is always the sponsor's, whichever side of the task the user is on; the URL is
		// the attachment base plus the sponsor's photo path.
		mLoader.loadPhoto(holder.photoIV, Global.getReadAttachUrl()
				+ (child.getSponsorPhotoUrl()));

		// For type 0 the row names the operator; for any other type it names the sponsor.
		int type = TaskHelper.getInterposeType(child);
		if (type == 0) { // 0: -> 我安排的工作，1: <- 我执行的工作
			holder.usernameTv.setText(child.getOperatorName());
		} else {
			holder.usernameTv.setText(child.getSponsorName());
		}

		String title = child.getTitle();
		holder.titleTv.setText(title);// 任务标题

		if (child.getExpired().equals("out")) {
			// 如果是过期的工作
			String out = mContext.getResources().getString(R.string.out_of_date);
			SpannableStringBuilder spots = StringFormatters.getText(Color.RED,
					out);
			holder.titleTv.append(spots);
		}

		holder.timeTv.setText(child.getPublishTime());// 发表时间

		// Status 4 appends a red redo note whose wording depends on the direction type.
		if (child.getStatus() == 4) {

			String redo_info = null;
			if (type == 0) {
				/* 重做，被驳回 */
				redo_info = mContext.getResources().getString(
						R.string.task_status_redo);
			} else {
				/* 重做，被驳回 */
				redo_info = mContext.getResources().getString(
						R.string.task_status_redoed);
			}
			SpannableStringBuilder spots = StringFormatters.getText(Color.RED,
					redo_info);
			holder.timeTv.append(spots);
		}

		// Every status except 1 appends a progress note formatted from task_status_progress2;
		// progress is fixed at 0, so the note always shows 0.
		if (child.getStatus() != 1) {
			int progress = 0;
			String progress_info = mContext.getResources().getString(
					R.string.task_status_progress2);
			SpannableStringBuilder spots = StringFormatters.getText(
					Color.parseColor("#3062ac"),
					String.format(progress_info, progress));
			holder.timeTv.append(spots);
		}

		// Refused tasks get a red reject note, worded differently for each direction type.
		if (child.isRefuse()) {
			String reject_info = null;
			if (type == 0) {
				/* 驳回 */
				reject_info = mContext.getResources().getString(
						R.string.task_status_rejected);
			} else {
				/* 驳回 */
				reject_info = mContext.getResources().getString(
						R.string.task_status_reject);
			}
			SpannableStringBuilder spots = StringFormatters.getText(Color.RED,
					reject_info);
			holder.timeTv.append(spots);
		}
		boolean isImportant = child.getImportant();
		boolean isUrgent = child.getUrgent();

		// Both branches must run because holders are reused; INVISIBLE rather than GONE keeps the
		// icon's space so rows stay aligned.
		if (isImportant) {
			holder.importantIV.setVisibility(View.VISIBLE);
		} else {
			holder.importantIV.setVisibility(View.INVISIBLE);
		}

		if (isUrgent) {
			holder.urgentIV.setVisibility(View.VISIBLE);
		} else {
			holder.urgentIV.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<Task> childs = mTasks.get(groupPosition);
		return childs.size();
	}

	@Override
	public ArrayList<Task> getGroup(int groupPosition) {
		return mTasks.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mTasks.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The group id is just the position, consistent with hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;

		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.task_group_item_layout,
					null);

			holder = new GroupViewHolder();
			holder.expandIv = (ImageView) convertView
					.findViewById(R.id.group_item_departments_iv);
			holder.statusTv = (TextView) convertView
					.findViewById(R.id.group_item_departments_tv);
			holder.countTv = (TextView) convertView
					.findViewById(R.id.group_item_count_tv);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		ArrayList<Task> child = getGroup(groupPosition);

		holder.expandIv
				.setImageResource((isExpanded) ? R.drawable.p_group_open
						: R.drawable.p_group_close);

		// The header label comes from the first task's status, so an empty group would throw
		// IndexOutOfBoundsException here.
		int status = child.get(0).getStatus();

		String statusDescription = TaskHelper.getStatusDescription(mContext,
				status);

		holder.statusTv.setText(statusDescription);

		holder.countTv.setText(String.valueOf(child.size()));

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading pauses only while flinging, so no photos are fetched for rows that fly past;
		// idle and touch scrolling both resume it.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
			mLoader.pause();
		else
			mLoader.resume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Calls stop on the shared loader; this is separate from the pause and resume calls driven by
	 * scrolling.
	 */
	public void stop() {
		mLoader.stop();
	}

	/**
	 * Holds the header views found once per inflated group row.
	 */
	class GroupViewHolder {
		ImageView expandIv;
		TextView statusTv;
		TextView countTv;
	}

	class ChildViewHolder {
		ImageView importantIV;
		ImageView urgentIV;
		ImageView photoIV;
		TextView timeTv;
		TextView titleTv;
		TextView usernameTv;
	}
}
