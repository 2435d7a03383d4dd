/*
 * Collects colleague names and mobile numbers from rows the user adds, posts them to the invite
 * endpoint and reports each result. The confirm button first runs checkInput, which rebuilds
 * mEntities from every row. It then runs send, which stores their JSON in colleagueJson and posts
 * it on a worker thread. The worker passes the outcome to mHandler on the main thread, where
 * parseJson clears the rows and queues one toast per returned entry.
 */
package com.fenlario.activity.address;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.address.model.InviteEntity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.ContextUtil;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.ImeHeper;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class InviteColleagueActivity extends BaseActivity {

	private LinearLayout colleagueGroupView;
	private String colleagueJson;
	private LinearLayout addLl;
	private TitleBar mTitleBar;
	/**
	 * Rebuilt by checkInput on every confirm press and left empty when validation fails, so send
	 * only runs with complete rows.
	 */
	private ArrayList<InviteEntity> mEntities = new ArrayList<InviteEntity>();
	private static final int MESSAGE_ERROR = 8;
	private static final int MESSAGE_SUCCESS = 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_colleague_layout);
		initView();
	}

	private void initView() {
		colleagueGroupView = (LinearLayout) findViewById(R.id.invite_add_view_ll);
		addLl = (LinearLayout) findViewById(R.id.invite_add_ll);
		mTitleBar = (TitleBar) findViewById(R.id.bar);
		TextView rightTv = mTitleBar.getRightBtn();
		rightTv.setText("确定");
		rightTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImeHeper.hideIme(InviteColleagueActivity.this, v);
				boolean canSend = checkInput();
				if (canSend) {
					send();
				}
			}
		});
		addLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createColleagueView();
			}
		});
	}

	/**
	 * Returns true only if there is at least one row and every row has both a name and a mobile;
	 * the name becomes realName and the mobile becomes username. Example: with two rows where the
	 * second mobile is blank, one entity is added, then a toast shows, the list is cleared and the
	 * method returns false.
	 */
	private boolean checkInput() {
		if ((colleagueGroupView != null)
				&& (colleagueGroupView.getChildCount() > 0)) {
			mEntities.clear();
			int count = colleagueGroupView.getChildCount();
			for (int i = 0; i < count; i++) {
				EditText nameEt = (EditText) colleagueGroupView.getChildAt(i)
						.findViewById(R.id.name);
				EditText mobileEt = (EditText) colleagueGroupView.getChildAt(i)
						.findViewById(R.id.mobile);
				String name = nameEt.getText().toString();
				String mobile = mobileEt.getText().toString();
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(mobile)) {
					CustomToast.toast(InviteColleagueActivity.this, "请把信息填写完整");
					mEntities.clear();
					return false;
				} else {
					InviteEntity entity = new InviteEntity();
					entity.setRealName(name);
					entity.setUsername(mobile);
					mEntities.add(entity);
				}
			}
		} else {
			mEntities.clear();
			CustomToast.toast(InviteColleagueActivity.this, "请先添加同事");
			return false;
		}
		return true;
	}

	private void send() {
		Gson gson = new Gson();
		// colleagueJson must be set before getParmas runs, because getParmas reads the field
		// instead of taking an argument.
		colleagueJson = gson.toJson(mEntities);
		final MultiValueMap<String, String> message = getParmas();
		// handleMessage dismisses this dialog first, for both outcomes.
		showProgressDialog(R.string.schedule_release_tip);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = HttpParameters.getInviteColleagueUrl();
				HttpApi httpApi = new HttpApi(InviteColleagueActivity.this);
				String response = httpApi.doPostRequest(url, message,
						String.class, false, false);
				Message msg = Message.obtain();
				// A null body, or any text containing the substring "error", counts as failure;
				// success needs a non-null body without it.
				if ((null == response)
						|| (response != null && (response.contains("error")))) {
					msg.what = MESSAGE_ERROR;
				} else {
					msg.what = MESSAGE_SUCCESS;
					msg.obj = response;
				}
				// mHandler was built on the main thread with the no-argument constructor, so
				// handleMessage and its UI calls run there, not on this worker.
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			String json = null;
			switch (msg.what) {
			case MESSAGE_ERROR:
				CustomToast
						.toast(InviteColleagueActivity.this, "邀请失败，请检查网络设置");
				break;
			case MESSAGE_SUCCESS:
				json = (String) msg.obj;
				// parseJson removes the rows once the response has the expected structure. On
				// error they stay so the user can send again.
				parseJson(json);
				break;
			}
		};
	};

	/**
	 * Expects an object whose "result" array holds one-key objects that map a colleague to a
	 * status string; "success" is shown as an invite success and any other value is shown as is.
	 * Entry i appears after 1500 × i ms, so the third entry (i = 2) appears at 3000 ms. A missing
	 * "result" key, a non-string value or bad JSON reaches the catch.
	 */
	private void parseJson(String json) {
		try {
			JSONObject js = new JSONObject(json);
			JSONArray jArray = js.getJSONArray("result");
			colleagueGroupView.removeAllViews();
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject js1 = jArray.getJSONObject(i);
				@SuppressWarnings("unchecked")
				Iterator<String> it = js1.keys();
				// Only the first key of each entry is read; an entry with no keys shows nothing
				// but still counts toward the delay of later entries.
				if (it.hasNext()) {
					String key = it.next();
					String temp = (String) js1.get(key);
					if (temp.equals("success")) {
						showToastDelayed(key + " : " + "邀请成功", 1500L * i);
					} else {
						showToastDelayed(key + " : " + temp, 1500L * i);
					}
					// Each entry's toast is posted 1.5 s after the previous one, so the main
					// thread is never held.
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			CustomToast.toast(InviteColleagueActivity.this, "邀请结果解析失败");
		}
	}

	/**
	 * Posted Runnables run on the main thread after delay ms and bypass handleMessage, so they
	 * never dismiss the dialog again.
	 */
	private void showToastDelayed(final String text, long delay) {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(InviteColleagueActivity.this, text,
						Toast.LENGTH_LONG).show();
			}
		}, delay);
	}

	private MultiValueMap<String, String> getParmas() {
		MultiValueMap<String, String> message = new LinkedMultiValueMap<String, String>();
		message.add("datas", colleagueJson);
		return message;
	}

	private void createColleagueView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		DeleteCustomView v = new DeleteCustomView(this);
		int height = ContextUtil.dipToPixels(InviteColleagueActivity.this, 60);
		v.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, height));
		v.findViewById(R.id.delete).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The delete control sits two levels below the row, so its grandparent is
						// the row that gets removed from the group.
						colleagueGroupView.removeView((View) v.getParent()
								.getParent());
					}
				});
		colleagueGroupView.addView(v);
	}
}
