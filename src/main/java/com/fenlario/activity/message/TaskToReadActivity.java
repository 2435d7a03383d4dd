/*
 * Shows the to-read task messages in a list that loads more when pulled up. loadTimeline fetches a
 * page on a worker thread. A main-thread Handler then re-sorts the shared list newest first and
 * hands it to the adapter. The first load replaces the list and, once shown, sends a request that
 * marks the messages read. Later pulls request items older than the last one held and append them.
 * Tapping a row opens a topic list, a report list or a task detail page, chosen by the message
 * type.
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
import com.fenlario.activity.requisition.RequisitionHelper;
import com.fenlario.activity.requisition.model.RequisitionMaster;
import com.fenlario.activity.task.TaskDetailActivity;
import com.fenlario.activity.task.TaskReportListActivity;
import com.fenlario.activity.task.TaskTopicListActivity;
import com.fenlario.common.entity.BacklogResult;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.StringFormatters;
import com.tarena.car.R;

import java.util.Collections;
import java.util.Comparator;

public class TaskToReadActivity extends BaseActivity {
	
	/**
	 * The value the Handler switches on; loadTimeline sends it at the end of every load.
	 */
	private static final int RENEW_MESSAGE = 1;
	
	/**
	 * Backing list, handed by reference to the adapter in renew; later pages are appended to this
	 * same object.
	 */
	private Group<RequisitionMaster> mTaskList;
	private Comparator<RequisitionMaster> mTimeComparator = new TimeComparatorImpl();
	private TaskToReadAdapter mAdapter;
	private PullToRefreshListView listview;
	/**
	 * The row last tapped; the item click listener sets it right before showBacklogDetail reads
	 * it.
	 */
	private RequisitionMaster mBacklogEntity;
	/**
	 * Paging cursor holding the updateTime of the oldest item held. It keeps its last value when
	 * the list is empty, and it starts as "", the same value the first load sends.
	 */
	private String lastDate="";
	/**
	 * Copy of the flag from the latest loadTimeline call, read later by the Handler to decide on
	 * the mark-read request.
	 */
	private boolean isFirst;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_to_read_layout);
		initView();
		// The dialog is shown here on the main thread and dismissed from the worker once the first
		// page has been fetched.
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
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		// Every exit reports RESULT_OK, whatever was opened or read here.
		setResult(RESULT_OK);
		super.finish();
	}

	private void initView() {
		createListView();
	}
	
	/**
	 * Runs on the main thread from the Handler. It sorts in place with TimeComparatorImpl, then
	 * hands the list back so the adapter shows the new order.
	 */
	private void renew() {
		if (mTaskList != null && mTaskList.size() > 0) {
			Collections.sort(mTaskList, mTimeComparator);
		}
		mAdapter.setGroup(mTaskList);
	}
	
	private void removeRequisition(String id) {
		RequisitionHelper.removeRequisition(mTaskList, id);
		mAdapter.setGroup(mTaskList);
	}
	
	private void doReadRequest() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpApi httpapi = new HttpApi(TaskToReadActivity.this);
				String url = HttpParameters.messageCenterSetToRead("1");
				String msg = httpapi.doGetRequest(url, String.class, false,
						false);
			}
		}).start();
	}
	
	/**
	 * Created along with the activity, so it runs on the main thread; worker threads reach the UI
	 * through its messages.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
            case RENEW_MESSAGE:
            	// The mark-read request is sent only after the first page, not after pulls for
            	// older items.
            	if(isFirst){
            		doReadRequest();
            	}
            	// Stops the pull indicator whether or not a page arrived.
            	listview.onRefreshComplete();
                renew();
                break ;
			}
		};
	};
	
	/**
	 * Must run off the main thread, as it makes a blocking HTTP GET. With isFrist true, the list
	 * is replaced by the first page, or by an empty Group if the response or its list is null.
	 * Otherwise the next older page is fetched and appended.
	 */
	void loadTimeline(boolean isFrist){
		HttpApi httpapi = ((TApplication) getApplication()).getHttpApi();
		
		isFirst=isFrist;
		if(isFrist){
			String url = HttpParameters.findTaskToReadList("");
			
			BacklogResult result = httpapi.doGetRequest(url, BacklogResult.class, false,
					false);
			if(result!=null && result.getTaskToReadList()!=null){
				mTaskList = result.getTaskToReadList();
			}else{
				mTaskList = new Group<RequisitionMaster>();
			}
		}else{
			
			if (mTaskList != null && mTaskList.size() > 0) {
				// renew keeps the list newest first, so the last element is the oldest held, and
				// its time becomes the cursor for the next page.
				lastDate=mTaskList.get(mTaskList.size() - 1).getUpdateTime();
			}
			String url = HttpParameters.findTaskToReadList(lastDate);
			
			BacklogResult result = httpapi.doGetRequest(url,BacklogResult.class, false, false);
			if(result!=null && result.getTaskToReadList()!=null){
				final Group<RequisitionMaster> list=result.getTaskToReadList();
				if(list.size()>0){
					// The list is shared with the adapter, so it is changed on the UI thread,
					// ahead of the renew message sent below.
					TaskToReadActivity.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mTaskList.addAll(list);
						}
					});
				}else{
					
					// An empty page means nothing older remains, so a no-more tip is shown
					// instead.
					TaskToReadActivity.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							CustomToast.toast(
									TaskToReadActivity.this,
									R.string.xlistview_no_more_tip);		
						}
					});
				}
				
			}
		}
		// Sent on every path, including a null response, so the pull indicator always completes.
		handler.sendEmptyMessage(RENEW_MESSAGE);
	}
	
	/**
	 * Message type 8 opens the topic list, type 9 the report list, and any other type the task
	 * detail, each given the message id as message_center_id. Only the detail page is started for
	 * a result, with request code 1.
	 */
	private void showBacklogDetail(){
		if(mBacklogEntity.getMessageType()==8){
			Intent intent=new Intent(TaskToReadActivity.this, TaskTopicListActivity.class);
    		intent.putExtra("topicTitle", getResources().getString(R.string.task_title_topic));
    		intent.putExtra("topicId",mBacklogEntity.getTaskId());
    		intent.putExtra("topicTypeId","4");
    		intent.putExtra("message_center_id",mBacklogEntity.getId());
			startActivity(intent);
		}else if(mBacklogEntity.getMessageType()==9){
			Intent intent = new Intent(this, TaskReportListActivity.class);
			intent.putExtra("id", mBacklogEntity.getTaskId());
			intent.putExtra("message_center_id",mBacklogEntity.getId());
			startActivity(intent);
		}else{
			Intent intent = new Intent(this, TaskDetailActivity.class);
			intent.putExtra("id", mBacklogEntity.getTaskId());
			intent.putExtra("photoUrl", mBacklogEntity.getSponsorphotoUrl());
			intent.putExtra("message_center_id",mBacklogEntity.getId());
			intent.putExtra("from", 1);
			intent.putExtra("message_type",mBacklogEntity.getMessageType());
			startActivityForResult(intent, 1);
		}
	}
	
	/**
	 * In pull-from-end mode only pulling up past the bottom loads more, so the pull-down callback
	 * is left empty. The adapter also serves as the scroll listener.
	 */
	private PullToRefreshListView createListView() {
		mAdapter = new TaskToReadAdapter(TaskToReadActivity.this);
		mAdapter.setGroup(new Group<RequisitionMaster>());
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The entity comes from the keyed tag that the adapter's getView sets on each row,
				// not from the position.
				mBacklogEntity = (RequisitionMaster) view.getTag(R.layout.task_to_read_item_layout);
				showBacklogDetail();
				
			}
		});
		actualListView.setAdapter(mAdapter);
		actualListView.setOnScrollListener(mAdapter);
		return listview;
	}
	
	/**
	 * Orders newest updateTime first. A missing updateTime counts as 0, so such items sort last.
	 * For example, times 100 and 200 return 1, putting 200 ahead.
	 */
	class TimeComparatorImpl implements Comparator<RequisitionMaster> {

		@Override
		public int compare(RequisitionMaster t1, RequisitionMaster t2) {
			long time1 = 0; 
			long time2 = 0;
			if (t1.getUpdateTime() != null) {
				time1 = StringFormatters.strToLongTime(t1.getUpdateTime());
			}
			if (t2.getUpdateTime() != null) {
				time2 = StringFormatters.strToLongTime(t2.getUpdateTime());
			}
			return (time1 < time2 ? 1 : ((time1 > time2) ? -1 : 0));
		}

	}
	
	

	
}
