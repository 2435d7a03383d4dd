/*
 * Shows one schedule entry, fetched by the id in the launching intent, and lets the user edit or
 * delete it. onCreate reads the mode and id and wires the views. doRequest then loads the entry in
 * the background and posts MESSAGE_SUCCESS or MESSAGE_ERROR to mHandler, which fills the text
 * views through initData or closes the screen. Editing opens ScheduleAddActivity and reloads the
 * entry on return. Deleting runs a request on a plain thread and posts its own messages to the
 * same handler. mFlag records any change so that finish reports RESULT_OK to the caller.
 */
package com.fenlario.activity.schedule;

import static com.fenlario.activity.schedule.ScheduleHelper.COLLEAGUE_SCHEDULE;
import static com.fenlario.activity.schedule.ScheduleHelper.MY_SCHEDULE;
import static com.fenlario.activity.schedule.ScheduleHelper.SCHEDULE_DAY_DETAIL_EXRAS;
import static com.fenlario.activity.schedule.ScheduleHelper.SCHEDULE_EXRAS;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.schedule.model.ScheduleDayDetailEntity;
import com.fenlario.activity.schedule.model.ScheduleDayDetailResult;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CustomToast;
import com.tarena.car.R;

/**
 * 单日日程数据展示界面
 */
public class ScheduleDetailActivity extends BaseActivity {

	private TitleBar mTitleBar;
	private LinearLayout mDeleteLl;
	private TextView mContentTv;
	private TextView mTimeTv;
	private TextView mRemindTv;

	private final static int MESSAGE_SUCCESS = 9;
	private final static int MESSAGE_ERROR = 16;
	private final static int EDIT_REQUEST_CODE = 99;
	
	private final static int MESSAGE_DELETE_SUCCESS = 17;
	private final static int MESSAGE_DELETE_FAIL = 18;
	

	private ScheduleDayDetailEntity entity;

	private String id;
	private int mMode = MY_SCHEDULE;
	/**
	 * Set once the entry has been edited or deleted; finish turns it into RESULT_OK so the calling
	 * list screen reloads.
	 */
	private boolean mFlag;

	/**
	 * Labels paired by index with remindValueArr, whose values are minutes before the start, with
	 * -1 paired to the never label.
	 */
	private String[] remindArr = {"永不","正点","10分钟前","30分钟前",
			"1小时前","1天前"};
	private String[] remindValueArr = {"-1","0","10","30","60","1440"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.schedule_detail_layout);
		if (getIntent() != null) {
			mMode = getIntent().getIntExtra(SCHEDULE_EXRAS, MY_SCHEDULE);
			id = getIntent().getStringExtra("id");
		}

		initTopBar();
		initView();

		showProgressDialog(R.string.loading);
		doRequest();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a saved edit reloads the entry, and mFlag makes sure the calling screen refreshes
		// as well.
		if (resultCode == RESULT_OK && requestCode == EDIT_REQUEST_CODE) {
			showProgressDialog(R.string.loading);
			doRequest();
			mFlag = true;
		}
	}
	
	@Override
	public void finish() {
		if (mFlag)
		setResult(RESULT_OK);
		super.finish();
	}

	/**
	 * Needs entity to be set, which holds because only the MESSAGE_SUCCESS case calls it. An
	 * allday value of "1" shows the whole-day label; any other value shows the start and end times
	 * joined by " ~ ".
	 */
	private void initData() {
		mContentTv.setText(entity.getContent());
		mRemindTv.setText(getRemindTip(entity.getRemind()));
		if (entity.getAllday().equals("1")) {
			mTimeTv.setText("全天日程");
		}else {
			mTimeTv.setText(entity.getStartTime() + " ~ " +entity.getEndTime());
		}
	}

	/**
	 * Returns the label of the first value that contains remindTyp, or an empty string when none
	 * does. For example, "60" skips "-1", "0", "10" and "30" and yields "1小时前".
	 */
	private String getRemindTip(String remindTyp) {
		String string = "";
		for (int i = 0; i < remindValueArr.length; i++) {
			if (remindValueArr[i].contains(remindTyp)) {
				string = remindArr[i];
				break;
			}
		}
		return string;
	}

	private void initTopBar() {
		mTitleBar = (TitleBar) findViewById(R.id.bar);
		TextView rightBtn = mTitleBar.getRightBtn();
		// Editing is offered only for one's own schedule (mode 0). The click passes the loaded
		// entity to ScheduleAddActivity, so it relies on doRequest having succeeded.
		if (mMode != 0) {
			rightBtn.setVisibility(View.GONE);
		}
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ScheduleDetailActivity.this,
						ScheduleAddActivity.class);
				i.putExtra(SCHEDULE_DAY_DETAIL_EXRAS, entity);
				startActivityForResult(i, EDIT_REQUEST_CODE);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
	}

	private void initView() {
		mDeleteLl = (LinearLayout) findViewById(R.id.schedule_detail_delete_ll);
		mContentTv = (TextView) findViewById(R.id.schedule_detail_content_tv);
		mTimeTv = (TextView) findViewById(R.id.schedule_detail_time_tv);
		mRemindTv = (TextView) findViewById(R.id.schedule_detail_remind_tv);

		// A colleague's entry cannot be deleted, so the delete row is hidden.
		if (mMode == COLLEAGUE_SCHEDULE) {
			mDeleteLl.setVisibility(View.GONE);
		}
		mDeleteLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgressDialog(R.string.loading);
				// The delete request runs off the main thread, and any response containing
				// "success" counts as a delete. The outcome goes through mHandler so that the
				// dialog and toast run on the main thread.
				new Thread(){
					@Override
					public void run() {
						HttpApi httpApi = new HttpApi(ScheduleDetailActivity.this);
						String url = HttpParameters.getScheduleDeleteUrl(id);
						String response = httpApi.doGetRequest(url, String.class,
								false,false);
						Message msg = Message.obtain();
						if (response != null && response.contains("success")) {
							mFlag = true;
							msg.what = MESSAGE_DELETE_SUCCESS;
						}else {
							msg.what = MESSAGE_DELETE_FAIL;
						}
						mHandler.sendMessage(msg);
					}
				}.start();
			}
		});

	}
	/**
	 * Each handled case dismisses the progress dialog opened before the request. A failed load
	 * closes the screen, and a successful delete sets RESULT_OK and then closes it.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_SUCCESS:
				dismissProgressDialog();
				initData();
				break;
			case MESSAGE_ERROR:
				dismissProgressDialog();
				finish();
				break;
			case MESSAGE_DELETE_FAIL:
				dismissProgressDialog();
				CustomToast.toast(ScheduleDetailActivity.this, "删除失败");
			break;
			case MESSAGE_DELETE_SUCCESS:
				dismissProgressDialog();
				CustomToast.toast(ScheduleDetailActivity.this, "删除成功");
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void doRequest() {

		new AsyncTask<Void, Void, ScheduleDayDetailResult>(){

			@Override
			protected ScheduleDayDetailResult doInBackground(Void... params) {
				HttpApi httpApi = new HttpApi(ScheduleDetailActivity.this);
				String url = HttpParameters.getScheduleDetailUrl(id);
				ScheduleDayDetailResult result = 
						httpApi.doGetRequest(url, ScheduleDayDetailResult.class,
								false,false);
				return result;
			}

			@Override
			protected void onPostExecute(ScheduleDayDetailResult result) {
				Message msg = Message.obtain();
				// A null result, or any result string other than "success", is treated as a failed
				// load.
				if (result != null && result.getResult().equals("success")) {
					entity = result.getScheduleDayDetailEntity();
					msg.what = MESSAGE_SUCCESS;
				}else {
					msg.what = MESSAGE_ERROR;
				}
				mHandler.sendMessage(msg);
			}


		}.execute();
	}
}
