/*
 * Lets the user search for another task by name and link the current task under the chosen result
 * as its parent. onCreate parses the current task from the "task" intent extra with Gson, keeping
 * its id and its sub-task list for the checks made on save. Pressing Enter in the filter field
 * runs a background query whose result replaces the shared list field and reaches the adapter
 * through mHandler; tapping a row moves the adapter's highlighted selection. Saving validates the
 * selection, sends the associate request, and on success returns the parent's name to the caller
 * and finishes.
 */
package com.fenlario.activity.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.task.model.ChildTask;
import com.fenlario.activity.task.model.RelateTask;
import com.fenlario.activity.task.model.RelateTaskResult;
import com.fenlario.activity.task.model.Task;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.ImeHeper;
import com.tarena.car.R;

public class TaskRelateActivity extends BaseActivity{
	ListView mListView;
	EditText selectFilter;
	ImageButton btnDelete;
	RelateTaskAdapter adapter;
	/**
	 * Latest search result; checkInput() treats a non-empty list as proof that a search succeeded,
	 * and each query or the clear button replaces it wholesale.
	 */
	Group<RelateTask> list = new Group<RelateTask>();
	String taskId;	
	private Group<ChildTask> mChildGroup;
	private Task mTask;
	/**
	 * Message codes for mHandler: the search pair is sent from doQueryTask, the associate pair
	 * from doSave.
	 */
	static final int SEARCH_SUCCESS_MSG = 1;
	static final int SEARCH_ERROR_MSG = 2;
	
	static final int ASSOCIATE_SUCCESS_MSG = 3;
	static final int ASSOCIATE_ERROR_MSG = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_relate_other_task_layout);
		mListView = (ListView)findViewById(R.id.task_relate_lv);
		// Starts with an empty group so getCount() is 0 until the first search result arrives.
		adapter = new RelateTaskAdapter(new Group<RelateTask>(),this); 
		mListView.setAdapter(adapter);
		String json = getIntent().getStringExtra("task");
		Gson gson = new Gson();
		mTask = gson.fromJson(json,Task.class);
		taskId = mTask.getId();
		// mChildGroup may be null, in which case checkId() lets any target through.
		mChildGroup = mTask.getMobileSubTaskList();
		setFilterListener();
		initTopBar();
	}
	
	private void initTopBar() {
		TitleBar mBar = (TitleBar)findViewById(R.id.task_relate_bar);
		mBar.getTitleTv().setText("关联到其他任务");
		TextView rightTv = mBar.getRightBtn();
		rightTv.setText("保存");
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save order: a search must have yielded rows, then the adapter's selected row
				// (row 0 unless the user tapped another) must differ from this task and from each
				// of its sub-tasks before the request is sent.
				if(checkInput()){
					RelateTask task = adapter.getSelectTask();	
					if(task.getId().equals(taskId)){
						CustomToast.toast(TaskRelateActivity.this, "任务不能关联本身");
					}else if(!checkId(task)){
						CustomToast.toast(TaskRelateActivity.this, "母任务不能关联子任务");
					}else{
						doSave(task.getId());
					}
				}else{
					CustomToast.toast(TaskRelateActivity.this, "请先查询要关联的任务");
				}
			}
		});
	}

	/**
	 * Returns false when the candidate's id matches any sub-task id, so a task cannot take one of
	 * its own children as parent; a null or empty sub-task group allows every candidate.
	 */
	private boolean checkId(RelateTask task) {
		boolean allowed = true;
		if(mChildGroup != null && mChildGroup.size() >0){
			for(ChildTask t:mChildGroup){
				if(t.getId().equals(task.getId())){
					allowed = false;
					break;
				}
			}
		}	
		return allowed; 
	}

	/**
	 * True only when the last search left a non-null, non-empty list; a null selectBoxVoList from
	 * the server also makes this false.
	 */
	private boolean checkInput() {
		return list != null && list.size() > 0;
	}

	private void setFilterListener() {
		selectFilter = (EditText)findViewById(R.id.task_relate_name_et);
		btnDelete = (ImageButton)findViewById(R.id.search_clear);
		selectFilter.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				 // Acts only on the key-down half of Enter so one press triggers one query;
				 // returning false leaves the event for the EditText's own handling.
				 if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					 String filter = selectFilter.getEditableText().toString(); 
					 doQueryTask(filter);
				 }
				 return false;
			}
		});
		selectFilter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The clear button is shown only while the field has focus; losing focus also
				// hides the soft keyboard.
				if(hasFocus){
					btnDelete.setVisibility(View.VISIBLE);
				}else{
					btnDelete.setVisibility(View.GONE);
					ImeHeper.hideIme(TaskRelateActivity.this, selectFilter);
				}
			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// clearFocus() fires the focus listener above, which hides the keyboard as well as
				// the button.
				selectFilter.clearFocus();
				selectFilter.setText("");
				btnDelete.setVisibility(View.GONE);
				// Resets `list` to an empty group and hands it to the adapter, so both the rows and
				// checkInput() see an empty result.
				list = new Group<RelateTask>();
				adapter.change(list);
			}
		});
	}
	
	/**
	 * Created with the activity, so its messages are handled on the activity's thread; each
	 * message first dismisses the progress dialog opened in onPreExecute.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch(msg.what){
			case SEARCH_SUCCESS_MSG:
				// An empty or null result leaves the adapter's previous rows on screen while list
				// itself now holds that result, so checkInput() refuses to save.
				if(list != null && list.size() > 0)
					adapter.change(list);
				break;
			case SEARCH_ERROR_MSG:
				CustomToast.toast(TaskRelateActivity.this, "查询失败");
				break;
			case ASSOCIATE_SUCCESS_MSG:
				CustomToast.toast(TaskRelateActivity.this, "关联成功");
				Intent i = new Intent();
				// Reads the adapter's selection at the time the associate reply is handled and
				// passes that row's name back as "parentName".
				i.putExtra("parentName", adapter.getSelectTask().getName());
				setResult(RESULT_OK,i);
				finish();
				break;
			case ASSOCIATE_ERROR_MSG:
				CustomToast.toast(TaskRelateActivity.this, "保存失败");
				break;
			}
		}
		
	};
	/**
	 * 查询任务
	 * @param searchStr
	 */
	private void doQueryTask(final String searchStr){
		new AsyncTask<Void, Void, RelateTaskResult>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading);
			}
			@Override
			protected RelateTaskResult doInBackground(Void... params) {
				// Runs off the UI thread; a null result is treated as a failed query and routed to
				// SEARCH_ERROR_MSG in onPostExecute.
				String url = HttpParameters.findTaskBySearch(searchStr);
				HttpApi httpApi = new HttpApi(TaskRelateActivity.this);
				RelateTaskResult result = httpApi.doGetRequest(url, RelateTaskResult.class, false, false);
				return result;
			}
			@Override
			protected void onPostExecute(RelateTaskResult result) {
				if(result != null){
					list = result.getSelectBoxVoList();
					mHandler.sendEmptyMessage(SEARCH_SUCCESS_MSG);
				}else{
					mHandler.sendEmptyMessage(SEARCH_ERROR_MSG);
				}
			}
		}.execute();
	}
	
	private void doSave(final String parentId){
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading);
			}
			@Override
			protected String doInBackground(Void... params) {
				// Links taskId, this task, under parentId; the raw response body counts as success
				// only when it contains the text "success".
				String url = HttpParameters.getAssociateTaskUrl(taskId,parentId);
				HttpApi httpApi = new HttpApi(TaskRelateActivity.this);
				String result = httpApi.doGetRequest(url, String.class, false, false);
				return result;
			}
			@Override
			protected void onPostExecute(String result) {
				if(result != null && result.contains("success")){
					mHandler.sendEmptyMessage(ASSOCIATE_SUCCESS_MSG);
				}else{
					mHandler.sendEmptyMessage(ASSOCIATE_ERROR_MSG);
				}
			}
		}.execute();
	}
	
	
	
	private class RelateTaskAdapter extends BaseAdapter{
		LayoutInflater mInflater;
		Group<RelateTask> group;
		/**
		 * Index of the highlighted row; it is 0 after construction and after each change(), so the
		 * first result is preselected, and getSelectTask() reads group at this index.
		 */
		int mCurrentPos = 0;
		Context mContext;
		public RelateTaskAdapter(Group<RelateTask> group,Context context){
			this.group = group;
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}
		public void change(Group<RelateTask> group){
			this.group = group;
			// new data: the old selection may be out of range
			mCurrentPos = 0;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return group.size();
		}
		public void setSelect(int pos){
			mCurrentPos = pos;
			notifyDataSetChanged();
		}
		public RelateTask getSelectTask(){
			return group.get(mCurrentPos);
		}
		@Override
		public RelateTask getItem(int position) {
			return group.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler vh;
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.task_relate_item_layout, null);
				vh = new ViewHodler();
				vh.tv = (TextView)convertView.findViewById(R.id.relate_item_tv);
				convertView.setTag(vh);
			}else{
				vh = (ViewHodler)convertView.getTag();
			}
			// Stores the row position under the layout id key, apart from the holder tag, so the
			// click listener below can recover which row a recycled view now shows.
			convertView.setTag(R.layout.task_relate_item_layout, position);
			RelateTask task = getItem(position);
			vh.tv.setText(task.getName());
			// Only the selected row gets the grey background; other rows are reset to none because
			// a recycled view may still carry an old highlight.
			if(mCurrentPos == position){
				vh.tv.setBackgroundColor(Color.parseColor("#959595"));
			}else{
				vh.tv.setBackgroundResource(0);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag(R.layout.task_relate_item_layout);
					setSelect(pos);
				}
			});
			return convertView;
		}
	}
	class ViewHodler{
		TextView tv;
	}
}
