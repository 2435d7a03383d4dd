/*
 * Shows a task's progress reports as a list, newest first. The task comes either as JSON in the
 * launch intent or is fetched by id on an AsyncTask, and in either case startLoad then fetches the
 * schedule list on a plain thread. The worker posts the list to mHandler, so renew swaps the
 * adapter on the main thread. load also copies evaluateType and progress from the response into
 * fields and into mTask, which the adapter and checkEvaluateTask read. When a message-center id is
 * given, that entry is marked read in the background, and on success finish returns the task id to
 * the caller.
 */
package com.fenlario.activity.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.Global;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.task.model.Task;
import com.fenlario.activity.task.model.TaskResult;
import com.fenlario.activity.task.model.TaskSchedule2;
import com.fenlario.activity.task.model.TaskScheduleResult;
import com.fenlario.common.entity.Result;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.HttpPhotoLoader;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.common.utils.T;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TaskReportListActivity extends BaseActivity {
	private static final int REQUEST_REPORT = 1;
	private static final int REQUEST_EVALUATE = 2;
	/**
	 * Message codes that load posts from its worker thread to mHandler.
	 */
	private static final int MESSAGE_RENEW = 1;
	private static final int MESSAGE_NO_DATA = 2;
	
	private Button mIvLeft;
	private ListView mListView;
	private HttpPhotoLoader mLoader;
	private HttpFileLoader mFileLoader;
	
	TaskScheduleAdapter mAdapter;
	/**
	 * Replaced by the parsed or fetched task before startLoad runs; load reads its id, and the
	 * adapter reads its operator.
	 */
	private Task mTask = new Task();
	private String mTaskId;
	private boolean mTaskChanged = false;
	private String mMsgCenterId;
	/**
	 * True only after the set-to-read request answers "success"; finish then returns the id as
	 * RESULT_OK.
	 */
	private boolean mFlag;
	/**
	 * Written by load on the worker thread before it posts MESSAGE_RENEW, and read on the main
	 * thread by getView and checkEvaluateTask.
	 */
	private int evaluateType;
	private int progress;
	
	private Comparator<TaskSchedule2> mTimeComparator = new TimeComparatorImpl();
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, which created this Handler, so view changes from load's
			// results happen here.
			switch (msg.what) {
			case MESSAGE_RENEW:
				@SuppressWarnings("unchecked")
				List<TaskSchedule2> list = (List<TaskSchedule2>) msg.obj;
				renew(list);
				break;
			case MESSAGE_NO_DATA:
				mListView.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
		
	};
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_report_list_layout);
		
		initTopBar();
		initViews();
		mLoader = new HttpPhotoLoader(this, R.drawable.default_photo, false);
		mFileLoader = new HttpFileLoader();
		
		Intent intent = getIntent();
		// If both extras are present, "task" wins and no lookup by id is made.
		if (intent.hasExtra("task")) {
			String json = intent.getStringExtra("task");
			mTask = JSonUtils.readValue(json, Task.class);
			startLoad();
		} else if (intent.hasExtra("id")) {
			mTaskId = intent.getStringExtra("id");
			doGetTaskByIdRequest();
		}
		
		// Runs independently of the task load, so marking as read still happens if loading fails.
		if (intent.hasExtra("message_center_id")) {
			mMsgCenterId = intent.getStringExtra("message_center_id");
			if (!TextUtils.isEmpty(mMsgCenterId)) {
				doSetTaskToRead();
			}
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void onBackPressed() {
		setResult();
		finish();
	}
	
	public void onDestroy() {
		super.onDestroy();
		if (mLoader != null) {
			mLoader.stop();
			mLoader = null;
		}
		
		if (mFileLoader != null) {
			mFileLoader.stop();
			mFileLoader = null;
		}
	}
	
	public void finish() {
		// This runs after any setResult from the back press or top bar, so when mFlag is true its
		// RESULT_OK with the id replaces the task result.
		if (mFlag)
			finishDataHandle();
		
		super.finish();
	}
	
	protected void initTopBar() {
		mIvLeft = (Button) findViewById(R.id.iv_left);
		mIvLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult();
				finish();
			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.header_title);
		tvTitle.setText(R.string.task_title_report_list);
	}
	
	private void initViews() {
		mListView = (ListView) findViewById(R.id.listview);
		super.showProgressView(mListView);
		mAdapter = new TaskScheduleAdapter(this, new ArrayList<TaskSchedule2>());
		mListView.setAdapter(mAdapter);
	}
	
	public void doGetTaskByIdRequest() {
		new AsyncTask<Void, Void, Task>() {
			
			protected void onPreExecute() {
				showProgressDialog(R.string.loading);
			};
			
			protected Task doInBackground(Void... param) {
				// Fetched as the "receive" view of the task for the current member.
				return getTask(TaskReportListActivity.this, "receive",Global.getMemberId(), mTaskId);
			};
			
			protected void onPostExecute(Task result) {
				dismissProgressDialog();
				// On a failed lookup startLoad is skipped, so no schedule request is made.
				if (result != null) {
					mTask = result;
					startLoad();
				}
			};
		}.execute();
	}
	
	private void doSetTaskToRead() {
		new AsyncTask<Void, Void, Result>() {
			
			protected Result doInBackground(Void... param) {
				// Cleared first, so finish reports nothing unless this request succeeds.
				mFlag = false;
				String url = HttpParameters.taskSetToRead(mMsgCenterId);
				HttpApi httpApi = TApplication.getInstance().getHttpApi();
				Result result = httpApi.doGetRequest(url, Result.class, false, false);
				return result;
			};
			
			protected void onPostExecute(Result result) {
				if (result != null) {
					// Only an exact "success" string sets the flag.
					if ("success".compareTo(result.getResult()) == 0) {
						mFlag = true;
					}
				}
			};
			
		}.execute();
	}
	
	private void finishDataHandle() {
		Intent data = new Intent();
		data.putExtra("id", mTaskId);
		setResult(RESULT_OK, data);
	}
	
	/**
	 * Blocking network call, so call it off the main thread; it returns null when the request
	 * fails or the response holds no task.
	 */
	public Task getTask(Context context, String type, String memberId, String taskId) {
		String url = HttpParameters.findTaskById(type, memberId, taskId);
		HttpApi httpApi = new HttpApi(context);
		TaskResult result = httpApi.doGetRequest(url, TaskResult.class, false, false);
		if (result != null && result.getTask() != null) {
			return result.getTask();
		} else {
			return null;
		}
	}
	
	private void startLoad() {
		// load touches no views; it only posts messages, so it can run on this thread.
		new Thread(new Runnable() {
			public void run() {
				load();
			}
		}).start();
	}
	
	private void load() {
		HttpApi httpApi = new HttpApi(this);
		String url = HttpParameters.findTaskSchedule(mTask.getId());
		TaskScheduleResult result = httpApi.doGetRequest(url, TaskScheduleResult.class, false, false);
		// A missing or empty list is handled like a failure and hides the list.
		if (result != null && result.getScheduleList() != null && result.getScheduleList().size() > 0) {
			Message msg = mHandler.obtainMessage(MESSAGE_RENEW);
			msg.obj = result.getScheduleList();
			// These fields are set before sendMessage, so by the time renew redraws rows getView
			// sees the new progress. A progress of 75 is stored on the task as "75".
			evaluateType = result.getEvaluateType();
			mTask.setEvaluateType(evaluateType);
			progress = result.getProgress();
			mTask.setProgress(progress + "");
			mHandler.sendMessage(msg);
		} else {
			Message msg = mHandler.obtainMessage(MESSAGE_NO_DATA);
			mHandler.sendMessage(msg);
		}
	}
	
	private void renew(List<TaskSchedule2> list) {
		// The adapter keeps a reference to this same list, so the in-place sort below also
		// reorders what the new adapter shows.
		mAdapter = new TaskScheduleAdapter(this, list);
		if (list != null && list.size() > 0) {
			Collections.sort(list, mTimeComparator);
		}
		mListView.setAdapter(mAdapter);
	}
	
	private void sendReport() {
		Intent intent = new Intent(this, TaskReportActivity.class);
		intent.putExtra("task", JSonUtils.toJSon(mTask));
		startActivityForResult(intent, REQUEST_REPORT);
	}
	
	private void evaluateTask() {
		if (checkEvaluateTask()) {
			Intent intent = new Intent(this, TaskEvaluateActivity.class);
			intent.putExtra("task", JSonUtils.toJSon(mTask));
			startActivityForResult(intent, REQUEST_EVALUATE);
		}
	}
	
	/**
	 * Progress must be exactly 100. The sponsor may then always evaluate, while the operator may
	 * only if evaluateType is 1; type 0 shows a hint. Other users and other types return false
	 * silently. Example: progress 100, current member is operator, evaluateType 1 gives true.
	 */
	private boolean checkEvaluateTask() {
		boolean flag = false;
		if (progress != 100) {
			T.showLong(this, R.string.task_hint_evaluate_fail_schedule);
		} else if(!TextUtils.isEmpty(mTask.getSponsor()) && mTask.getSponsor().equals(Global.getMemberId())) {
			flag = true;
		} else if(!TextUtils.isEmpty(mTask.getOperator()) && mTask.getOperator().equals(Global.getMemberId())) {
			if (evaluateType == 1) {
				flag = true;
			} else if (evaluateType == 0) {
				T.showLong(this, R.string.task_hint_evaluate_fail);
			}
		}
		return flag;
	}
	
	private void setResult() {
		// Without a change, no result is set here, so any earlier result stands.
		if (mTaskChanged) {
			Intent data = new Intent();
			data.putExtra("task", JSonUtils.toJSon(mTask)); 
			
			setResult(RESULT_OK, data);
		}
	}
	
	/**
	 * Binds each schedule to a row, using the activity's loaders, its progress field and mTask's
	 * operator.
	 */
	class TaskScheduleAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<TaskSchedule2> mList = new ArrayList<TaskSchedule2>();
		
		public TaskScheduleAdapter(Context context, List<TaskSchedule2> list) {
			mInflater = LayoutInflater.from(context);
			// Stores the caller's list, not a copy, so later changes to that list, or add, show in
			// this adapter.
			mList = list;
		}
		
		public void add(TaskSchedule2 schedule) {
			mList.add(schedule);
			notifyDataSetChanged();
		}
		
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		public TaskSchedule2 getItem(int position) {
			return position >= 0 && position < mList.size() ? mList
					.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A new row is inflated only when none is recycled; its child views are cached in a
			// ViewHolder tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.task_report_item_layout, null);

				vh = new ViewHolder();
				vh.photoIV = (ImageView) convertView.findViewById(R.id.child_item_photo_iv);
				vh.usernameTv = (TextView) convertView.findViewById(R.id.child_item_username_tv);
				vh.usertypeTv = (TextView) convertView.findViewById(R.id.child_item_usertype_tv);
				vh.contentTv = (TextView) convertView.findViewById(R.id.child_item_content_tv);
				vh.scoreTv = (TextView) convertView.findViewById(R.id.child_item_score_tv);
				vh.timeTv = (TextView) convertView.findViewById(R.id.child_item_time_tv);
				vh.progressTv = (TextView) convertView.findViewById(R.id.child_item_progress_tv);
				vh.pictureGv = (GridView) convertView.findViewById(R.id.picture_gv);
				vh.attachLv = (ListView) convertView.findViewById(R.id.attachment_lv);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			
			TaskSchedule2 schedule = getItem(position);

			String photoUrl = schedule.getPhotoUrl();
			// Relative photo paths get the attachment base URL in front; a null URL is still
			// passed to the loader, which was built with R.drawable.default_photo.
			if (photoUrl != null) {
				mLoader.loadPhoto(vh.photoIV, Global.getReadAttachUrl()
						+ photoUrl);
			} else {
				mLoader.loadPhoto(vh.photoIV, null);
			}
			
			vh.usernameTv.setText(schedule.getActionUserName());
			vh.contentTv.setText(schedule.getContent());
			// The score line is shown only for a positive score, formatted through
			// task_schedule_progress.
			if (schedule.getScore() > 0) {
				vh.scoreTv.setVisibility(View.VISIBLE);
				vh.scoreTv.setText(String.format(getResources().getString(R.string.task_schedule_progress), schedule.getScore()));
			} else {
				vh.scoreTv.setVisibility(View.GONE);
			}
			
			vh.timeTv.setText(schedule.getActionTime());
			// Only type 0 rows show progress, and an empty value reads "0%". The text is cleared
			// when the task's progress is outside 0 to 100, or when the row's user id is set and
			// is not the operator. Example: type 0, row progress "40", written by the operator,
			// task progress 60 gives "40%"; the same row written by another user shows nothing.
			if (schedule.getType() == 0) {
				vh.progressTv.setText((TextUtils.isEmpty(schedule.getProgress()) ? "0" : schedule.getProgress()) + "%");
				if (progress < 0 || progress > 100) {
					vh.progressTv.setText("");
				} else {
					if (!TextUtils.isEmpty(schedule.getUserId()) && !schedule.getUserId().equals(mTask.getOperator())) {
						vh.progressTv.setText("");
					}
				}
			} else {
				vh.progressTv.setText("");
			}
			
			// Visibility is set on every bind because rows are recycled, and an earlier item's
			// grid must not stay visible.
			List<ServerFile> imageList = schedule.getSnsItemImage();
			if (imageList != null && imageList.size() > 0) {
				vh.pictureGv.setVisibility(View.VISIBLE);
				PicHelper.showImages(TaskReportListActivity.this, vh.pictureGv, mLoader, imageList);
			} else {
				vh.pictureGv.setVisibility(View.GONE);
			}

			// Attachments follow the same rule: shown only when present, hidden otherwise.
			List<ServerFile> attachList = schedule.getSnsItemFiles();
			if (attachList != null && attachList.size() > 0) {
				vh.attachLv.setVisibility(View.VISIBLE);
				PicHelper.showAttachs(TaskReportListActivity.this, vh.attachLv, mFileLoader, attachList);
			} else {
				vh.attachLv.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			ImageView photoIV;
			TextView usernameTv;
			TextView usertypeTv;
			TextView contentTv;
			TextView scoreTv;
			TextView timeTv;
			TextView progressTv;
			GridView pictureGv;
			ListView attachLv;
		}
	}
	
	// Orders schedules newest first
	class TimeComparatorImpl implements Comparator<TaskSchedule2> {
		public int compare(TaskSchedule2 t1, TaskSchedule2 t2) {
			// A null action time counts as 0, so such rows sort after all timed ones.
			long time1 = 0;
			long time2 = 0;
			if (t1.getActionTime() != null) {
				time1 = StringFormatters.getLongTime(t1.getActionTime());
			}

			if (t2.getActionTime() != null) {
				time2 = StringFormatters.getLongTime(t2.getActionTime());
			}

			// Reverses the natural order: with time1 2000 and time2 1000 it returns -1, so t1
			// comes first.
			return time1 < time2 ? 1 : time1 > time2 ? -1 : 0;
		}
	}
}
