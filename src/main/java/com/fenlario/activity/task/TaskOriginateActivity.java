/*
 * Screen for creating a task, creating a child task, or editing an existing task, chosen by the
 * "mode" extra. onCreate reads the "task", "parentTaskId" and "mode" extras, fills defaults for
 * new tasks and starts a background thread that loads user groups. It then wires the views so that
 * typing, time pickers and picker results write straight into the shared mTask object. Workers
 * chosen on another screen come back through onActivityResult with request code 0, 1 or 2, and
 * group names come back through onListItemSelected. checkInput and send override base-class hooks:
 * send turns mTask and the report-time rows into a form, posts it to the create or update
 * endpoint, then uploads images.
 */
package com.fenlario.activity.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlario.activity.Global;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.task.model.Task;
import com.fenlario.activity.task.model.TaskResult;
import com.fenlario.activity.task.model.TaskType;
import com.fenlario.activity.task.model.TaskTypeResult;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.common.ITopicListDialogListener;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.entity.Result;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.UserGroup;
import com.fenlario.common.entity.UserGroupResult;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.GridViewHelper;
import com.fenlario.common.ui.widget.ShareGridView;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.HttpPhotoLoader;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.common.utils.T;
import com.fenlario.common.utils.reflect.FieldHelper;
import com.fenlario.service.UpPicService;
import com.tarena.car.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 任务发起页面
 */
public class TaskOriginateActivity extends TaskBaseActivity implements
		ITopicListDialogListener {

	/**
	 * Request type passed to TopicHelper.showTypeView and echoed back to onListItemSelected, which
	 * acts only on TYPE_OF_USERGROUP_TYPE.
	 */
	private static final int TYPE_OF_TASK_TYPE = 1;
	private static final int TYPE_OF_USERGROUP_TYPE = 2;

	/** 新建 */
	public static final int MODE_ORIGINATE = 0;

	/** 修改 */
	public static final int MODE_ALTER = 1;

	/** 新建子任务 */
	public static final int MODE_ADD_CHILD_TASK = 2;

	/**
	 * Set in onCreate and used only by hideSoftInput, which borrows mShareView's window token.
	 */
	private InputMethodManager mInputManager;

	private ShareGridView mShareView;

	/**
	 * Selects the create, child or edit path in onCreate, initTopBar and send; stays
	 * MODE_ORIGINATE when no "mode" extra is given.
	 */
	private int mMode = MODE_ORIGINATE;
	private HttpPhotoLoader mLoader;
	private HttpFileLoader mFileLoader;

	/**
	 * One task model shared by text watchers, pickers and send; a successful send replaces it with
	 * the task built from the server reply.
	 */
	private Task mTask = new Task();

	/**
	 * Posted to the server only when mMode is MODE_ADD_CHILD_TASK.
	 */
	private String parentTaskId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_originate_layout);

		Intent intent = getIntent();
		// The JSON extra replaces the empty Task before setDefaultInput and initViews run, because
		// both of them read or write mTask.
		if (intent.hasExtra("task")) {
			String json = intent.getStringExtra("task");
			mTask = JSonUtils.readValue(json, Task.class);
		}
		if (intent.hasExtra("parentTaskId")) {
			parentTaskId = intent.getStringExtra("parentTaskId");
		}
		if (intent.hasExtra("mode")) {
			mMode = intent.getIntExtra("mode", MODE_ORIGINATE);
		}

		// New and child tasks get the current member as sponsor and "now" as start and end time;
		// edit mode keeps the values that came in the JSON.
		if (MODE_ORIGINATE == mMode || MODE_ADD_CHILD_TASK == mMode) {
			setDefaultInput();
		} else if (MODE_ALTER == mMode) {
			limitInput();
		}

		mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mLoader = new HttpPhotoLoader(this, R.drawable.thumble_default_photo);
		mFileLoader = new HttpFileLoader();

		// Seeds the picker with the group names cached in Global, so it has entries before the
		// loader thread finishes and overwrites them.
		mUserGroupType = Global.getUserGroupStrArr();
		getUserGroups();

		initTopBar();
		// Must come after mTask is settled: the text watchers bind to the mTask instance held at
		// this moment.
		initViews();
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
		TextView mtvRight = (TextView) findViewById(R.id.tv_right);
		mtvRight.setVisibility(View.GONE);

		findViewById(R.id.task_originate_send_tv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						execute();
					}
				});
		TextView tv = (TextView) findViewById(R.id.header_title);
		// Edit mode shows the alter title; every other mode shows the originate title.
		if (MODE_ALTER == mMode)
			tv.setText(R.string.task_title_alter);
		else
			tv.setText(R.string.task_title_originate);
	}

	/** 从服务器获取任务类型 */
	private void getTaskType() {
		// Runs on a new thread; only a non-empty list caches the names and sets the loaded flag,
		// otherwise the flag stays false.
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpApi api = TApplication.getInstance().getHttpApi();
				String url = HttpParameters.findTaskType();
				TaskTypeResult msg = null;
				msg = api.doGetRequest(url, TaskTypeResult.class, false, false);
				if (msg != null && msg.getSelectBoxVoList() != null
						&& msg.getSelectBoxVoList().size() > 0) {
					saveTaskTypeToPreferences(msg.getSelectBoxVoList());
					mFlagOfTaskTypeLoadComplete = true;
				}
			}

		}).start();
	}

	/** 用户从服务器获取用户组（只取可用的） */
	private void getUserGroups() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpApi api = TApplication.getInstance().getHttpApi();

				String url = HttpParameters.findGroups();
				String strResult = "";
				strResult = api.doGetRequest(url, String.class, false, false);
				// Wraps the raw reply so a bare JSON array can be parsed into UserGroupResult's
				// data list; a reply [ ... ] becomes {"data": [ ... ]}.
				strResult = String.format("{\"data\": %s}", strResult);
				UserGroupResult result = null;
				result = JSonUtils.readValue(strResult, UserGroupResult.class);

				if (result != null && result.getData() != null
						&& result.getData().size() > 0) {
					Group<UserGroup> groups = new Group<UserGroup>();
					// Only groups with status 1 are kept, both for getUserGroupId lookups and for
					// the cached name list.
					for (UserGroup group : result.getData()) {
						if (group.getStatus() == 1)
							groups.add(group);
					}
					mUserGroups = groups;
					saveGroupTypeToPreferences(groups);
					// 1：加载完成
					mUserGroupLoadState = 1;
				} else {
					// -1：服务器无数据
					mUserGroupLoadState = -1;
				}
			}
		}).start();
	}

	/** 保存任务类型到SharedPreferences */
	private void saveTaskTypeToPreferences(Group<TaskType> types) {
		if (types != null) {
			// Joins non-empty names with commas, skipping blanks; names "A", "" and "B" give
			// "A,B". The string is stored in Global and read back as the array.
			StringBuffer sb = new StringBuffer();
			for (TaskType type : types) {
				if (!TextUtils.isEmpty(type.getName())) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(type.getName());
				}
			}
			Global.setTaskTypeStrArr(this, sb.toString());
			mTaskType = Global.getTaskTypeStrArr();
		}
	}

	/** 保存用户组信息到SharedPreferences */
	private void saveGroupTypeToPreferences(Group<UserGroup> types) {
		if (types != null) {
			StringBuffer sb = new StringBuffer();
			for (UserGroup type : types) {
				if (!TextUtils.isEmpty(type.getGroupName())) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(type.getGroupName());
				}
			}
			Global.setUserGroupTypeStrArr(this, sb.toString());
			mUserGroupType = Global.getUserGroupStrArr();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops both loaders and drops the references before the base teardown.
		if (mLoader != null) {
			mLoader.stop();
			mLoader = null;
		}
		if (mFileLoader != null) {
			mFileLoader.stop();
			mFileLoader = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every result is forwarded to the image grid first so image picks are handled; worker
		// picks follow only on RESULT_OK with non-null data.
		mShareView = (ShareGridView) findViewById(R.id.share_release_gv);
		mShareView.onResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK && null != data) {
			onWokersSelected(requestCode, data);
		}
	}

	@Override
	protected boolean checkInput() {
		// Checks run in order: title, then operator, then every report time against the end time;
		// the first failure shows a toast and returns false.
		if (TextUtils.isEmpty(mTask.getTitle())) {
			CustomToast.toast(this, Gravity.BOTTOM, R.string.hint_input_title);
		} else if (TextUtils.isEmpty(mTask.getOperator())) {
			CustomToast.toast(this, Gravity.BOTTOM,
					R.string.hint_input_operator);
		} else {
			String huibaoTime = getHuibaoTime();
			if (!TextUtils.isEmpty(huibaoTime)) {
				String[] huibaoArr = huibaoTime.split(",");
				if (huibaoArr != null && huibaoArr.length > 0) {
					for (String str : huibaoArr) {
						if (str != null && mTask.getEndTime() != null
								&& mTask.getEndTime().length() > 0) {
							// Each report time is parsed with the same converter as the end time;
							// one time that parses to a larger value than the end time rejects the
							// form. An empty end time skips this check.
							long h = StringFormatters.strToLongTime(str);
							long et = StringFormatters.strToLongTime(mTask
									.getEndTime());
							if (h > et) {
								CustomToast.toast(this, Gravity.BOTTOM,
										R.string.hint_error_huibao);
								return false;
							}
						}
					}
				}
			}
			return true;
		}

		return false;
	}

	@Override
	protected Task send() {
		// An unknown mode sends nothing and returns null.
		if (MODE_ORIGINATE == mMode || MODE_ADD_CHILD_TASK == mMode)
			return sendOriginate();
		else if (MODE_ALTER == mMode)
			return sendAlert();
		else
			return null;
	}

	/** 发起 */
	private Task sendOriginate() {
		@SuppressWarnings("unused")
		String tid = new StringBuilder(String.valueOf(new Date().getTime()))
				.toString();
		String url = HttpParameters.saveTaskByMobile();
		MultiValueMap<String, String> paramsMap = new LinkedMultiValueMap<String, String>();
		// The sponsor filled in by setDefaultInput is sent as the member.
		paramsMap.add("memberid", mTask.getSponsor());
		paramsMap.add("orgID", Global.getCompanyId());
		paramsMap.add("isUrgent", "0");
		paramsMap.add("isImportant", "0");
		paramsMap.add("taskType", mTask.getType());
		// Group name becomes its id through the loaded groups; an unknown name sends an empty
		// string.
		String groupId = getUserGroupId(mTask.getGroupName());
		paramsMap.add("groupId", groupId);
		paramsMap.add("title", mTask.getTitle());
		paramsMap.add("content", mTask.getContent());
		paramsMap.add("startTime", mTask.getStartTime()); // 开始时间
		paramsMap.add("endTime", mTask.getEndTime()); // 结束时间
		paramsMap.add("zhubMen", mTask.getOperator());// 主办人

		// Assistor and notify groups are sent as the id strings built by ActorHelper.
		paramsMap.add("xiebMen",
				ActorHelper.getIds(mTask.getAssistorGroup()));
		paramsMap.add("lookMen",
				ActorHelper.getIds(mTask.getNotifyGroup()));
		paramsMap.add("attachmentFile", GridViewHelper.getAllImagePath(mShareView));
		// Report times are sent as the comma-joined string from getHuibaoTime.
		paramsMap.add("remind", getHuibaoTime());

		if(mMode == MODE_ADD_CHILD_TASK)
			paramsMap.add("parentTaskId", parentTaskId);
		
		// Keeps the locally edited task so its operator and actor fields can be copied onto the
		// task built from the reply.
		Task taskCopy = mTask;
		HttpApi api = TApplication.getInstance().getHttpApi();
		TaskResult msg = null;
		msg = api.doPostRequest(url, paramsMap, TaskResult.class, false, false);
		if (msg != null) {
			if (msg.getTask() != null) {
				mTask = msg.getTask();
				mTask.setOperator(taskCopy.getOperator());
				mTask.setOperatorName(taskCopy.getOperatorName());
				mTask.setNotifyGroup(taskCopy.getNotifyGroup());
				mTask.setAssistorGroup(taskCopy.getAssistorGroup());
				// Images are uploaded against the reply's dscsItemId only when the grid list holds
				// more than one entry; the uploaded paths become the task's image list and the
				// shared GridViewHelper map is cleared.
				if (mShareView.getImageList().size() > 1) {
					List<String> imgs = mShareView.dscsitemSubmit(
							UpPicService.UpPicType.task,
							msg.getDscsItemId());
					GridViewHelper.clearMap(); // 清空
					List<ServerFile> files = ServerFileConvertor
							.toServerFile(imgs);
					mTask.setSnsItemImage(files);
				}

				try {
					// Waits two seconds before returning the task, blocking the calling thread.
					Thread.sleep(2000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return mTask;
			} else {
				// A reply without a task shows its error text if there is one and falls through to
				// return null.
				if (!TextUtils.isEmpty(msg.getErrormgs()))
					T.showLong(this, msg.getErrormgs());
			}
		}

		return null;
	}

	/* 根据名字，获取ID */
	private String getUserGroupId(String groupName) {
		// Returns "" when no groups are loaded or the name is empty; otherwise the first group
		// whose name matches exactly supplies the id.
		if (mUserGroups == null || mUserGroups.size() == 0 || groupName == null
				|| groupName.length() == 0)
			return "";

		for (UserGroup group : mUserGroups) {
			if (group.getGroupName() != null && group.getGroupName().length() != 0
					&& group.getGroupName().equals(groupName)) {
				return group.getGroupId();
			}
		}
		return "";
	}

	/** 修改 */
	private Task sendAlert() {
		Task task = null;
		@SuppressWarnings("unused")
		String tid = new StringBuilder(String.valueOf(new Date().getTime()))
				.toString();
		MultiValueMap<String, String> paramsMap = new LinkedMultiValueMap<String, String>();
		// Edits send the current member and the task id, where creation sends the sponsor.
		paramsMap.add("memberid", Global.getMemberId());
		paramsMap.add("id", mTask.getId());
		paramsMap.add("isUrgent", "0");
		paramsMap.add("isImportant", "0");
		paramsMap.add("taskType", mTask.getType());
		String groupId = getUserGroupId(mTask.getGroupName());
		paramsMap.add("groupId", groupId);
		paramsMap.add("title", mTask.getTitle());
		paramsMap.add("content", mTask.getContent());
		paramsMap.add("startTime", mTask.getStartTime());
		paramsMap.add("endTime", mTask.getEndTime());
		paramsMap.add("zhubMen", mTask.getOperator());
		paramsMap.add("xiebMen", ActorHelper.getIds(mTask.getAssistorGroup()));
		paramsMap.add("lookMen", ActorHelper.getIds(mTask.getNotifyGroup()));
		paramsMap.add("attachmentFile", GridViewHelper.getAllImagePath(mShareView));
		paramsMap.add("remind", getHuibaoTime());

		String url = HttpParameters.updateTaskkByMobile();
		Task taskCopy = mTask;
		HttpApi api = TApplication.getInstance().getHttpApi();
		Result msg = null;
		msg = api.doPostRequest(url, paramsMap, Result.class, false, false);
		if (msg != null) {
			// Only a result of exactly "success" counts; mTask is then replaced by the task
			// getTask returns for this member and task id, and the local operator and actor
			// choices are copied onto it.
			if ("success".compareTo(msg.getResult()) == 0) {
				mTask = getTask(null, Global.getMemberId(), mTask.getId());
				task = mTask;
				task.setOperator(taskCopy.getOperator());
				task.setOperatorName(taskCopy.getOperatorName());
				task.setNotifyGroup(taskCopy.getNotifyGroup());
				task.setAssistorGroup(taskCopy.getAssistorGroup());
				// Same image rule as creation: upload only when the grid list has more than one
				// entry, then store the returned paths on the task.
				if (mShareView.getImageList().size() > 1) {
					List<String> imgs = mShareView.dscsitemSubmit(
							UpPicService.UpPicType.task,
							msg.getDscsItemId());
					GridViewHelper.clearMap(); // 清空
					List<ServerFile> files = ServerFileConvertor
							.toServerFile(imgs);
					task.setSnsItemImage(files);
				}

				try {
					Thread.sleep(2000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else
				task = null;

		}

		return task;
	}

	private void initViews() {
		// The grid and the report-time container are looked up before setHuibaoPoint, because
		// createHuibaoView adds rows to mHuibaoLayout.
		mShareView = (ShareGridView) findViewById(R.id.share_release_gv);
		mHuibaoLayout = (LinearLayout) findViewById(R.id.huibao_layout);

		setUserGroupListener(R.id.layout_group_type, R.id.tv_group_type_result);
		// FieldHelper watchers copy each text change into the named field of mTask.
		FieldHelper.addTextWatcher(this, R.id.edit_title, mTask, "title");
		FieldHelper.addTextWatcher(this, R.id.edit_content, mTask, "content");
		setSelectTimeListener(R.id.tv_end_time_result);
		findViewById(R.id.add_huibao_iv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						createHuibaoView("");
					}
				});
		// Picked end times land in mTask.endTime through this watcher, because the time picker
		// only writes into the TextView.
		FieldHelper.addTextWatcher(this, R.id.tv_end_time_result, mTask, "endTime");
		setHuibaoPoint(mTask);

		setText(R.id.tv_operator_result, mTask.getOperatorName());
		// Picker request codes 0, 1 and 2 here must match the branches in onWokersSelected.
		setSelectWorkersListener(mTask, R.id.layout_operator, 0, true);
		setText(R.id.tv_assistor_result,
				ActorHelper.getNames(mTask.getAssistorGroup()));
		setSelectWorkersListener(mTask, R.id.layout_assistor, 1, false);
		setText(R.id.tv_notify_result,
				ActorHelper.getNames(mTask.getNotifyGroup()));
		setSelectWorkersListener(mTask, R.id.layout_notify, 2, false);
		// Existing server images fill the grid; attachments are shown in the list only when there
		// is at least one.
		List<ServerFile> images = mTask.getSnsItemImage();
		insertImageToShareGridView(images);
		List<ServerFile> attachs = mTask.getSnsItemFiles();
		if (attachs != null && attachs.size() > 0) {
			ListView listView = (ListView) findViewById(R.id.attachment_lv);
			listView.setVisibility(View.VISIBLE);
			PicHelper.showAttachs(this, listView, mFileLoader, attachs);
		}
	}

	private void insertImageToShareGridView(List<ServerFile> list) {
		if (list == null || list.size() == 0)
			return;

		// Clears the shared image map before refilling it from this task's files.
		GridViewHelper.clearMap();

		ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
		ImageInfo info = null;
		for (int i = 0; i < list.size(); i++) {
			ServerFile file = list.get(i);
			info = new ImageInfo();
			// Ids are the current millis plus the loop index, so ids from one pass differ; a time
			// T gives T, T+1, T+2 for three files.
			info._id = new StringBuilder(String.valueOf(new Date().getTime() + i))
					.toString();
			info.setServerPath(file.getShortpath());
			infos.add(info);
			TApplication.count++;
			// Each image is also registered in TApplication.mImageMap under its id, and the global
			// count is raised.
			TApplication.mImageMap.put(info._id, info);
		}

		mShareView.setImageList(infos);
		mShareView.setPicLoader(mLoader);
	}

	private void setHuibaoPoint(Task topic) {
		// Adds one report-time row for each saved remind time.
		if (topic.getRemindArr() != null && topic.getRemindArr().length > 0) {
			for (String time : topic.getRemindArr()) {
				createHuibaoView(time);
			}
		}
	}

	/**
	 * Holds the report-time rows; getHuibaoTime reads each row's text back when sending and
	 * validating.
	 */
	private LinearLayout mHuibaoLayout;

	/**
	 * Called with "" for a blank row from the add button. Tapping a row opens the time picker on
	 * its text; the delete icon removes its direct parent, so the icon must sit directly in the
	 * row layout.
	 */
	private void createHuibaoView(String time) {
		RelativeLayout layout = (RelativeLayout)LayoutInflater
				.from(this).inflate(R.layout.huibao_point_layout, null,
						false);
		final TextView huibaoTimeResult = (TextView)layout.findViewById(R.id.huibao_time_result);
		huibaoTimeResult.setText(time);
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				StringFormatters.showSelectTimeView(
						TaskOriginateActivity.this, huibaoTimeResult);
			}
		});
		layout.findViewById(R.id.huibao_del_iv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mHuibaoLayout.removeView((View)v.getParent());
			}
		});
		mHuibaoLayout.addView(layout);
	}

	/**
	 * Appends each row's text plus a comma, then drops the last comma; rows "a" and "b" give
	 * "a,b", and no rows give "".
	 */
	private String getHuibaoTime() {
		StringBuilder sb = new StringBuilder();
		if (mHuibaoLayout != null && mHuibaoLayout.getChildCount() > 0) {
			for (int i = 0; i < mHuibaoLayout.getChildCount(); i++) {
				TextView tv = (TextView) mHuibaoLayout.getChildAt(i).findViewById(R.id.huibao_time_result);
				sb.append(tv.getText() + ",");
			}
			sb.deleteCharAt(sb.toString().length() - 1);
		}
		return sb.toString();
	}

	private void limitInput() {

	}

	/** 创建时，设置默认输入值 */
	private void setDefaultInput() {
		// Sponsor id and name come from the logged-in member held in Global.
		mTask.setSponsor(String.valueOf(Global.getMemberId()));
		mTask.setSponsorName(Global.getMember().getName());

		Calendar calendar = Calendar.getInstance();
		// Start and end both get "now" in yyyy-MM-dd HH:mm, so a report time later than now fails
		// checkInput until the end time is moved.
		String text = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.getDefault()).format(calendar.getTime());

		mTask.setStartTime(text);

		mTask.setEndTime(text);

		mTask.setStatus(1);
	}

	@SuppressWarnings("unused")
	private void setSwitchListener(int layoutId, final int switchId) {
		View view = findViewById(layoutId);
		if (view != null) {
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					swtichChecked(switchId);
				}
			});
		}
	}

	/**
	 * Tapping the TextView opens the time picker, which writes the chosen time into that same
	 * view.
	 */
	private void setSelectTimeListener(final int res_id) {
		View view = findViewById(res_id);
		if (view != null && view instanceof TextView) {
			final TextView tv = (TextView) view;
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					StringFormatters.showSelectTimeView(
							TaskOriginateActivity.this, tv);
				}
			});
		}
	}

	protected void hideSoftInput() {
		// Relies on initViews having set mShareView to get a window token.
		mInputManager.hideSoftInputFromWindow(mShareView.getWindowToken(), 0);
	}

	private void setTaskTypeListener(int layout_id, int result_id) {
		View view = findViewById(layout_id);
		final TextView tv_result = (TextView) findViewById(result_id);
		if (view != null && tv_result != null) {
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					hideSoftInput();
					// A not-loaded tip is shown, yet the picker still opens if cached type names
					// exist.
					if (!mFlagOfTaskTypeLoadComplete)
						T.showLong(TaskOriginateActivity.this,
								R.string.tip_task_type_not_load_complete);
					if (mTaskType == null || mTaskType.length == 0)
						return;

					TopicHelper.showTypeView(TaskOriginateActivity.this,
							TYPE_OF_TASK_TYPE,
							findViewById(R.id.task_originate_ll), mTaskType,
							getResources().getString(R.string.choose_type));
				}
			});
		}
	}

	private String[] mTaskType;
	private String[] mUserGroupType; // 用户组名列表
	/**
	 * Written by the loader thread and read on the UI thread by getUserGroupId.
	 */
	private volatile Group<UserGroup> mUserGroups;
	protected boolean mFlagOfTaskTypeLoadComplete;
	/**
	 * 0 while loading, 1 when groups loaded, -1 when the server gave no data.
	 */
	private int mUserGroupLoadState;

	private void setUserGroupListener(int layout_id, int result_id) {
		View view = findViewById(layout_id);
		final TextView tv_result = (TextView) findViewById(result_id);
		if (view != null && tv_result != null) {
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					hideSoftInput();
					// The tips only inform; the picker still opens whenever cached group names
					// exist.
					if (mUserGroupLoadState == 0)
						T.showLong(TaskOriginateActivity.this,
								R.string.tip_user_group_not_load_complete);
					else if (mUserGroupLoadState == -1)
						T.showLong(TaskOriginateActivity.this,
								R.string.tip_user_group_no_data);

					if (mUserGroupType == null || mUserGroupType.length == 0)
						return;

					TopicHelper.showTypeView(TaskOriginateActivity.this,
							TYPE_OF_USERGROUP_TYPE,
							findViewById(R.id.task_originate_ll),
							mUserGroupType,
							getResources().getString(R.string.choose_type));
				}
			});
		}
	}

	/**
	 * Code 0 sets the operator from the first id only, while the shown name lists every picked
	 * name; codes 1 and 2 replace the assistor and notify groups.
	 */
	private void onWokersSelected(int requestCode, Intent data) {
		ArrayList<String> ids = data.getStringArrayListExtra("ids");
		ArrayList<String> names = data.getStringArrayListExtra("names");
		if (ids == null || names == null)
			return;

		String result = toString(names);

		if (requestCode == 0) {
			if (ids != null && ids.size() > 0)
				mTask.setOperator(ids.get(0).toString());

			mTask.setOperatorName(result);
			setText(R.id.tv_operator_result, result);
		} else if (requestCode == 1) {
			mTask.setAssistorGroup(toActors(ids,
					names));
			setText(R.id.tv_assistor_result, result);
		} else if (requestCode == 2) {
			mTask.setNotifyGroup(toActors(ids,
					names));
			setText(R.id.tv_notify_result, result);
		}
	}

	/** 用逗号连接列表项 */
	private <T> String toString(ArrayList<T> data) {
		// Joins items by their toString with commas; ["a","b"] gives "a,b", and an empty list
		// gives "".
		StringBuffer sb = new StringBuffer();
		for (T t : data) {
			if (sb.length() > 0)
				sb.append(",");
			sb.append(t.toString());
		}

		return sb.toString();
	}

	private void setText(int res_id, CharSequence value) {
		View view = findViewById(res_id);
		// Missing views and views that are not TextViews are silently ignored.
		if (view != null && view instanceof TextView) {
			final TextView tv = (TextView) view;
			tv.setText(value);
		}
	}

	private void setClickable(int layout_id, boolean checked) {
		View view = findViewById(layout_id);
		if (view != null) {
			// Clickable, focusable and enabled are set together, so a disabled row can't be
			// reached by touch or focus.
			view.setClickable(checked);
			view.setFocusable(checked);
			view.setEnabled(checked);
		}
	}

	private void swtichChecked(int res_id) {
		View view = findViewById(res_id);
		if (view != null && view instanceof CompoundButton) {
			final CompoundButton check = (CompoundButton) view;
			check.setChecked(!check.isChecked());
		}
	}

	@Override
	public void onListItemSelected(int index, String selectedText,
			int requestType) {
		// Only the user-group picker is handled; other request types, including TYPE_OF_TASK_TYPE,
		// change nothing.
		if (requestType == TYPE_OF_USERGROUP_TYPE) {
			mTask.setGroupName(selectedText);
			setText(R.id.tv_group_type_result, mTask.getGroupName());
		}

	}
}
