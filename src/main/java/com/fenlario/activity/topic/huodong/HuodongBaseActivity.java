/*
 * Shared title bar and send flow for event screens that submit a form. Subclasses call initTopBar,
 * which makes the left button close the screen and the right button run execute. execute checks
 * the form with checkInput and, if it passes, runs send on a background task behind a progress
 * dialog. A non-null Task returned by send becomes the RESULT_OK data under EXTRA_TASK and the
 * screen closes; null shows an error toast and keeps it open.
 */
package com.fenlario.activity.topic.huodong;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.task.model.Task;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CustomToast;
import com.tarena.car.R;

public abstract class HuodongBaseActivity extends BaseActivity {
	private TitleBar titleBar;
	protected void initTopBar() {
		titleBar = (TitleBar) findViewById(R.id.bar);
		ImageView leftTv = titleBar.getLeftBtn();
		leftTv.setImageResource(R.drawable.btn_back_bg_selector);
		leftTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});	
		
		TextView rightTv = titleBar.getRightBtn();
		setTextView(rightTv, R.string.send);
		rightTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				execute();
			}
		});
	}
	
	protected void setHeaderTitle(CharSequence title) {
		titleBar.setTitleText(title);
	}
	
	protected void setHeaderTitle(int titleResid) {
		titleBar.setTitleText(titleResid);
	}
	
	protected void execute() {
		if (checkInput()) {
			// send runs in doInBackground, so subclasses may block in it but must not touch views
			// there.
			new AsyncTask<Void, Void, Task>() {

				@Override
				protected Task doInBackground(Void... params) {
					return send();
				}

				@Override
				protected void onPreExecute() {
					showProgressDialog(R.string.sending);
				}

				@Override
				protected void onPostExecute(Task result) {
					dismissProgressDialog();
					if (result != null) {
						Intent data = new Intent();
						data.putExtra(HuodongHelper.EXTRA_TASK, result);
						setResult(RESULT_OK, data);
						finish();
					} else {
						CustomToast.toast(HuodongBaseActivity.this, R.string.error_send);
					}
				}
				
			}.execute();
		}
	}
	
	/**
	 * Makes the right button visible and sets its label.
	 */
	private void setTextView(TextView textView, int textResid) {
		textView.setVisibility(View.VISIBLE);
		textView.setText(textResid);
	}
	
	/**
	 * Return false to stop the submit; the background task only starts on true.
	 */
	protected abstract boolean checkInput();
	
	protected abstract Task send();
}
