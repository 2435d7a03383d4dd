/*
 * Shows one task's details to the current member and lets them act on it, based on the task's
 * status and their role. onCreate reads the task id from the intent and loads the task in the
 * background. initViews (which calls showSummary and showTaskStatus), then initAction, then
 * archiveAction fill the screen from mTask. Action buttons either call the server directly
 * (publish, complete, member changes, exit) or open another screen for a result, and
 * onActivityResult then patches the view, rebuilds it from a returned task, or closes. mFlag
 * records a successful change so that finish hands the task id back to the caller.
 */
package com.fenlario.activity.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlario.activity.Global;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.task.model.ChildTask;
import com.fenlario.activity.task.model.Task;
import com.fenlario.activity.task.model.TaskSchedule2;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.common.entity.Actor;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.Result;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.customview.MyListView;
import com.fenlario.common.ui.customview.UIManager;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.HttpPhotoAsyncTask;
import com.fenlario.common.utils.HttpPhotoLoader;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.common.utils.T;
import com.tarena.car.R;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * All screen content is read from mTask, and every path that replaces it runs initViews,
 * initAction and archiveAction again in that order, so labels, action buttons and archive hiding
 * stay in step.
 */
public class TaskDetailActivity extends TaskBaseActivity{
	
	/**
	 * Compared with the sponsor name and with actor names to decide what the current member may
	 * do, so roles are matched by display name, not by id.
	 */
	private String userName;
	/**
	 * Set in initViews from TaskHelper.getInterposeType; showSummary computes its own local copy
	 * instead of reading this field.
	 */
	private int mInterposeType;
	private TextView mActionEvaluate;
	/**
	 * Starts as an empty Task, then is replaced by the server result or by a task returned from a
	 * child screen.
	 */
	private Task mTask = new Task();
	/**
	 * Copied from the task each time mTask is replaced.
	 */
	private int evaluateType;
	private String mTaskId;
	private String mMsgCenterId;	//我的消息详细界面，传递过来的值
	private int mPosition;	//任务在列表中位置
	private int mMessageType;
	private HttpPhotoLoader mLoader;
	private HttpFileLoader mFileLoader;
	private String mPhotoUrl;
	private TextView rightTv;
	private View editOperator;
	private View editAssitor;
	private View editNotify;
	/**是否需要刷新前一个activity*/
	private boolean mFlag;
	/**
	 * One shared instance, used to sort reminder times in handleHuibaoTime.
	 */
	private TimeComparatorImpl mTimeComparator = new TimeComparatorImpl();
	/**
	 * Request codes for startActivityForResult. onActivityResult also handles the literal codes 0,
	 * 1 and 2 (member pickers), 6 (new child task) and 11 (parent task change), so the picker
	 * codes 1 and 2 share numbers with REQUEST_ALTER_TASK and REQUEST_FEEDBACK.
	 */
	private static final int REQUEST_ALTER_TASK = 1;
	private static final int REQUEST_FEEDBACK = 2;
	private static final int REQUEST_REPORT = 3;
	private static final int REQUEST_EVALUATE = 4;
	private static final int REQUEST_SNS = 5;
	private static final int REQUEST_ADD_CHILD_TASK = 6;
	/**
	 * The what value of the hint messages posted to mHandler.
	 */
	private static final int MESSAGE_HINT = 1;
	private HttpPhotoAsyncTask mPhotoLoader = new HttpPhotoAsyncTask(2,10.0f);
	/**
	 * Taken from the "from" extra, and 0 when that extra is absent.
	 */
	private int mFrom = 0;
	private MyListView mChildTaskListView;
	private ChildTaskAdapter mChildTaskAdapter;
	/**每个任务的子任务集合*/
	private Group<ChildTask> mChildTaskList = new Group<ChildTask>();
	private TextView addChildTaskTv;//添加子任务按钮
	/**
	 * Shows toasts on the main thread; hint() posts here so that code on the worker thread started
	 * by execute can report results.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MESSAGE_HINT:
				int resId = msg.arg1;
				CustomToast.toast(TaskDetailActivity.this, 80, resId);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_detail_layout);
		userName = Global.getMember().getName();
		initTopBar();
		// Attaches the single mOnClickListener to every child of the action panel; initAction
		// later only toggles their visibility.
		setOnClickListener();
		Intent intent = getIntent();
		if (intent.hasExtra("id")) {
			mTaskId = intent.getStringExtra("id");
			doGetTaskByIdRequest();
		}
		if(intent.hasExtra("message_center_id")){
			mMsgCenterId = intent.getStringExtra("message_center_id");
		}
		if(intent.hasExtra("from")){
			mFrom = intent.getIntExtra("from", 0);
		}
		if(intent.hasExtra("photoUrl")){
			mPhotoUrl = intent.getStringExtra("photoUrl");
		}
		if(intent.hasExtra("position")){
			mPosition = intent.getIntExtra("position", 0);
		}
		if(intent.hasExtra("message_type")){
			mMessageType = intent.getIntExtra("message_type", 0);
		}
		mLoader = new HttpPhotoLoader(this, R.drawable.thumble_default_photo);
		mFileLoader = new HttpFileLoader();
	}

	// 通过任务ID获取任务详细信息
	public void doGetTaskByIdRequest() {
		// Fetches the task on a worker thread in "receive" mode for the current member. If the
		// result is null, the dialog is dismissed and the screen stays as laid out, with no
		// message shown.
		new AsyncTask<Void, Void, Task>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading);
			}

			@Override
			protected Task doInBackground(Void... param) {
				return getTask(TaskDetailActivity.this, "receive", Global.getMemberId(), mTaskId);
			}

			@Override
			protected void onPostExecute(Task result) {
				dismissProgressDialog();
				if (result != null) {
					// Order matters here: initViews runs showSummary, which assigns the edit views
					// that archiveAction hides.
					mTask = result;
					evaluateType = mTask.getEvaluateType();
					initViews();
					initAction();
					archiveAction();
				} 
			}
		}.execute();
	}

	/**
	 * Returns only the task id, so the caller learns which task changed but not its new content.
	 */
	private void finishDataHandle(){
		// 给前一个activity传递相应的数据
		Intent data = new Intent();
		data.putExtra("id", mTaskId);
		setResult(RESULT_OK, data);
	}
	
	@Override
	public void finish() {
		// mFlag is set only after an operation succeeded, so plain back navigation returns no
		// result data.
		if(mFlag){
			finishDataHandle();
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Stops the photo and attachment loaders and drops the references so they do not outlive
		// the activity.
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
		if (resultCode == RESULT_OK) {
			if(data != null && requestCode == 6 ){
				//新建子任务，刷新listview
				String json = data.getStringExtra("task");
				// Only the id, the sponsor (taken from the returned operator name) and the title
				// are copied into the ChildTask. Adding it at index 0 puts it first, and the list
				// is shown again because showSummary hides it when the task had no children.
				Task task = JSonUtils.readValue(json, Task.class);
				ChildTask childTask = new ChildTask();
				childTask.setId(task.getId());
				childTask.setSponsor(task.getOperatorName());
				childTask.setTitle(task.getTitle());
				mChildTaskList.add(0,childTask);
				if(mChildTaskListView.getVisibility() == View.GONE){
					mChildTaskListView.setVisibility(View.VISIBLE);
				}
				mChildTaskAdapter.setGroup(mChildTaskList);
			}else if(data != null && requestCode == 11 ){
				//修改父任务
				setText(R.id.parent_task_tv,Html.fromHtml("<u>"+data.getStringExtra("parentName")+"</u>"));
			}else{
				// Codes 0, 1 and 2 come from the member pickers set up in showSummary. Since 1 and
				// 2 equal REQUEST_ALTER_TASK and REQUEST_FEEDBACK, such results also run through
				// the loop below.
				if(data != null && (requestCode == 0 || requestCode == 1 || requestCode ==2)){
					onWokersSelected(requestCode,data);
				}
				// REQUEST_SNS (5) is not in this list, so a result from the topic screen only
				// reaches the final return.
				int reqs[] = {REQUEST_ALTER_TASK,REQUEST_FEEDBACK,REQUEST_REPORT,REQUEST_EVALUATE};
				for(int i=0; i<reqs.length; i++){
					if(requestCode == reqs[i]){
						// Forwards the child's result data to this activity's caller at once,
						// regardless of mFlag.
						setResult(RESULT_OK,data);
						if(data.hasExtra("task")){
							TaskSchedule2 taskSchedule = null;
							// appendData carries a TaskSchedule2, which is only acted on for
							// evaluation results.
							if(data.hasExtra("appendData")){
								String json = data.getStringExtra("appendData");
								taskSchedule = JSonUtils.readValue(json, TaskSchedule2.class);
							}
							// An evaluation or redo result closes this screen instead of
							// refreshing it. Type 1 picks the evaluation message and any other
							// type picks the redo message.
							if(taskSchedule != null && requestCode == REQUEST_EVALUATE){
								if(taskSchedule.getType()==1){
									// 1互评 
									T.showLong(this, R.string.tip_task_evaluate_succeed);
								}else{
									T.showLong(this, R.string.tip_task_redo_succeed);
								}
								mFlag = true;
								finish();
								return;
							}
							String json = data.getStringExtra("task");
							// Otherwise the returned task JSON replaces mTask, and the screen is
							// rebuilt in the same order as after the first load.
							mTask  = JSonUtils.readValue(json, Task.class);
							evaluateType = mTask.getEvaluateType();
							initViews();
							initAction();
							archiveAction();
							if(requestCode == REQUEST_ALTER_TASK){
								T.showLong(this, "变更成功");
								return;
							}
						}
						return;
					}
				}
				return;				
			}
		}
	}

	/**
	 * Fills every content field from mTask. It runs after the first load and again whenever a
	 * child screen returns an updated task.
	 */
	private void initViews() {
		
		mActionEvaluate = (TextView)findViewById(R.id.action_evaluate_tv);
        mInterposeType = TaskHelper.getInterposeType(mTask);
		showSummary(this, mTask);
		if(!TextUtils.isEmpty(mTask.getTitle())){
			setText(R.id.title_tv, mTask.getTitle());
		}else{
			findViewById(R.id.title_tv).setVisibility(View.GONE);
		}
		setText(R.id.content_tv, mTask.getContent());
		findViewById(R.id.content_tv).setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				v.setBackgroundResource(R.drawable.share_detail_pressed_bg);
				UIManager.showPopup(TaskDetailActivity.this,v, ((TextView)v).getText().toString(), true);
				return true;
			}
		});
		setText(R.id.end_time_tv,mTask.getEndTime());
		
		// Empty or null progress shows as 0. For example, null gives "0%完成" and "40" gives
		// "40%完成".
		setText(R.id.progress_tv, new StringBuilder(TextUtils.isEmpty(mTask.getProgress()) ? "0" : mTask.getProgress()).append("%完成").toString());
		setText(R.id.operator_name_tv, mTask.getOperatorName());
		setText(R.id.assistor_name_tv, TaskEntityHelper.convertActorSpan(mTask.getAssistorGroup()));
		setText(R.id.notify_name_tv, TaskEntityHelper.convertActorSpan(mTask.getNotifyGroup()));
		// The reminder block is shown only when the task has at least one reminder time.
		if(mTask.getRemindArr() != null && mTask.getRemindArr().length != 0){
			findViewById(R.id.huibao_layout).setVisibility(View.VISIBLE);
			setText(R.id.huibao_tv, handleHuibaoTime(mTask.getRemindArr()));
		}else{
			findViewById(R.id.huibao_layout).setVisibility(View.GONE);
		}
		List<ServerFile> images = mTask.getSnsItemImage();
		// The image grid is made visible only when the task has images, and the attachment list
		// below only when it has attachments.
		if(images != null && images.size() > 0){
			GridView pictureGv = (GridView) findViewById(R.id.picture_gv);
			pictureGv.setVisibility(View.VISIBLE);
			PicHelper.showImages(this, pictureGv, mLoader, images);
		}
		
		List<ServerFile> attachs = mTask.getSnsItemFiles();
		if(attachs != null && attachs.size() > 0){
			ListView attachLv = (ListView)findViewById(R.id.attachment_lv);
			attachLv.setVisibility(View.VISIBLE);
			PicHelper.showAttachs(this, attachLv, mFileLoader, attachs);
		}
	}

	/**
	 * Status 5 is treated as archived here, in showSummary and in showTaskStatus: the topic button
	 * and the three member edit views are hidden. showSummary must already have assigned the edit
	 * view fields.
	 */
	private void archiveAction() {
		if(mTask.getStatus() == 5){
			rightTv.setVisibility(View.GONE);
			editOperator.setVisibility(View.GONE);
			editAssitor.setVisibility(View.GONE);
			editNotify.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Both the id list and the name list must be non-empty, or nothing is sent; the lists are
	 * passed on unchanged.
	 */
	private void onWokersSelected(int requestCode, Intent data){
		ArrayList<String> idList = data.getStringArrayListExtra("ids");
		ArrayList<String> nameList = data.getStringArrayListExtra("names");
		if (idList == null || idList.size() == 0) {
			return;
		}
		if (nameList == null || nameList.size() == 0) {
			return;
		}
		updateTaskMember(idList, nameList, requestCode);
	}
	
	/**
	 * Maps picker request codes to the server's role keyword. Any other code yields an empty
	 * string, which makes updateTaskMember skip the request and report failure.
	 */
	private String getInterpose(int requestCode){
		String str =  "";
		if (requestCode == 0) {
			str = "host";
		} else if (requestCode == 1) {
			str = "help";
		} else if (requestCode == 2) {
			str = "look";
		}
		return str;
	}
	
	/**
	 * The strings are built on the main thread in onPreExecute, the request runs in the
	 * background, and local state changes only if the server answers "success". For code 0 only
	 * the first id becomes the operator, while the name joins all names with spaces: ids [u1,u2]
	 * and names [A,B] set operator u1 with the name "A B". Codes 1 and 2 replace the whole
	 * assistor or notify group.
	 */
	public void updateTaskMember(final ArrayList<String> idList,final ArrayList<String> nameList, final int requestCode){
		new AsyncTask<Void, Void, Result>(){
			String names;
			String memberIds;
			String interpose;
			@Override
			protected void onPreExecute() {
				interpose = getInterpose(requestCode);
				names = listToString(nameList," ");
				memberIds = listToString(idList,",");
			}
			@Override
			protected Result doInBackground(Void... param) {
				Result result = null;
				// When the role or id string is empty, no request is made and the result stays
				// null, which shows the failure hint.
				if (!TextUtils.isEmpty(interpose) && !TextUtils.isEmpty(memberIds)) {
					String url = HttpParameters.updateTaskMember(mTask.getId(),memberIds,interpose);
					HttpApi httpApi = TApplication.getInstance().getHttpApi();
					result = httpApi.doGetRequest(url, Result.class, false, false);
				}
				return result;
			}

			@Override
			protected void onPostExecute(Result result) {
				if (result != null && "success".equals(result.getResult())) {
					T.showShort(TaskDetailActivity.this, R.string.hint_success);
					if(requestCode == 0){
						mTask.setOperator(idList.get(0).toString());
						mTask.setOperatorName(names);
						TaskDetailActivity.this.setText(R.id.operator_name_tv, mTask.getOperatorName());
					}else if(requestCode == 1){
						mTask.setAssistorGroup(toActors(idList,nameList));
						setText(R.id.assistor_name_tv, TaskEntityHelper.convertActorSpan(mTask.getAssistorGroup()));
					}else if(requestCode == 2){
						mTask.setNotifyGroup(toActors(idList,nameList));
						setText(R.id.notify_name_tv, TaskEntityHelper.convertActorSpan(mTask.getNotifyGroup()));
					}
				} else {
					T.showShort(TaskDetailActivity.this, R.string.hint_fail);
				}
			}
		}.execute();
	}
	
	/**
	 * Joins the elements with the separator and adds none at the end: [a,b,c] with "," gives
	 * "a,b,c", and a null or empty list gives "". toString is called on each element, so elements
	 * must be non-null.
	 */
	private <T> String listToString(ArrayList<T> arrayList,String spaceChart){
		if (arrayList == null || arrayList.size() == 0) {
			return "";
		}
		StringBuffer stringBuffer = new StringBuffer();
		for(T element:arrayList){
			if(stringBuffer.length() > 0){
				stringBuffer.append(spaceChart);
			}
			stringBuffer.append(element.toString());
		}
		return stringBuffer.toString();
	}

	//给任务的回报时间排序，并拼接成显示用的文本
	private String handleHuibaoTime(String[] remindArr) {
		// Arrays.asList is backed by remindArr, so sorting the list also reorders the array that
		// the loop reads.
		if(remindArr == null || remindArr.length == 0) return "";
			List<String> remindList = Arrays.asList(remindArr);
			Collections.sort(remindList, mTimeComparator);
			StringBuilder sb = new StringBuilder();
			// Puts two times on each line: odd positions are followed by three tabs and even ones
			// by a newline. For example, sorted a, b, c gives a, tabs, b, newline, c, tabs.
			for(int i = 1; i <= remindArr.length; i++){
				sb.append(remindArr[i - 1]);
				if(i % 2 == 0){
					sb.append("\n");
				}else{
					sb.append("\t\t\t");
				}
			}
		return sb.toString();
	}
	
	/**
	 * Orders time strings by StringFormatters.strToLongTime; null or empty strings count as 0.
	 */
	class TimeComparatorImpl implements Comparator<String>{

		@Override
		public int compare(String e1, String e2) {
			long t1 = 0, t2 = 0;
			if(!TextUtils.isEmpty(e1)){
				t1 = StringFormatters.strToLongTime(e1);
			}
			if(!TextUtils.isEmpty(e2)){
				t2 = StringFormatters.strToLongTime(e2);
			}
			// Uses a three-way test instead of returning t1 - t2, because casting a long
			// difference to int could overflow and flip the sign.
			return (t1 > t2) ? 1 : (t1 < t2) ? -1 : 0;
		}
		
	}

	/**
	 * Wires the header area: the sponsor photo and profile link, member edit buttons, parent task
	 * link, status label, group name and child task list. It reassigns mChildTaskList,
	 * mChildTaskListView and mChildTaskAdapter, so handling request code 6 in onActivityResult
	 * depends on this method having run.
	 */
	public void showSummary(Activity activity, final Task task) {
		final ImageView photoIv = (ImageView) activity.findViewById(R.id.sponsor_photo_iv);
		final String memberId = task.getSenderId();
		photoIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TopicHelper.showPersonCenter(TaskDetailActivity.this, memberId);
			}
		});
		// The photo URL is the attachment base URL followed by the sponsor's photo path.
		String photoUrl = Global.getReadAttachUrl() + task.getSponsorPhotoUrl();
		ImageLoader.getInstance().displayImage(photoUrl, photoIv, TApplication.ImgLoaderOpts.forIcon, null);
		editOperator = activity.findViewById(R.id.edit_operator_name_tv);
		editAssitor = activity.findViewById(R.id.edit_assistor_name_tv);
		editNotify = activity.findViewById(R.id.edit_notify_name_tv);
		// Request codes 0, 1 and 2 return to onActivityResult, where getInterpose turns them into
		// host, help or look. The last argument is true only for the operator picker.
		setSelectWorkersListener(task,R.id.edit_operator_name_tv,0,true);
		setSelectWorkersListener(task,R.id.edit_assistor_name_tv,1,false);
		setSelectWorkersListener(task,R.id.edit_notify_name_tv,2,false);
		int interposeType = TaskHelper.getInterposeType(task);
		// The assistor and notify edit buttons are made visible only for interpose types 0, 1, 4,
		// 5 and 6; for other types this method leaves them as they are.
		if (interposeType == 0 || interposeType == 1 || interposeType == 5 || interposeType == 6 || interposeType == 4) {
			editAssitor.setVisibility(View.VISIBLE);
			editNotify.setVisibility(View.VISIBLE);
		}
		setText(activity, R.id.sponsor_name_tv, task.getSponsorName());
		setText(activity, R.id.task_detail_publish_time_tv, task.getPublishTime());
		//判断是否有父任务
		String parentTitle = task.getParentTitle();
		// The parent link opens TaskRelateActivity with the task as JSON under code 11, and that
		// result updates only the link text.
		findViewById(R.id.parent_task_tv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(TaskDetailActivity.this,TaskRelateActivity.class);
				Gson g = new Gson();
				i.putExtra("task", g.toJson(task));
				startActivityForResult(i, 11);
			}
		});
		//interposeType 为 2、3 或任务已存档时，不可以修改父任务
		if(interposeType == 2 || interposeType == 3 || task.getStatus() == 5){
			findViewById(R.id.parent_task_tv).setClickable(false);
			if(parentTitle != null && !"".equals(parentTitle)){
				setText(activity, R.id.parent_task_tv, parentTitle);
				
			}else{
				findViewById(R.id.parent_task_tv).setVisibility(View.INVISIBLE);
			}
		}else{
			findViewById(R.id.parent_task_tv).setClickable(true);
			if(parentTitle != null && !"".equals(parentTitle)){
				setText(activity, R.id.parent_task_tv, Html.fromHtml("<u>"+parentTitle+"</u>"));
				
			}
		}

		showTaskStatus(activity, task);
		
		//显示群组名称
		TextView groupNameTv = (TextView) findViewById(R.id.group_name_label_tv);
		// Reads mTask rather than the task argument; the two are the same object when the call
		// comes from initViews.
		if(TextUtils.isEmpty(mTask.getGroupName())){
			groupNameTv.setVisibility(View.GONE);
		}else{
			groupNameTv.setVisibility(View.VISIBLE);
			groupNameTv.setText(mTask.getGroupName());
		}
		
		//显示子任务
		mChildTaskListView = (MyListView) findViewById(R.id.child_task_lv);
		// Replaces the list field with the task's own group, so a new child added later in
		// onActivityResult goes into that same group.
		mChildTaskList = task.getMobileSubTaskList();
		mChildTaskAdapter = new ChildTaskAdapter(this);
		mChildTaskAdapter.setGroup(mChildTaskList);
		mChildTaskListView.setAdapter(mChildTaskAdapter);
		if(mChildTaskList != null && mChildTaskList.size() > 0){
			mChildTaskListView.setVisibility(View.VISIBLE);
			mChildTaskAdapter.setGroup(mChildTaskList);
		}else{
			mChildTaskListView.setVisibility(View.GONE);
		}
		mChildTaskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The ChildTask is read from the row view's tag stored under the row layout id.
				// Only children with a positive related role count open.
				ChildTask task = (ChildTask) view.getTag(R.layout.task__detail_taskchild_layout);
				if(task.getRelatedRoleNum() > 0){
					//与子任务有关联的人可以点击查看子任务
					showTaskDetail(task);
				}
			}
		});
		
		//设置添加子任务
		addChildTaskTv = (TextView)findViewById(R.id.child_task_add_tv);
		addChildTaskTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//新建子任务
				Intent i = new Intent(TaskDetailActivity.this,TaskOriginateActivity.class);
				// Passes the parent id and mode 2 (alertTask uses mode 1); the created task comes
				// back under code 6.
				i.putExtra("parentTaskId", task.getId());
				i.putExtra("mode", 2);
				startActivityForResult(i, 6);
			}
		});
		//当前人是发起人，或 interposeType 为 1、2 时可以创建子任务，否则不可以
		if(userName.equals(mTask.getSponsorName()) || interposeType==2 || interposeType ==1){
			addChildTaskTv.setVisibility(View.VISIBLE);
			
		}else{
			addChildTaskTv.setVisibility(View.GONE);
		}
		//如果任务状态已存档，也不可以创建子任务
		if(task.getStatus()==5){
			
			addChildTaskTv.setVisibility(View.GONE);
		}
		
	}
    
    /**
     * 进入子任务详细界面
     * @param task
     */
    private void showTaskDetail(ChildTask task) {
		// Opens another instance of this activity for the child with only the id extra and no
		// request code, so nothing done there reports back here.
		Intent intent = new Intent(this, TaskDetailActivity.class);
		intent.putExtra("id",task.getId());
		startActivity(intent);
	}

    /**
     * Returns the out-of-date string when the given "yyyy-MM-dd HH:mm" time is earlier than now,
     * and an empty string otherwise. A null or unparseable time is caught and also gives an empty
     * string.
     */
    private static String getSpan(Context context, String time){
    	String span = "";
    	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault());
    	try {
    		Date date = df.parse(time);
			if(date.getTime() - Calendar.getInstance().getTimeInMillis()< 0){
				span = context.getResources().getString(R.string.out_of_date1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return span;
    }
    
	/**
	 * Chooses label and colour in priority order: status 5 first, then the refuse flag, then
	 * statuses 1 and 2, 3, and 4. The wording for refused tasks and for status 4 depends on
	 * whether the current member is the sponsor. Any other status, such as 0, leaves status null,
	 * which clears the label and keeps the previous colour.
	 */
	private void showTaskStatus(Activity activity, Task task) {
		String status = null;
		TextView stateTv = (TextView) activity.findViewById(R.id.task_state_tv);
		if(task.getStatus() == 5){
			status = activity.getResources().getString(R.string.task_status_archive);
			stateTv.setTextColor(activity.getResources().getColor(R.color.gray));
		}else if(task.isRefuse()){
			if(userName.equals(task.getSponsorName()))
				status = activity.getResources().getString(R.string.task_status_rejected);
			else
				status = activity.getResources().getString(R.string.task_status_reject);
			stateTv.setTextColor(Color.rgb(255, 77, 77));
			stateTv.setText(status);
		}else{
			if(task.getStatus() == 1 || task.getStatus() == 2){
				status = activity.getResources().getString(R.string.task_status_ongoing);
				stateTv.setTextColor(Color.rgb(7, 207, 115));
			}else if(task.getStatus() == 3){
				status = activity.getResources().getString(R.string.task_status_finished);
				stateTv.setTextColor(Color.rgb(7, 207, 115));
			}else if(task.getStatus() == 4){
				if(userName.equals(task.getSponsorName()))
					status = activity.getResources().getString(R.string.task_status_redo);
				else
					status = activity.getResources().getString(R.string.task_status_redoed);
				stateTv.setTextColor(Color.rgb(255, 77, 77));
			}
		}
		stateTv.setText(status);
	}
	
	@Override
	protected void initTopBar() {
		TitleBar titleBar = (TitleBar)findViewById(R.id.bar);
		titleBar.setTitleText(R.string.task_title_detail);
		rightTv = titleBar.getRightBtn();
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setBackgroundResource(R.drawable.btn_goutong_bg_selector);
		rightTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendTopic();
			}
		});
	}

	/**
	 * Rebuilds the action panel: all buttons are hidden first, then those allowed by the status
	 * and the member's role are shown. The sponsor is recognised by name, and other members by the
	 * interpose string "host", "help" or "look". Statuses not handled here, such as 1 or 5, leave
	 * the panel empty.
	 */
	private void initAction(){
		int status = mTask.getStatus();
        TaskHelper.getInterposeType(mTask);
        hideAllAction();
        if(status == 0){
        	if(userName.equals(mTask.getSponsorName()))
				setVisibility(R.id.action_send_tv, View.VISIBLE);
        }else if(status == 2 || status == 4){
			if (userName.equals(mTask.getSponsorName())) {
				if(mTask.isRefuse()){
					setVisibility(R.id.action_stop_tv, View.VISIBLE);
					setVisibility(R.id.action_alert_tv, View.VISIBLE);
					setVisibility(R.id.action_progress_tv, View.VISIBLE);
				}else if (mTask.getInterpose().equals("host") || mTask.getInterpose().equals("help")){
					setVisibility(R.id.action_stop_tv, View.VISIBLE);
					setVisibility(R.id.action_alert_tv, View.VISIBLE);
					setVisibility(R.id.action_progress_tv, View.VISIBLE);
					setVisibility(R.id.action_report_tv, View.VISIBLE);
				}else{
					setVisibility(R.id.action_stop_tv, View.VISIBLE);
					setVisibility(R.id.action_alert_tv, View.VISIBLE);
					setVisibility(R.id.action_progress_tv, View.VISIBLE);
				}
			}else{
				// Null or empty progress counts as "0", and that value decides whether reject or
				// exit is offered.
				String progress;
				if(TextUtils.isEmpty(mTask.getProgress()))
					progress = "0";
				else
					progress = mTask.getProgress();
				if(mTask.isRefuse()){
					setVisibility(R.id.action_progress_tv, View.VISIBLE);
				}else if(mTask.getInterpose().equals("host")){
					// Rejecting is offered only before any progress: "0" shows the button and "20"
					// hides it.
					if(progress.equals("0"))
						setVisibility(R.id.action_reject_tv, View.VISIBLE);
					else
						setVisibility(R.id.action_reject_tv, View.GONE);
					setVisibility(R.id.action_progress_tv, View.VISIBLE);
					setVisibility(R.id.action_report_tv, View.VISIBLE);
				}else if(mTask.getInterpose().equals("help") && !checkIfExit(mTask.getAssistorGroup())){
					if(progress.equals("0"))
						setVisibility(R.id.action_exit_tv, View.VISIBLE);
					else
						setVisibility(R.id.action_exit_tv, View.GONE);
					setVisibility(R.id.action_progress_tv, View.VISIBLE);
					setVisibility(R.id.action_report_tv, View.VISIBLE);
				}else if(mTask.getInterpose().equals("look") && !checkIfExit(mTask.getNotifyGroup())){
					setVisibility(R.id.action_progress_tv, View.VISIBLE);
				}
			}
        }else if(status == 3){
			if (userName.equals(mTask.getSponsorName())) {
				if(mTask.getInterpose().equals("look")){
					setVisibility(R.id.action_redo_tv, View.VISIBLE);
					setVisibility(R.id.action_complete_tv, View.VISIBLE);
					setVisibility(R.id.action_progress_tv, View.VISIBLE);
					setVisibility(R.id.action_evaluate_tv, View.VISIBLE);
				}else{
					setVisibility(R.id.action_redo_tv, View.VISIBLE);
					setVisibility(R.id.action_complete_tv, View.VISIBLE);
					setVisibility(R.id.action_progress_tv, View.VISIBLE);
				}
			}else{
				if(mTask.getInterpose().equals("look")){
					setVisibility(R.id.action_evaluate_tv, View.VISIBLE);
					setVisibility(R.id.action_progress_tv, View.VISIBLE);
				}else if(mTask.getInterpose().equals("host") || mTask.getInterpose().equals("help")){
					setVisibility(R.id.action_progress_tv, View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * True when an actor whose name equals the current member's has status 2. It stops at the
	 * first match and returns false for an empty group.
	 */
	private boolean checkIfExit(Group<Actor> actors){
		boolean ifExit = false;
		for(Actor actor:actors){
			String name = actor.getName();
			if(userName.equals(name) && actor.getStatus() == 2){
				ifExit = true;
				break;
			}
		}
		return ifExit;
	}
	
	/**
	 * Hides every child of the action panel, of any type, so initAction starts from a blank panel
	 * on each rebuild.
	 */
	private void hideAllAction(){
		ViewGroup panel = (ViewGroup)findViewById(R.id.action_panel_ll);
		int childCount = panel.getChildCount();
		for(int i=0; i<childCount; i++){
			panel.getChildAt(i).setVisibility(View.GONE);
		}
	}

	/**
	 * Every panel child gets the same listener, which switches on the view id; ids it does not
	 * know do nothing.
	 */
	private void setOnClickListener(){
		ViewGroup panel = (ViewGroup)findViewById(R.id.action_panel_ll);
		int childCount = panel.getChildCount();
		for(int i=0; i<childCount; i++){
			View child = panel.getChildAt(i);
			child.setOnClickListener(mOnClickListener);
		}
	}
	
	/**
	 * Ignores ids that are missing or that are not TextViews.
	 */
	private void setText(int resId, CharSequence text){
		View view = findViewById(resId);
		if (view != null && view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}
	
	/**
	 * Static form that takes the activity explicitly; it ignores the same cases.
	 */
	private static void setText(Activity activity, int resId, CharSequence text){
		View view = activity.findViewById(resId);
		if (view != null && view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}
	
	private void sendTopic(){
		Intent intent = new Intent(this,TaskTopicListActivity.class);
		intent.putExtra("topicTitle", getResources().getString(R.string.task_title_topic));
		intent.putExtra("topicId", mTask.getId());
        intent.putExtra("topicTypeId", "4");	//任务 ：4
		startActivityForResult(intent, REQUEST_SNS);
	}
	
	/**
	 * Maps each action button to its handler. Reject and stop open TaskFeedbackActivity with
	 * "exit" or "stop", while exit calls feedback("exit") directly through execute on a worker
	 * thread.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch(view.getId()){
			case R.id.action_send_tv:
				publishTask();
				break;
			case R.id.action_reject_tv:
				feedbackTask("exit");
				break;
			case R.id.action_evaluate_tv:
				evaluateTask();
				break;
			case R.id.action_complete_tv:
				completeTask();
				break;
			case R.id.action_progress_tv:
				sendProgress();
				break;
			case R.id.action_report_tv:
				sendReport();
				break;
			case R.id.action_redo_tv:
				redoTask();
				break;
			case R.id.action_exit_tv:
				execute(TaskDetailActivity.this, "feedback", "exit");
				break;
			case R.id.action_alert_tv:
				alertTask();
				break;
			case R.id.action_stop_tv:
				feedbackTask("stop");
				break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Runs on the worker thread started by execute, so it reports through hint() instead of
	 * touching views. On success it sets mFlag and finishes, so the caller receives the task id.
	 */
	public void feedback(String action){
		Result result = TaskFeedbackHelper.feedback(this, mTask, action);
		if(result != null){
			hint(getHint(action,true));
			mFlag = true;
			finish();
		}else{
			hint(getHint(action,false));
		}
	}
	
	/**
	 * Picks the success or failure text for each action. "start", "add" and "exit" have their own
	 * strings, and any other action falls back to the generic send strings.
	 */
	private int getHint(String action,boolean success){
		if(action.compareTo("start") == 0){
			return success? R.string.task_hint_started : R.string.task_hint_start_fail;
		}else if(action.compareTo("add") == 0){
			return success ? R.string.task_hint_joined : R.string.task_hint_join_fail;
		}else if(action.compareTo("exit") == 0){
			return success ? R.string.task_hint_exited : R.string.task_hint_exit_fail;
		}else{
			return success ? R.string.success_send : R.string.error_send;
		}
	}
	
	/**
	 * Passes the task as JSON plus the action; the result arrives under REQUEST_FEEDBACK.
	 */
	private void feedbackTask(String action){
		Intent intent = new Intent(this, TaskFeedbackActivity.class);
		intent.putExtra("task", JSonUtils.toJSon(mTask));
		intent.putExtra("action",action);
		startActivityForResult(intent, REQUEST_FEEDBACK);
	}
	
	/**
	 * The progress list and sendReport share REQUEST_REPORT, so their results are handled the same
	 * way.
	 */
	private void sendProgress(){
		Intent intent = new Intent(this, TaskReportListActivity.class);
		intent.putExtra("task", JSonUtils.toJSon(mTask));
		startActivityForResult(intent, REQUEST_REPORT);
	}
	
	/**
	 * Success means the raw response contains "success" anywhere. On success the screen closes
	 * with mFlag set, so the caller receives the task id.
	 */
	private void completeTask(){
		new AsyncTask<Void, Void, String>(){

			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading);
			}

			@Override
			protected String doInBackground(Void... params) {
				String url = HttpParameters.getCompleteTaskUrl(mTask.getId());
				HttpApi httpApi = new HttpApi(TaskDetailActivity.this);
				String result = httpApi.doGetRequest(url, String.class, false, false);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				dismissProgressDialog();
				if (result != null && result.contains("success")) {
					CustomToast.toast(TaskDetailActivity.this, "操作成功");
					mFlag = true;
					finish();
				} else {
					CustomToast.toast(TaskDetailActivity.this, "操作失败");
				}
			}
			
		}.execute();
	}
	
	/**
	 * Same flow as completeTask but against the publish URL; initAction offers it only for status
	 * 0 and only to the sponsor.
	 */
	private void publishTask(){
		new AsyncTask<Void, Void, String>(){

			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading);
			}

			@Override
			protected String doInBackground(Void... params) {
				String url = HttpParameters.getPublishTaskUrl(mTask.getId());
				HttpApi httpApi = new HttpApi(TaskDetailActivity.this);
				String result = httpApi.doGetRequest(url, String.class, false, false);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				dismissProgressDialog();
				if (result != null && result.contains("success")) {
					CustomToast.toast(TaskDetailActivity.this, "发布成功");
					mFlag = true;
					finish();
				} else {
					CustomToast.toast(TaskDetailActivity.this, "发布失败");
				}
			}
			
		}.execute();
	}
	
	/**
	 * Sends the request synchronously. Success requires the result field to equal "success", and
	 * only then does the screen close, without setting mFlag.
	 */
	public void remindOperator(){
		String url = HttpParameters.saveTaskTXMessage(mTask.getId());
		HttpApi httpApi = new HttpApi(this);
		Result result = httpApi.doGetRequest(url, Result.class, false, false);
		if(result != null && "success".compareTo(result.getResult()) == 0){
			hint(R.string.task_hint_reminded);
			finish();
		}else{
			hint(R.string.task_hint_remind_fail);
		}
	}
	
	/**
	 * Mode 1 opens TaskOriginateActivity to edit this task. A returned task replaces mTask and
	 * shows the change message.
	 */
	private void alertTask(){
		Intent intent = new Intent(this, TaskOriginateActivity.class);
		intent.putExtra("task", JSonUtils.toJSon(mTask));
		intent.putExtra("mode", 1);
		startActivityForResult(intent, REQUEST_ALTER_TASK);
	}

	/**
	 * Evaluate and redo share REQUEST_EVALUATE and TaskEvaluateActivity, and only the "from" extra
	 * differs. onActivityResult tells the outcomes apart by the returned schedule type.
	 */
	private void evaluateTask(){
		Intent intent = new Intent(this, TaskEvaluateActivity.class);
		intent.putExtra("task", JSonUtils.toJSon(mTask));
		intent.putExtra("from", "evaluate");
		startActivityForResult(intent, REQUEST_EVALUATE);
	}
	
	private void redoTask(){
		Intent intent = new Intent(this, TaskEvaluateActivity.class);
		intent.putExtra("task", JSonUtils.toJSon(mTask));
		intent.putExtra("from", "redo");
		startActivityForResult(intent, REQUEST_EVALUATE);
	}
	
	private void sendReport(){
		Intent intent = new Intent(this, TaskReportActivity.class);
		intent.putExtra("task", JSonUtils.toJSon(mTask));
		startActivityForResult(intent, REQUEST_REPORT);
	}
	
	/**
	 * Shows the sending dialog, then calls the named public method by reflection on a new thread
	 * and dismisses the dialog from that thread when the call returns.
	 */
	private void execute(final Object obj, final String method, final Object... params){
		showProgressDialog(R.string.sending);
		new Thread(new Runnable(){

			@Override
			public void run() {
				executeMethod(obj, method, params);
				dismissProgressDialog();
			}
			
		}).start();
	}
	
	/**
	 * Parameter types come from the arguments' runtime classes, so the target must declare exactly
	 * those types: ("feedback", "exit") looks up feedback(String). A null argument throws outside
	 * the try. Lookup and invocation errors are printed and otherwise ignored.
	 */
	private void executeMethod(Object obj, String method, Object... params){
		Class<?> cls = obj.getClass();
		Class<?> [] paramTypes = new Class[params.length];
		for(int i=0; i<params.length; i++){
			paramTypes[i] = params[i].getClass();
		}
		try {
			Method m = cls.getMethod(method, paramTypes);
			m.invoke(obj, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Variant with no arguments, using the same lookup and error handling.
	 */
	private void executeMethod(Object obj, String method){
		Class<?> cls = obj.getClass();
		try {
			Method m = cls.getMethod(method);
			m.invoke(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts a MESSAGE_HINT to mHandler, so the toast appears on the main thread whichever thread
	 * calls this.
	 */
	private void hint(int resId){
		Message msg = mHandler.obtainMessage(MESSAGE_HINT);
		msg.arg1 = resId;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Ignores ids that are not present in the layout.
	 */
	private void setVisibility(int resid, int visibility){
		View view = findViewById(resid);
		if(view != null){
			view.setVisibility(visibility);
		}
	}
	
	/**
	 * Hooks from the base class: here send always returns null and checkInput always returns
	 * false.
	 */
	@Override
	protected Task send() {
		return null;
	}

	@Override
	protected boolean checkInput() {
		return false;
	}
}
