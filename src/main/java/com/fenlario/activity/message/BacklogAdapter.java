/*
 * Binds each to-do RequisitionMaster in the adapter's group to a recycled row showing the sponsor
 * name, a type label, a friendly creation time, the title and the sponsor photo. The same object
 * is the list's scroll listener, so photo loading pauses during a fling and resumes in any other
 * scroll state. Each bound row also stores its entity under a keyed tag, which the activity's
 * item-click listener reads back from the view.
 */
package com.fenlario.activity.message;

import android.app.Activity;
import android.content.Context;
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
 * 待办adapter
 * @ClassName: BacklogAdapter
 *
 */
public class BacklogAdapter extends BaseGroupAdapter<RequisitionMaster> implements
		AbsListView.OnScrollListener {

	private Context mContext;
	private LayoutInflater inflater;
	private HttpPhotoLoader mLoader;

	public BacklogAdapter(Context context) {
		super(context);
		mContext = context;
		// The loader is built with the default photo drawable; onScrollStateChanged pauses and
		// resumes it.
		mLoader = new HttpPhotoLoader(context, R.drawable.default_photo);
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated and looked up only for a fresh view; a recycled view gets its holder
		// back from the plain tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.backlog_item_layout, null);
			holder = new ViewHolder();
			holder.photoIv = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
			holder.typeTv = (TextView) convertView
					.findViewById(R.id.backlog_type_tv);
			holder.timeTv = (TextView) convertView
					.findViewById(R.id.backlog_time_tv);
			holder.contentTitleTv = (TextView) convertView
					.findViewById(R.id.backlog_content_title_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final RequisitionMaster entity = getItem(position);
		// This keyed tag is separate from the holder tag and is reset on every bind, so a recycled
		// row always yields the entity it currently shows when clicked.
		convertView.setTag(R.layout.backlog_item_layout, entity);
		holder.nameTv.setText(entity.getSponsorName());
		int typeResId =
				entity.getTodoType().indexOf("shenpi") != -1 ? R.string.msg_shenpi_type
						: R.string.msg_renwu_type;
		holder.typeTv.setText(typeResId);
		String time = StringFormatters.friendly_time(entity.getCreateTime());
		holder.timeTv.setText(time);
		holder.contentTitleTv.setText(entity.getTodoTitle());

		//加载头像
		mLoader.loadPhoto(holder.photoIv,
				Global.getReadAttachUrl() + entity.getSponsorphotoUrl());
		// A new listener is set on each bind so the click opens the person centre of the sponsor
		// now shown; mContext is cast to Activity, so the adapter must be built with an Activity.
		holder.photoIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TopicHelper.showPersonCenter((Activity) mContext,
						entity.getSponsorId());
			}

		});
		return convertView;
	}

	/**
	 * Holds the row's child views so findViewById runs only when a row is inflated.
	 */
	private class ViewHolder {
		ImageView photoIv; // 头像
		TextView nameTv; // 姓名
		TextView typeTv; // 类型
		TextView timeTv; // 时间
		TextView contentTitleTv; // 内容标题
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only SCROLL_STATE_FLING pauses loading; idle and touch scrolling both resume it.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			mLoader.pause();
		} else {
			mLoader.resume();
		}

	}

}
