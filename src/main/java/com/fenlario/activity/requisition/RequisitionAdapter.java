/*
 * Binds RequisitionMaster items into list rows that show a photo, a name, a title and the creation
 * time, taking either the sponsor's or the creator's details for each item. Photos load through
 * one HttpPhotoLoader shared by every row. Because the adapter is also a scroll listener, it
 * pauses that loader during flings and resumes it otherwise, and stop() shuts the loader down.
 * setRequisitions stores the caller's list reference as given, and getRequisitions returns that
 * same reference.
 */
package com.fenlario.activity.requisition;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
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

import java.util.ArrayList;
import java.util.List;

public class RequisitionAdapter extends BaseGroupAdapter<RequisitionMaster>
		implements AbsListView.OnScrollListener {

	private Context mContext;
	private LayoutInflater mInflater;
	private HttpPhotoLoader mLoader;
	/**
	 * Starts as an empty list. setRequisitions replaces the reference and refreshes the views.
	 */
	private List<RequisitionMaster> mRequisitions = new ArrayList<RequisitionMaster>();

	public RequisitionAdapter(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// The loader is created with default_photo and is shared by all rows.
		mLoader = new HttpPhotoLoader(context, R.drawable.default_photo, false);
	}

	public void setRequisitions(List<RequisitionMaster> requisitions) {
		this.mRequisitions = requisitions;
		notifyDataSetChanged();
	}

	public List<RequisitionMaster> getRequisitions() {
		return mRequisitions;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ChildViewHolder vh;
		// Views are inflated and looked up only when no recycled row is offered. A recycled row
		// reuses the holder kept in its plain tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.requisition_child_item_layout, null);

			vh = new ChildViewHolder();

			vh.photoIV = (ImageView) convertView.findViewById(R.id.child_item_photo_iv);
			vh.usernameTv = (TextView) convertView.findViewById(R.id.child_item_username_tv);
			vh.titleTv = (TextView) convertView.findViewById(R.id.child_item_title_tv);
			vh.timeTv = (TextView) convertView.findViewById(R.id.child_item_time_tv);
			vh.requisitionStateTv = (TextView) convertView.findViewById(R.id.requisition_state_tv);

			convertView.setTag(vh);
		} else {
			vh = (ChildViewHolder) convertView.getTag();
		}

		final RequisitionMaster master = getItem(position);
		// The item goes under a keyed tag, with the layout id as key, so other code can read it
		// from the row without replacing the holder in the plain tag.
		convertView.setTag(R.layout.requisition_child_item_layout, master);

		// Items with a sponsor but no id are shown from the sponsor's side
		if (!TextUtils.isEmpty(master.getSponsorId()) && TextUtils.isEmpty(master.getId())) {
			// Photo URLs are relative and get Global.getReadAttachUrl() prefixed. An empty URL is
			// still passed to the loader as null, so each bind makes a load call for the row's
			// image view.
			String photoUrl = master.getSponsorphotoUrl();
			if (!TextUtils.isEmpty(photoUrl)) {
				mLoader.loadPhoto(vh.photoIV, Global.getReadAttachUrl() + master.getSponsorphotoUrl());
			} else {
				mLoader.loadPhoto(vh.photoIV, null);
			}
			vh.usernameTv.setText(master.getSponsorName());
			vh.titleTv.setText("      " + master.getTodoTitle());
		} else {
			String photoUrl = master.getCreatorPhotoUrl();
			if (!TextUtils.isEmpty(photoUrl)) {
				mLoader.loadPhoto(vh.photoIV, Global.getReadAttachUrl() + master.getCreatorPhotoUrl());
			} else {
				mLoader.loadPhoto(vh.photoIV, null);
			}
			vh.usernameTv.setText(master.getCreatorName());
			vh.titleTv.setText("      " + master.getFlowSubject());
		}

		// A new listener is set on each bind and captures this position's item, so a recycled row
		// opens the current item's person. "USER" is stripped from the creator id, so "USER42"
		// becomes "42". A null creator falls back to the sponsor id. The cast requires the
		// adapter's context to be an Activity.
		vh.photoIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String creatorId = master.getCreator();
				if (creatorId != null) {
					creatorId = creatorId.replace("USER", "");
				} else {
					creatorId = master.getSponsorId();
				}
				TopicHelper.showPersonCenter((Activity) mContext, creatorId);
			}
		});
		vh.timeTv.setText(StringFormatters.getTimeToMinite(master.getCreateTime()));

		return convertView;
	}

	private SpannableStringBuilder getText(int color, String s) {
		SpannableStringBuilder _text = new SpannableStringBuilder(s);
		_text.setSpan(new ForegroundColorSpan(color), 0, s.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		_text.setSpan(new RelativeSizeSpan(0.8f), 0, s.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return _text;
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	class ChildViewHolder {
		ImageView photoIV;
		TextView usernameTv;
		TextView titleTv;
		TextView timeTv;
		TextView requisitionStateTv;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading pauses only while flinging and resumes on idle or touch scrolling, so fast
		// flings do not start loads for rows that are only passing by.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			mLoader.pause();
		} else {
			mLoader.resume();
		}
	}

	/**
	 * Forwards to the shared loader's stop, for the adapter's owner to call.
	 */
	public void stop() {
		mLoader.stop();
	}
}
