/*
 * Shows the message centre with badges for to-do, @-mention and task-notification counts. A worker
 * thread fetches a JSON count object, stores the three ints and posts RENEW_MESSAGE, and the
 * handler updates the badges on the UI thread. Each of the five rows opens a sub-screen with
 * request code 0, and any OK result starts a new count load.
 */
package com.fenlario.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.TApplication;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.tarena.car.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
*
* 信息
*
*/
public class MessageActivity extends BaseActivity implements View.OnClickListener {

	private static final int RENEW_MESSAGE = 1;
	private TextView backlogCountTv; // 待办
	private TextView readCountTv; // 任务通知
	private TextView atCountTv; // 艾特我
	/**
	 * The counts are written by loadData on a worker thread and read by renew on the UI thread
	 * after the handler message.
	 */
	private int backlogCount; // 待办
	private int readCount; // 任务通知
	private int atCount; // 艾特我

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_tab);
		initView();
		showProgressDialog(R.string.loading);
		new Thread(new Runnable() {

			@Override
			public void run() {
				loadData();
				dismissProgressDialog();
			}
		}).start();
	}

	private void initView() {
		backlogCountTv = (TextView) findViewById(R.id.backlog_count_tv);
		atCountTv = (TextView) findViewById(R.id.at_count_tv);
		readCountTv = (TextView) findViewById(R.id.read_count_tv);

		findViewById(R.id.backlog_rl).setOnClickListener(this);
		findViewById(R.id.at_rl).setOnClickListener(this);
		findViewById(R.id.read_rl).setOnClickListener(this);
		findViewById(R.id.schedule_msg_rl).setOnClickListener(this);
		findViewById(R.id.app_msg_rl).setOnClickListener(this);
	}

	void loadData() {
		HttpApi httpApi = ((TApplication) getApplication()).getHttpApi();
		String url = HttpParameters.getMsgCountUrl();
		// A null or empty response leaves the previous counts unchanged, but renew is still
		// posted.
		String result = httpApi.doGetRequest(url, String.class, false, false);
		if (result != null && !TextUtils.isEmpty(result)) {
			// getInt throws if a key is missing; counts already read keep their new values and
			// later ones keep their old ones. For example, if "toReadCount" is absent,
			// backlogCount updates while atCount and readCount stay unchanged.
			try {
				JSONObject json = new JSONObject(result);
				backlogCount = json.getInt("todoCount");
				// The JSON key "toReadCount" feeds the @-mention badge and "taskToReadCount" feeds
				// the task-notification badge.
				atCount = json.getInt("toReadCount");
				readCount = json.getInt("taskToReadCount");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		handler.sendEmptyMessage(RENEW_MESSAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result, whatever the request code, reloads counts on a new thread without the
		// progress dialog.
		if (resultCode == RESULT_OK) {
			new Thread() {

				@Override
				public void run() {
					loadData();
				}

			}.start();
		}
	}

	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}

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

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// The backlog, read and @ rows use the slide animation; the schedule and app-message rows
		// use the default transition.
		case R.id.backlog_rl:
			intent.setClass(MessageActivity.this, BacklogTabActivity.class);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.read_rl:
			intent.setClass(MessageActivity.this, TaskToReadActivity.class);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.at_rl:
			intent.setClass(MessageActivity.this, AboutMeActivity.class);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.schedule_msg_rl:
			intent.setClass(MessageActivity.this, ScheduleToReadActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.app_msg_rl:
			intent.setClass(MessageActivity.this, AppMessageActivity.class);
			startActivityForResult(intent, 0);
			break;

		default:
			break;
		}
	}

	/**
	 *
	 * @Description: 刷新待办，通知，艾特显示
	 */
	private void renew() {
		// A count of zero or less hides its badge; a positive count is shown as decimal text.
		if (backlogCount > 0) {
			backlogCountTv.setVisibility(View.VISIBLE);
			backlogCountTv.setText(backlogCount + "");
		} else {
			backlogCountTv.setVisibility(View.GONE);
		}
		if (atCount > 0) {
			atCountTv.setVisibility(View.VISIBLE);
			atCountTv.setText(atCount + "");
		} else {
			atCountTv.setVisibility(View.GONE);
		}
		if (readCount > 0) {
			readCountTv.setVisibility(View.VISIBLE);
			readCountTv.setText(readCount + "");
		} else {
			readCountTv.setVisibility(View.GONE);
		}
	}
}
