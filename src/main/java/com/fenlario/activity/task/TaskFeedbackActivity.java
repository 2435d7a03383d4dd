/*
 * Shows a screen where a member writes a remark about a task action and submits it to the server.
 * onCreate reads the task JSON and the action from the intent, then builds the top bar, binds the
 * remark box and fills mFeedback with the member, task, action and interpose values. The right
 * top-bar button calls the inherited execute(). checkInput and send override TaskBaseActivity
 * hooks, and send posts mFeedback's fields and returns the task re-read from the server, or null.
 */
package com.fenlario.activity.task;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlario.activity.Global;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.task.model.Task;
import com.fenlario.activity.task.model.TaskFeedback;
import com.fenlario.common.entity.Result;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.reflect.FieldHelper;
import com.tarena.car.R;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class TaskFeedbackActivity extends TaskBaseActivity {
	private static final int MESSAGE_HINT_SUCCESS = 1;
	
	/**
	 * Stays an empty Task when the intent has no task extra, so initData then copies that empty
	 * task's id and interpose into mFeedback.
	 */
	private Task mTask = new Task();
	private String mAction = TaskHelper.ACTION_START;
	
	private TaskFeedback mFeedback = new TaskFeedback();
	
	/**
	 * Bound to the thread that constructs the activity, so the success toast raised in send() is
	 * shown through that thread's looper whatever thread send() runs on.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_HINT_SUCCESS:
				CustomToast.toast(TaskFeedbackActivity.this, Gravity.BOTTOM, R.string.hint_success);
				break;
			default:
				break;
			}
		}
	};	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_feedback_layout);
		
		Intent intent = getIntent();
		if (intent.hasExtra(TaskHelper.EXTRA_TASK)) {
			String json = intent.getStringExtra(TaskHelper.EXTRA_TASK);
			mTask = JSonUtils.readValue(json, Task.class);
		}
		if (intent.hasExtra(TaskHelper.EXTRA_ACTION)) {
			mAction = intent.getStringExtra(TaskHelper.EXTRA_ACTION);
		}
		
		// initData must run after the extras are parsed above, since it copies mTask and mAction
		// into mFeedback.
		initTopBar();
		initViews();
		initData();
	}
	
	@Override
	protected void initTopBar() {
		Button mIvLeft = (Button) findViewById(R.id.iv_left);
		mIvLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView mTvRight = (TextView) findViewById(R.id.tv_right);
		mTvRight.setText(R.string.task_publish_report);
		mTvRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				execute();
			}
		});
		
		TextView tvTitle = (TextView) findViewById(R.id.header_title);
		tvTitle.setText(getActionDescription());
	}
	
	@Override
	protected boolean checkInput() {
		// In the shown code the remark is filled only through the text watcher bound in initViews,
		// so an untouched box fails here and shows a hint.
		if (TextUtils.isEmpty(mFeedback.getRemark())) {
			CustomToast.toast(this, R.string.hint_input_content);
			return false;
		}
		return true;
	}

	@Override
	protected Task send() {
		MultiValueMap<String, String> message = new LinkedMultiValueMap<String, String>();
		message.add("taskId", mFeedback.getTaskId());	//任务ID
		message.add("type", mFeedback.getAction());	//执行动作
		message.add("card", mFeedback.getInterpose());	//介入状态
		message.add("reason", mFeedback.getRemark());//细节
		
		String url = HttpParameters.updateTask();

		HttpApi httpApi = TApplication.getInstance().getHttpApi();

		Task result = null;
		
		Result response = httpApi.doPostRequest(url, message,
				Result.class, false, false);

		if (response != null) {
			// Only an exact, case-sensitive "success" counts; a null response or any other result
			// leaves result null.
			if ("success".compareTo(response.getResult()) == 0) {
				mHandler.sendEmptyMessage(MESSAGE_HINT_SUCCESS);
				
				// Re-reads the task as a received task for the current member, so the caller gets
				// the server's updated state instead of the stale mTask.
				result = getTask(TaskHelper.TYPE_RECEIVE, Global.getMemberId(), mTask.getId());
			}
		}
		
		return result;
	}
	
	private void initViews() {
		FieldHelper.addTextWatcher(this, R.id.edit_remark, mFeedback, "remark");
	}
	
	private void initData() {
		mFeedback.setMemberId(Global.getMemberId());
		mFeedback.setTaskId(mTask.getId());
		mFeedback.setAction(mAction);
		mFeedback.setInterpose(mTask.getInterpose());
	}
	
	private CharSequence getActionDescription() {
		// Comparisons ignore case, so "ADD" also picks the join title; an action matching none of
		// the four gives an empty title.
		if (mAction.equalsIgnoreCase(TaskHelper.ACTION_START)) {
			return getResources().getText(R.string.task_action_start);
		} else if (mAction.equalsIgnoreCase(TaskHelper.ACTION_TAKE_PART_IN)) {
			return getResources().getText(R.string.task_action_takepartin);
		} else if (mAction.equalsIgnoreCase(TaskHelper.ACTION_REJECT)) {
			return getResources().getText(R.string.task_action_reject);
		} else if (mAction.equalsIgnoreCase(TaskHelper.ACTION_STOP)) {
			return getResources().getText(R.string.task_title_stop);
		}
		return "";
	}

}
