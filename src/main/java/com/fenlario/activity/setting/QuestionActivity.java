/*
 * Collects a title and a description and checks that both are non-empty. It then posts them as the
 * form fields "title" and "questionDesc" to the question endpoint on a background thread. The raw
 * response string is stored in result, and an empty message to mHandler reports success or failure
 * on the main thread. Success closes the screen.
 */
package com.fenlario.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.CustomToast;
import com.tarena.car.R;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 
 * 意见<br>
 */
public class QuestionActivity extends BaseActivity implements View.OnClickListener {

	private EditText titleEt, descrEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_activity);
		intiview();
		addListener();
	}

	public void intiview() {
		titleEt = (EditText) findViewById(R.id.me_question_title_et);
		descrEt = (EditText) findViewById(R.id.me_question_descr_et);
	}

	public void addListener() {
		findViewById(R.id.question_left).setOnClickListener(this);
		findViewById(R.id.submit_tv).setOnClickListener(this);
		findViewById(R.id.question_back_ll).setOnClickListener(this);
	}

	/**
	 * Nothing is trimmed, so whitespace-only text passes; when either field is empty a toast is
	 * shown and false is returned.
	 */
	private boolean check() {
		if (TextUtils.isEmpty(titleEt.getText().toString()) || TextUtils.isEmpty(descrEt.getText().toString())) {
			CustomToast.toast(this, "请填写完整");
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.question_left:
		case R.id.question_back_ll:
			finish();
			break;
		case R.id.submit_tv:
			submit();
			break;
		}
	}

	/**
	 * Written by the worker thread before it sends the message, so handleMessage reads the
	 * response of the latest submit.
	 */
	private String result;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			// Counts any response that contains "success" anywhere as a success, not only an exact
			// match.
			if (result != null && result.contains("success")) {
				CustomToast.toast(QuestionActivity.this, "上传成功");
				finish();
			} else {
				CustomToast.toast(QuestionActivity.this, "上传失败");
			}
		}
	};

	private void submit() {
		if (check()) {
			// Form values are read on the main thread before the thread starts, so the worker
			// never touches the EditTexts.
			final HttpApi httpApi = new HttpApi(this);
			final String url = HttpParameters.fullUrlSuffix("/mobile/umcommunity/createumquestion.json");
			final MultiValueMap<String, String> message = new LinkedMultiValueMap<String, String>();
			message.add("title", titleEt.getText().toString());
			message.add("questionDesc", descrEt.getText().toString());
			showProgressDialog(R.string.loading);
			new Thread() {
				@Override
				public void run() {
					result = httpApi.doPostRequest(url, message, String.class, false, false);
					// The message carries no data; handleMessage reads result instead.
					mHandler.sendEmptyMessage(0);
				}
			}.start();
		}
	}
}
