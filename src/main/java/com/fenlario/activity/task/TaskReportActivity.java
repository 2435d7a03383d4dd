/*
 * Lets the user write a progress report for a task, pick a completion percentage and attach
 * images, then posts it to the server. onCreate reads the task from the "task" extra, wires the
 * title bar, then fills mSchedule, the form model that both the content field and the progress
 * dialog write into. The publish button calls execute() from TaskBaseActivity, and this class
 * supplies checkInput() and send() as overrides of that base. After a successful post, send()
 * fetches the task again and submits the selected images against the returned item id.
 */
package com.fenlario.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlario.activity.Global;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.address.model.Member;
import com.fenlario.activity.task.model.Task;
import com.fenlario.activity.task.model.TaskSchedule;
import com.fenlario.activity.task.model.TaskSchedule2;
import com.fenlario.common.entity.Result;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.dialog.IListDialogListener;
import com.fenlario.common.ui.dialog.ListDialogFragment;
import com.fenlario.common.ui.widget.GridViewHelper;
import com.fenlario.common.ui.widget.ShareGridView;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.reflect.FieldHelper;
import com.fenlario.service.UpPicService;
import com.tarena.car.R;

import java.util.Date;
import java.util.List;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class TaskReportActivity extends TaskBaseActivity implements
		IListDialogListener {
	private TextView mProgressResult;
	/**
	 * Defaults to an empty Task so initViews() and initData() have an object to read when no
	 * "task" extra is passed.
	 */
	private Task mTask = new Task();
	private TaskSchedule mSchedule = new TaskSchedule();

	/** 图片选择GridView **/
	private ShareGridView mShareView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_report_layout);

		Intent intent = getIntent();
		if (intent.hasExtra("task")) {
			String json = intent.getStringExtra("task");
			mTask = JSonUtils.readValue(json, Task.class);
		}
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
		final TextView mHeaderTitle = (TextView) findViewById(R.id.header_title);
		mHeaderTitle.setText(R.string.task_title_report);// 任务汇报
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The grid is looked up again here and handles the image picker's returned data itself.
		mShareView = (ShareGridView) findViewById(R.id.share_release_gv);
		mShareView.onResult(requestCode, resultCode, data);
	}

	@Override
	protected boolean checkInput() {
		// Content reaches mSchedule through the text watcher set in initViews(), so this checks
		// the model rather than the view.
		if (TextUtils.isEmpty(mSchedule.getContent())) {
			CustomToast.toast(TaskReportActivity.this,
					R.string.hint_input_content);
			return false;
		}
		return true;
	}

	@Override
	protected Task send() {
		String fileName = new StringBuilder(String.valueOf(new Date().getTime()))
				.toString();
		// Form fields are posted as strings; numeric values such as type and progress are
		// converted with String.valueOf.
		MultiValueMap<String, String> param = new LinkedMultiValueMap<String, String>();
		param.add("memberid", mSchedule.getMemberId());
		param.add("taskId", mSchedule.getTaskId());
		param.add("type", new StringBuilder(String.valueOf(mSchedule.getType()))
				.toString());
		param.add("evaluateType",
				new StringBuilder(String.valueOf(mSchedule.getEvaluateType()))
						.toString());
		param.add("content", mSchedule.getContent());
		param.add("schedule", new StringBuilder(String.valueOf(mSchedule
				.getProgress())).toString());
		// All chosen image paths are combined by GridViewHelper into one form value.
		String allImagePath = GridViewHelper.getAllImagePath(mShareView);
		param.add("attachmentFile", allImagePath);

		String url = HttpParameters.saveTaskToSchedule();
		HttpApi httpApi = TApplication.getInstance().getHttpApi();
		Result result = httpApi.doPostRequest(url, param, Result.class, false,
				false);
		Task task = null;
		// Success requires the result field to equal "success" exactly; otherwise send() returns
		// null.
		if (result != null && "success".compareTo(result.getResult()) == 0) {
			// Reloads the task with the "receive" type for the current member, and that task is
			// what send() returns.
			task = getTask("receive", Global.getMemberId(), mTask.getId());

			// Images are submitted only when the grid's list holds more than one entry, after
			// which the helper's shared map is cleared.
			if (mShareView.getImageList().size() > 1) {
				mShareView.dscsitemSubmit(UpPicService.UpPicType.task,
						result.getDscsItemId());
				GridViewHelper.clearMap();
			}
		}

		return task;
	}

	private void initViews() {

		FieldHelper.addTextWatcher(this, R.id.edit_content, mSchedule,
				"content");

		/** 完成进度 **/
		mProgressResult = (TextView) findViewById(R.id.tv_progress_result);
		// Shows the task's stored progress with a percent sign, using "0" when empty; for example,
		// progress "40" displays "40%".
		mProgressResult
				.setText(new StringBuilder(String.valueOf(TextUtils
						.isEmpty(mTask.getProgress()) ? "0" : mTask
						.getProgress())).append("%").toString());

		View view = findViewById(R.id.layout_progress);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String title = getResources().getString(
						R.string.tip_task_progress);
				String[] items = getResources().getStringArray(
						R.array.ProgressArray);
				ListDialogFragment.show(TaskReportActivity.this, title, items);
			}
		});

		// When the interpose type is 2 the progress row is hidden, so the report keeps the
		// progress set in initData().
		if (TaskHelper.getInterposeType(mTask) == 2) {
			view.setVisibility(View.GONE);
		}

		mShareView = (ShareGridView) findViewById(R.id.share_release_gv);
	}

	@Override
	public void onListItemSelected(String value, int number) {
		mProgressResult.setText(value);

		// The dialog items carry a percent sign, which is stripped so mSchedule stores the bare
		// number; for example, "60%" becomes "60".
		value = value.replace("%", "");
		mSchedule.setProgress(value);
	}

	private void initData() {
		mSchedule.setMemberId(Global.getMemberId());
		mSchedule.setTaskId(mTask.getId());
		// send() posts this 0 as "type"; progress starts from the task's current value, so an
		// unchanged report resends it.
		mSchedule.setType(0);
		mSchedule.setProgress(TextUtils.isEmpty(mTask.getProgress()) ? "0"
				: mTask.getProgress());
	}

	private void limitInput() {
		// The progress row stays tappable only for interpose type 1.
		if (TaskHelper.getInterposeType(mTask) != 1) {
			findViewById(R.id.layout_progress).setClickable(false);
		}
	}

	/**
	 * Builds a TaskSchedule2 from the current form and attaches the images, converted to
	 * ServerFile entries, when any are given. Its JSON is handed to setAppendData as the
	 * "appendData" extra, and nothing is set if serialization returns null.
	 */
	private void setResultData(List<String> imageList) {
		Intent data = new Intent();

		TaskSchedule2 schedule = toSchedule2();

		if (imageList != null && imageList.size() > 0) {
			List<ServerFile> serverFiles = ServerFileConvertor
					.toServerFile(imageList);
			schedule.setSnsItemImage(serverFiles);
		}

		String json = JSonUtils.toJSon(schedule);
		if (json != null) {
			data.putExtra("appendData", json);
			setAppendData(data);
		}
	}

	/**
	 * Copies content and progress from mSchedule, and the member's photo and name when Global
	 * returns a member; the action time is left as an empty string.
	 */
	private TaskSchedule2 toSchedule2() {
		TaskSchedule2 schedule = new TaskSchedule2();

		Member member = Global.getMember();
		if (member != null) {
			schedule.setPhotoUrl(member.getPhotoUrl());
			schedule.setActionUserName(member.getName());
		}
		schedule.setContent(mSchedule.getContent());
		schedule.setActionTime("");
		schedule.setProgress(mSchedule.getProgress());

		return schedule;
	}

}
