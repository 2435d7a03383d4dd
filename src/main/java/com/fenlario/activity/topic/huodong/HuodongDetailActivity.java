/*
 * Shows a Task's content and operator name in the task detail layout. The Task comes from the
 * EXTRA_TASK extra, or an empty Task when the extra is absent. The screen owns a photo loader and
 * a file loader and stops both in onDestroy. It closes when any of its four known request codes
 * comes back with RESULT_OK.
 */
package com.fenlario.activity.topic.huodong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.task.model.Task;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.HttpPhotoLoader;
import com.tarena.car.R;

public class HuodongDetailActivity extends BaseActivity {
	/**
	 * The four request codes below are matched as a group in onActivityResult.
	 */
	private static final int REQUEST_ALTER_TASK = 1;
	private static final int REQUEST_FEEDBACK = 2;
	private static final int REQUEST_REPORT = 3;
	private static final int REQUEST_EVALUATE = 4;

	private HttpPhotoLoader mLoader;
	private HttpFileLoader mFileLoader;
	
	private Task mTask = new Task();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_detail_layout);
		Intent intent = getIntent();
		if(intent.hasExtra(HuodongHelper.EXTRA_TASK)) {
			mTask = (Task) intent.getParcelableExtra(HuodongHelper.EXTRA_TASK);
		}
		mLoader = new HttpPhotoLoader(this, R.drawable.default_photo);
		mFileLoader = new HttpFileLoader();
		
		initViews();
		initTopBar();		
		setOnClickListener();
	}
	
	@Override
	protected void onDestroy() {
		// Each loader is stopped and cleared only if it exists, so onDestroy works whichever
		// loaders were created.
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
		// Cancelled or failed results leave the screen open.
		if (resultCode != RESULT_OK) {
			return;
		}

		int[] requestCodes = new int[]{REQUEST_ALTER_TASK, REQUEST_FEEDBACK, 
				REQUEST_REPORT, REQUEST_EVALUATE};
		// Any listed code with RESULT_OK closes the screen; unknown codes are ignored.
		for (int i = 0; i < requestCodes.length; i++) {
			if (requestCode == requestCodes[i]) {
				finish();
				return;
			}
		}
	}
	
	private void initViews() {
		setText(R.id.content_tv, mTask.getContent());
		setText(R.id.operator_name_tv, mTask.getOperatorName());
	}
	
	private void initTopBar() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.bar);
		titleBar.getLeftBtn();
		titleBar.setTitleText(R.string.task_title_detail);
		TextView rightTv = titleBar.getRightBtn();
		rightTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}

		});
	}
	
	private void setOnClickListener() {
		addOnClickListener(R.id.action_reject_tv, mOnClickListener);
		addOnClickListener(R.id.action_progress_tv, mOnClickListener);
		addOnClickListener(R.id.action_alert_tv, mOnClickListener);
		addOnClickListener(R.id.action_evaluate_tv, mOnClickListener);
	}
	
	@SuppressWarnings("unused")
	private String[] getPicUrls(String picUrls) {
		String[] arr;
		if (TextUtils.isEmpty(picUrls)) {
			arr = new String[0];
		} else {
			arr = picUrls.split(",");
			for (int i = 0; i < arr.length; i++) {
				arr[i] = HttpParameters.BASE_URL + arr[i];
			}
		}
		return arr;		
	}
	
	/**
	 * Only a view that exists and is a TextView gets the text; other ids are ignored.
	 */
	private void setText(int resId, CharSequence text) {
		View view = findViewById(resId);
		if (view != null && view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}
		
	/**
	 * Same as the instance setText, but looks the view up in the given activity.
	 */
	private static void setText(Activity activity, int resId, CharSequence text) {
		View view = activity.findViewById(resId);
		if (view != null && view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}
	
	private void remindSponsor() {
	}
	
	/**
	 * Ids missing from the current layout are skipped instead of failing.
	 */
	private void addOnClickListener(int resid, View.OnClickListener listener) {
		View view = findViewById(resid);
		if (view != null) {
			view.setOnClickListener(listener);
		}
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};
}
