/*
 * Shows schedule reminders with pull-up paging. The first load fetches with an empty lastDate
 * cursor and replaces mTaskList. Later pull-up loads use the last item's update time as the cursor
 * and either append the page on the UI thread or toast that there is no more. Each load posts
 * RENEW_MESSAGE; the handler ends the refresh animation, gives the list to the adapter and, only
 * after a first load, sends a mark-as-read request.
 */
package com.fenlario.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.message.model.ScheduleMsgEntity;
import com.fenlario.activity.message.model.ScheduleMsgResult;
import com.fenlario.activity.schedule.ScheduleDetailActivity;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CustomToast;
import com.tarena.car.R;

/**
 *
 * 日程提醒
 *
 */
public class ScheduleToReadActivity extends BaseActivity {

	private static final int RENEW_MESSAGE = 1;
	private ScheduleToReadAdapter mAdapter;
	private PullToRefreshListView listview;
	private ScheduleMsgEntity mBacklogEntity;
	private Group<ScheduleMsgEntity> mTaskList;
	/**
	 * Set by every loadTimeline call and read by the handler, so a pull-up load clears it and
	 * mark-as-read is not sent again.
	 */
	private boolean isFirst; // 是否是首次加载
	/**
	 * Starts empty and keeps its previous value when the list is empty at pull-up time.
	 */
	private String lastDate = ""; // 加载更多的参数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_to_read_layout);
		initView();
		showProgressDialog(R.string.loading);
		new Thread(new Runnable() {

			@Override
			public void run() {
				loadTimeline(true);
				dismissProgressDialog();
			}
		}).start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are not acted on, so the list is not reloaded after returning from the detail
		// screen.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		// Reporting OK makes MessageActivity reload its counts when this screen closes.
		setResult(RESULT_OK);
		super.finish();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RENEW_MESSAGE:
				if (isFirst) {
					doReadRequest();
				}
				// Called after every load, including the first, which no pull gesture started.
				listview.onRefreshComplete();
				renew();
				break;
			}
		}
	};

	private void initView() {
		TitleBar mBar = (TitleBar) findViewById(R.id.bar);
		mBar.getTitleTv().setText("日程提醒");
		createListView();
	}

	/**
	 * 刷新
	 *
	 */
	private void renew() {
		mAdapter.setGroup(mTaskList);
	}

	private void doReadRequest() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Uses its own HttpApi instance rather than the application's, and the response is
				// not read.
				HttpApi httpApi = new HttpApi(ScheduleToReadActivity.this);
				String url = HttpParameters.messageCenterSetToRead("2");
				String response =
						httpApi.doGetRequest(url, String.class, false, false);
			}
		}).start();
	}

	/**
	 * @Title: loadTimeline
	 * @Description: 刷新时间，获取到数据
	 */
	void loadTimeline(boolean isFirst) {
		HttpApi httpApi = ((TApplication) getApplication()).getHttpApi();

		this.isFirst = isFirst;
		if (isFirst) {
			String url = HttpParameters.findScheduleMessageListUrl("");
			ScheduleMsgResult result =
					httpApi.doGetRequest(url, ScheduleMsgResult.class, false,
							false);
			if (result != null && result.getScheduleMsgEntities() != null) {
				// The first load replaces the list instance, so renew hands the adapter a new
				// group.
				mTaskList = result.getScheduleMsgEntities();
			} else {
				mTaskList = new Group<ScheduleMsgEntity>();
			}

		} else {
			if (mTaskList != null && mTaskList.size() > 0) {
				// The cursor is the update time of the last loaded item; with 20 items it is the
				// 20th item's updateTime.
				lastDate = mTaskList.get(mTaskList.size() - 1).getUpdateTime();
			}
			String url = HttpParameters.findScheduleMessageListUrl(lastDate);
			ScheduleMsgResult result =
					httpApi.doGetRequest(url, ScheduleMsgResult.class, false,
							false);
			// On a pull-up, a null result or null list changes nothing, but renew is still posted.
			if (result != null && result.getScheduleMsgEntities() != null) {
				final Group<ScheduleMsgEntity> list =
						result.getScheduleMsgEntities();
				if (list.size() > 0) {
					// A non-empty page is appended to the list the adapter already holds, on the
					// UI thread, ahead of the renew message.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mTaskList.addAll(list);
						}
					});
				} else {
					// An empty page leaves the list as it is and only shows the no-more tip.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							CustomToast.toast(ScheduleToReadActivity.this,
									R.string.xlistview_no_more_tip);
						}
					});
				}
			}
		}

		handler.sendEmptyMessage(RENEW_MESSAGE);
	}

	/**
	 * 显示日程详情
	 *
	 */
	private void showBacklogDetail() {
		// Opens schedule detail with schedule_type 0 and the entity's task id; the result of
		// request 0 is not handled.
		Intent i = new Intent(this, ScheduleDetailActivity.class);
		i.putExtra("schedule_type", 0);
		i.putExtra("id", mBacklogEntity.getTaskId());
		startActivityForResult(i, 0);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	/**
	 * @Title: createListView
	 * @Description: 初始化列表
	 */
	private PullToRefreshListView createListView() {
		mAdapter = new ScheduleToReadAdapter(ScheduleToReadActivity.this);
		mAdapter.setGroup(new Group<ScheduleMsgEntity>());
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		// Only pull-from-end is enabled, which is why onPullDownToRefresh is empty.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Each pull-up starts a thread that loads the next page after the current last
				// item.
				new Thread(new Runnable() {

					@Override
					public void run() {
						loadTimeline(false);
					}

				}).start();
			}
		});

		ListView actualListView = listview.getRefreshableView();
		actualListView.setDivider(null);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The entity is read from the row's tag under the schedule item layout key, not by
				// position.
				mBacklogEntity =
						(ScheduleMsgEntity) view
								.getTag(R.layout.msg_center_schedule_list_item_layout);
				showBacklogDetail();
			}
		});
		actualListView.setAdapter(mAdapter);
		actualListView.setOnScrollListener(mAdapter);

		return listview;
	}
}
