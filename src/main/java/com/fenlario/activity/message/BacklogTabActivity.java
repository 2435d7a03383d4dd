/*
 * Shows the to-do list. onCreate sets up the list with an empty group, then a worker thread
 * fetches the to-do result over HTTP and posts RENEW_MESSAGE; the handler sorts the list newest
 * first and gives it to the adapter on the UI thread. Tapping a row takes its entity from the view
 * tag into mBacklogEntity and opens task detail (request 1) or approval detail (request 2). An OK
 * result from either removes the handled item, and finish always reports OK.
 */
package com.fenlario.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.requisition.RequisitionDetailActivity;
import com.fenlario.activity.requisition.RequisitionHelper;
import com.fenlario.activity.requisition.model.RequisitionMaster;
import com.fenlario.activity.task.TaskDetailActivity;
import com.fenlario.common.entity.BacklogResult;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.StringFormatters;
import com.tarena.car.R;

import java.util.Collections;
import java.util.Comparator;

/**
 *
 * 待办
 *
 */
public class BacklogTabActivity extends BaseActivity {

	private static final int RENEW_MESSAGE = 1;
	private BacklogAdapter adapter;
	private PullToRefreshListView listview;
	private Group<RequisitionMaster> list; // 数据
	/**
	 * The row last tapped; the request 1 result branch uses its task id, so it must still be the
	 * entity that launched the task detail.
	 */
	private RequisitionMaster mBacklogEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backlog_layout);
		initView();
		showProgressDialog(R.string.loading);
		// The fetch runs off the UI thread; the list it assigns reaches the adapter only through
		// the handler message.
		new Thread(new Runnable() {

			@Override
			public void run() {
				loadTimeline();
				dismissProgressDialog();
			}
		}).start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Approval results carry the handled id as an extra and are ignored when it is empty;
			// task results read no extra and use the tapped entity's task id.
			if (requestCode == 2) {
				if (data.hasExtra("id")) {
					String id = data.getStringExtra("id");
					if (!TextUtils.isEmpty(id))
						removeRequisition(id);
				}
			} else if (requestCode == 1) {
				removeRequisition(mBacklogEntity.getTaskId());
			}
		}
	}

	private void initView() {
		createListView();
	}

	@Override
	public void finish() {
		// OK is returned unconditionally, so MessageActivity reloads its counts every time this
		// screen closes.
		setResult(RESULT_OK);
		super.finish();
	}

	/**
	 * Created during construction on the main thread, so renew and the adapter update run on the
	 * UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RENEW_MESSAGE:
				renew();
				break;
			}
		}
	};

	/**
	 * 刷新
	 */
	private void renew() {
		// Sorting is skipped for a null or empty list; the adapter is still given whatever list is
		// held.
		if (list != null && list.size() > 0) {
			Collections.sort(list, mTimeComparator); // 排序
		}

		adapter.setGroup(list);
	}

	/**
	 * @Title: removeRequisition
	 * @Description: 移除已处理的审批
	 * @param id
	 */
	private void removeRequisition(String id) {
		// The list is changed through RequisitionHelper and passed to the adapter again so the
		// rows redraw.
		RequisitionHelper.removeRequisition(list, id);
		adapter.setGroup(list);
	}

	/**
	 * @Title: loadTimeline
	 * @Description: 刷新时间，获取到数据
	 */
	void loadTimeline() {
		HttpApi httpApi = ((TApplication) getApplication()).getHttpApi();
		// 待办
		String url = HttpParameters.getTodoUrl();
		BacklogResult result =
				httpApi.doGetRequest(url, BacklogResult.class, false, false);
		// A null result or null backlog list becomes an empty group, so renew and
		// removeRequisition work on a non-null list.
		if (result != null && result.getBacklogList() != null) {
			list = result.getBacklogList();
		} else {
			list = new Group<RequisitionMaster>();
		}
		handler.sendEmptyMessage(RENEW_MESSAGE);
	}

	/**
	 * 显示待办详情，由待办类型这对类型的不同显示对应的详情界面
	 *
	 *
	 */
	private void showBacklogDetail() {
		// "renwu" is checked first, so a type containing both words opens task detail; a type
		// containing neither opens nothing.
		if (mBacklogEntity.getTodoType().indexOf("renwu") != -1) { // 任务
			Intent intent =
					new Intent(BacklogTabActivity.this, TaskDetailActivity.class);
			intent.putExtra("id", mBacklogEntity.getTaskId());
			intent.putExtra("from", 1);
			intent.putExtra("photoUrl", mBacklogEntity.getSponsorphotoUrl());
			startActivityForResult(intent, 1);
		} else if (mBacklogEntity.getTodoType().indexOf("shenpi") != -1) { // 审批
			Intent intent =
					new Intent(BacklogTabActivity.this,
							RequisitionDetailActivity.class);
			// Approval detail gets the whole entity as JSON, while task detail gets only the task
			// id and photo URL.
			String data = JSonUtils.toJSon(mBacklogEntity);
			intent.putExtra("data", data);
			intent.putExtra("from", 1);
			startActivityForResult(intent, 2);
		}
	}

	/**
	 * @Title: createListView
	 * @Description: 初始化列表
	 * @return PullToRefreshListView
	 */
	private PullToRefreshListView createListView() {
		adapter = new BacklogAdapter(BacklogTabActivity.this);
		adapter.setGroup(new Group<RequisitionMaster>());
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		// Pull-to-refresh is off, so the list is fetched only once, in onCreate.
		listview.setMode(PullToRefreshBase.Mode.DISABLED);
		ListView actualListView = listview.getRefreshableView();
		actualListView.setDivider(null);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The entity comes from the keyed tag set in BacklogAdapter.getView; position is
				// not used.
				mBacklogEntity =
						(RequisitionMaster) view
								.getTag(R.layout.backlog_item_layout);
				showBacklogDetail();
			}
		});
		actualListView.setAdapter(adapter);
		// The adapter also listens to scrolling so it can pause photo loading during flings.
		actualListView.setOnScrollListener(adapter);

		return listview;
	}

	/**
	 *
	 * 时间排序实现类
	 *
	 */
	class TimeComparatorImpl implements Comparator<RequisitionMaster> {
		@Override
		public int compare(RequisitionMaster t1, RequisitionMaster t2) {
			// A null create time counts as 0, so such entries sort after every dated one.
			long time1 = 0, time2 = 0;
			if (t1.getCreateTime() != null) {
				time1 = StringFormatters.strToLongTime(t1.getCreateTime());
			}
			if (t2.getCreateTime() != null) {
				time2 = StringFormatters.strToLongTime(t2.getCreateTime());
			}
			// A later time sorts first: for times 100 and 200, compare gives 1, so the 200 entry
			// is placed ahead.
			return (time1 < time2) ? 1 : ((time1 > time2) ? -1 : 0);
		}
	}

	private Comparator<RequisitionMaster> mTimeComparator =
			new TimeComparatorImpl();
}
