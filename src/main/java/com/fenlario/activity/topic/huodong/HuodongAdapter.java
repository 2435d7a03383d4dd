/*
 * Shows event topics as list rows and lets the user join or leave an event from its row. getView
 * inflates or reuses a row, caches its views in a ChildViewHolder and fills them from the
 * TopicEntity at that position. The sign button's label and visibility come from the event state
 * and the entity's join flag. A tap on it runs doHuodongApply, which sends the join or cancel
 * request on a worker thread and posts the outcome back to that button. As a scroll listener, the
 * adapter pauses the shared photo loader during a fling and resumes it otherwise.
 */
package com.fenlario.activity.topic.huodong;

import android.app.Activity;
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
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.common.entity.ResultState;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.HttpPhotoLoader;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.common.utils.T;
import com.tarena.car.R;

import java.util.ArrayList;

public class HuodongAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	private Context mContext;
	private HttpPhotoLoader mLoader;
	private LayoutInflater mInflater;
	/**
	 * getCount and getItem read this list directly, so setTasks must supply a list before the
	 * adapter is attached to a list view.
	 */
	private ArrayList<TopicEntity> mTasks;

	/**
	 * Keeps the caller's list reference and asks the attached list to redraw its rows.
	 */
	public void setTasks(ArrayList<TopicEntity> tasks) {
		this.mTasks = tasks;
		notifyDataSetChanged();
	}

	public ArrayList<TopicEntity> getTasks() {
		return mTasks;
	}

	public HuodongAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// The loader shows default_photo in an ImageView until the remote image has loaded.
		mLoader = new HttpPhotoLoader(context, R.drawable.default_photo);
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fast flings pause image loading so rows that only flash past do not start requests; the
		// idle and touch-scroll states both resume it.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			// New rows are inflated without a parent; the holder keeps the lookups so recycled
			// rows skip findViewById.
			convertView = mInflater.inflate(R.layout.item_huodong, null);
			holder = new ChildViewHolder();
			holder.photoIV = (ImageView) convertView
					.findViewById(R.id.huodong_item_photo_iv);
			holder.nameTv = (TextView) convertView
					.findViewById(R.id.huodong_item_name_tv);
			holder.addressTv = (TextView) convertView
					.findViewById(R.id.huodong_item_location_tv);
			holder.commentCountTv = (TextView) convertView
					.findViewById(R.id.huodong_comment_count);
			holder.praiseCountTv = (TextView) convertView
					.findViewById(R.id.huodong_praise_count);
			holder.huodongTimeTv = (TextView) convertView
					.findViewById(R.id.huodong_item_time_tv);
			holder.lanuchTimeTv = (TextView) convertView
					.findViewById(R.id.huodong_item_launch_time_tv);
			holder.themeTv = (TextView) convertView
					.findViewById(R.id.huodong_item_theme_tv);
			holder.signTv = (TextView) convertView
					.findViewById(R.id.huodong_sign_tv);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		final TopicEntity task = getItem(position);

		// The icon URL is the attachment base URL with the entity's relative icon path appended.
		mLoader.loadPhoto(holder.photoIV, Global.getReadAttachUrl()
				+ task.getIconUrl());

		String tip = mContext.getResources().getString(R.string.sponsor_tip);
		// The label is the sponsor tip in dark grey followed by the user name in blue, built as
		// two coloured spans.
		SpannableStringBuilder nameBuilder = StringFormatters.getText1(
				Color.parseColor("#494949"), tip);
		String end = task.getUserName();
		SpannableStringBuilder name = StringFormatters.getText1(
				Color.parseColor("#3d92bc"), end);// 颜色 字符
		nameBuilder.append(name);
		holder.nameTv.setText(nameBuilder);

		String kg = mContext.getResources()
				.getString(R.string.share_content_blank);
		// The theme is shown after the share_content_blank string.
		SpannableStringBuilder htmlBuilder = new SpannableStringBuilder(kg);
		htmlBuilder.append(task.getActiviTheme());
		holder.themeTv.setText(htmlBuilder);

		// A null time becomes "", so the line can read as just tip_to plus the other time.
		String startTime = task.getActistartTime() == null ? "" : StringFormatters.getTimeToMinite(task.getActistartTime());
		String endTime = task.getActiendTime() == null ? "" : StringFormatters.getTimeToMinite(task.getActiendTime());
		holder.huodongTimeTv.setText(startTime+mContext.getResources().getString(R.string.tip_to)+endTime);
		holder.lanuchTimeTv.setText(task.getCreatedAt() == null ? "" : StringFormatters.friendly_time(task.getCreatedAt()));
		holder.addressTv.setText(task.getActiviAddress());
		// A reply count of 0 shows "0"; any other count shows one less, so 5 displays "4".
		holder.commentCountTv.setText(task.getReplCount() == 0 ? "0" : task.getReplCount() - 1 + "");
		holder.praiseCountTv.setText(task.getGoodCount() == 0 ? "0" : task.getGoodCount() + "");

		// 判断活动状态、 是否完成、未完成
		final String mHuodongState = task.getActiviState();
		final String isJoin;
		// A missing or empty join flag counts as not joined.
		if(TextUtils.isEmpty(task.getIsJoin())){	// 判断是活动是否报名了 是否包名： Y:是,N:否
			isJoin = "N";
		}else {
			isJoin = task.getIsJoin();
		}
		
		// 是否完成：S:未开始,N:进行中,E:完成
		if(HuodongHelper.STATUS_FINISHED.equals(mHuodongState)){
			holder.signTv.setVisibility(View.GONE);
			holder.signTv.setText("");
		}else{
			if ("Y".equals(isJoin)) {
				huodongApply(holder.signTv);
			}else {
				huodongCancel(holder.signTv);
			}
		}

		// 点击报名
		holder.signTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView btn = (TextView) v;
				// The flag is read from the entity at tap time, not from the isJoin captured
				// above, so after a successful request has flipped it the next tap goes the other
				// way.
				doHuodongApply("Y".equals(task.getIsJoin()) ? "Y" : "N", task, btn);
			}
		});

		// -----------点击跳转个人主页

		holder.photoIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast requires the adapter to have been built with an Activity as its
				// context.
				TopicHelper.showPersonCenter((Activity) mContext,task.getCreateMbrId()  );
			}
		});

		return convertView;
	}

	class ChildViewHolder {
		ImageView photoIV;
		TextView nameTv;
		TextView addressTv;
		TextView commentCountTv;
		TextView praiseCountTv;
		TextView huodongTimeTv;
		TextView lanuchTimeTv;
		TextView themeTv;
		TextView signTv;
	}

	/**
	 * Sets the label for a joined event, which offers to cancel, and makes the button visible
	 * again in case a finished event had hidden it in this recycled row.
	 */
	private void huodongApply(TextView signTv) {
		if (signTv.getVisibility() != View.VISIBLE) {
			signTv.setVisibility(View.VISIBLE);
		}
		signTv.setText(R.string.cancel);
	}

	/**
	 * Sets the apply label for an event not yet joined and restores visibility for the same
	 * reason.
	 */
	private void huodongCancel(TextView signTv) {
		if (signTv.getVisibility() != View.VISIBLE) {
			signTv.setVisibility(View.VISIBLE);
		}
		signTv.setText(R.string.tip_apply);
	}

	/**
	 * 请求报名接口的方法
	 * 
	 * @param isJoin
	 *            是否报名了 Y为报名
	 * @param mTopicEntity
	 *            topicId 活动ID
	 * @param btn
	 *            报名的 TextView
	 */
	private void doHuodongApply(final String isJoin,
			final TopicEntity mTopicEntity, final TextView btn) {
		// Request choice and result handling depend only on isJoin: "Y" sends the cancel request
		// and any other value sends the apply request.
		final HttpApi httpApi = new HttpApi(mContext);
		new Thread() {
			public void run() {
				// 请求接口地址
				String url;
				if ("Y".equals(isJoin)) {
					url = HttpParameters.cancleApplyHuodong(
							3, mTopicEntity.getTopicId());
				} else {
					url = HttpParameters.applyHuodong(3,
							mTopicEntity.getTopicId());
				}
				// The blocking request runs here, on the new thread, so the main thread is not
				// held up.
				final ResultState re = httpApi.doGetRequest(url,
						ResultState.class, false, false);

				// Posting to the button moves the view and toast updates back onto the main
				// thread.
				btn.post(new Runnable() {

					@Override
					public void run() {
						// Only a non-null result with state 0 counts as success; then the entity's
						// flag is flipped and the label switched, and anything else only shows the
						// failure toast, leaving the flag unchanged.
						if (re != null && re.getState() == 0) {
							if ("Y".equals(isJoin)) {
								mTopicEntity.setIsJoin("N");
								huodongCancel(btn);
								T.showShort(mContext,
										R.string.success_cancel_huodong);
							} else {
								mTopicEntity.setIsJoin("Y");
								huodongApply(btn);
								T.showShort(mContext, R.string.success_huodong);
							}
						} else {
							T.showShort(mContext, R.string.fail_huodong);
						}
					}
				});
			}
		}.start();
	}
}
