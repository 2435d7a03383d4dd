/*
 * Base class for the task create and edit screens. initTopBar turns the title bar's right button
 * into a send button that calls execute. execute validates through the subclass's checkInput,
 * shows a progress dialog and runs the subclass's send on a new thread. A non-null task is
 * returned as JSON with RESULT_OK, together with any extras stored through setAppendData; a null
 * task posts to mHandler so the error toast appears on the main thread. The class also launches
 * AddressActivity to pick people for a role, passing a part-in type and a comma list of ids to
 * exclude.
 */
package com.fenlario.activity.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.address.AddressActivity;
import com.fenlario.activity.task.model.Task;
import com.fenlario.activity.task.model.TaskResult;
import com.fenlario.common.entity.Actor;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.JSonUtils;
import com.tarena.car.R;

import java.util.ArrayList;

/**
 * 创建/编辑工作极其相关页面的基类 已实现右上角导航按钮，发送动作及相关进度提示窗口
 */
public abstract class TaskBaseActivity extends BaseActivity {
	/**
	 * The worker thread cannot show a toast itself, so it sends this code to mHandler.
	 */
	private static final int MESSAGE_HINT_SEND_ERROR = 1;

	protected TitleBar titleBar;

	protected Intent mAppendData;

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MESSAGE_HINT_SEND_ERROR:
				CustomToast.toast(TaskBaseActivity.this, Gravity.BOTTOM,
						R.string.error_send);
				break;

			default:
				break;
			}
		}
	};

	protected Task getTask(String from, String memberId, String taskId) {
		return getTask(this, from, memberId, taskId);
	}

	/**
	 * Static so it can be used without an activity. The request returns synchronously, so it must
	 * run off the main thread. Returns null when there is no result or the result holds no task.
	 */
	public static Task getTask(Context context, String from, String memberId,
			String taskId) {
		String url = HttpParameters.findTaskById(from, memberId, taskId);
		HttpApi httpApi = new HttpApi(context);
		TaskResult result = httpApi.doGetRequest(url, TaskResult.class, false,
				false);
		if (result != null && result.getTask() != null)
			return result.getTask();
		return null;
	}

	/**
	 * Needs a layout containing R.id.bar to be set first.
	 */
	protected void initTopBar() {
		titleBar = (TitleBar) findViewById(R.id.bar);

		TextView rightTv = titleBar.getRightBtn();
		setTextView(rightTv, R.string.send);
		rightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				execute();
			}
		});
	}

	protected void setHeaderTitle(CharSequence string) {
		titleBar.setTitleText(string);
	}

	protected void setHeaderTitle(int id) {
		titleBar.setTitleText(id);
	}

	/**
	 * When checkInput fails nothing happens here, so the subclass must show its own hint.
	 */
	protected void execute() {
		if (checkInput()) {
			final Runnable send = new Runnable() {
				@Override
				public void run() {
					// send runs on the worker thread, so subclasses may do network work inside it.
					Task task = send();
					dismissProgressDialog();
					if (task != null) {
						Intent data = new Intent();
						data.putExtra("task", JSonUtils.toJSon(task));
						// putExtras copies every extra from mAppendData, so a "task" key in it
						// would replace the JSON put above.
						appendTo(data);
						setResult(Activity.RESULT_OK, data);
						finish();
					} else {
						mHandler.sendEmptyMessage(MESSAGE_HINT_SEND_ERROR);
					}
				}
			};

			showProgressDialog(R.string.sending);
			new Thread(send).start();
		}
	}

	protected void setAppendData(Intent data) {
		mAppendData = data;
	}

	protected void appendTo(Intent intent) {
		if (mAppendData != null)
			intent.putExtras(mAppendData);
	}

	protected abstract Task send();

	protected abstract boolean checkInput();

	/* ========================[ 私有方法 ]================================== */

	private void setTextView(TextView textView, int value) {
		textView.setVisibility(View.VISIBLE);
		textView.setText(value);
	}

	/**
	 * If resId is not in the layout, no listener is set and nothing fails.
	 */
	protected void setSelectWorkersListener(final Task task, int resId,
			final int requestCode, final boolean singleSelect) {
		View view = findViewById(resId);
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					selectWorkers(task, requestCode, singleSelect);
				}
			});
		}
	}

	/**
	 * choice is 0 for single and 1 for multiple selection; requestCode picks both the role and the
	 * code that onActivityResult receives.
	 */
	protected void selectWorkers(Task task, int requestCode, boolean singleSelect) {
		Intent intent = new Intent(TaskBaseActivity.this, AddressActivity.class);
		intent.putExtra("mode", 1);
		intent.putExtra("choice", singleSelect ? 0 : 1);
		intent.putExtra("partInType", getPartInType(requestCode));
		String exclude = getExclude(task, requestCode);
		if (!TextUtils.isEmpty(exclude))
			intent.putExtra("exclude", exclude);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Request codes 0, 1 and 2 map to part-in types 1, 2 and 3; any other code gives 0.
	 */
	protected int getPartInType(int requestCode) {
		if (requestCode == 0)
			return 1; // 参与人
		if (requestCode == 1)
			return 2; // 配合人
		if (requestCode == 2)
			return 3; // 知会人
		return 0;
	}

	/**
	 * Each role excludes the ids already holding the other two roles; for example, code 1 excludes
	 * the operator and the notify ids. An unknown code gives "", so no exclude extra is sent.
	 */
	protected String getExclude(Task task, int requestCode) {
		String assistorIds = ActorHelper.getIds(task.getAssistorGroup());
		String notifyIds = ActorHelper.getIds(task.getNotifyGroup());
		if (requestCode == 0) { // 参与人
			return getExclude(assistorIds, notifyIds);
		} else if (requestCode == 1) { // 配合人
			return getExclude(task.getOperator(), notifyIds);
		} else if (requestCode == 2) { // 知会人
			return getExclude(task.getOperator(), assistorIds);
		}
		return "";
	}

	/**
	 * Joins the non-empty items with commas and skips null or empty ones: ("7", "", "3,4") gives
	 * "7,3,4".
	 */
	private String getExclude(String... items) {
		StringBuffer sb = new StringBuffer();
		for (String item : items) {
			if (!TextUtils.isEmpty(item)) {
				if (sb.length() > 0)
					sb.append(",");
				sb.append(item);
			}
		}
		return sb.toString();
	}

	/**
	 * Pairs ids and names by index, so userNames must be at least as long as userIds. Each actor
	 * gets status 0, and a null list gives an empty group.
	 */
	protected Group<Actor> toActors(ArrayList<String> userIds,
			ArrayList<String> userNames) {
		Group<Actor> results = new Group<Actor>();

		if (userIds == null || userNames == null)
			return results;

		for (int i = 0; i < userIds.size(); i++) {
			String id = userIds.get(i);
			Actor a = new Actor();
			a.setId(id);
			a.setName(userNames.get(i));
			a.setStatus(0);
			results.add(a);
		}

		return results;
	}
}
