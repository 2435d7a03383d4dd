/*
 * Lets the user change the login password. The save button reads three fields and checks them
 * locally, and only if every check passes does it post the old and new password in the background.
 * Each outcome, local or from the server, is sent as a numbered message to the shared handler,
 * which shows a toast or dialog, clears fields or closes the screen. A successful change also
 * writes the new password into the globally cached user.
 */
package com.fenlario.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.Global;
import com.fenlario.activity.TApplication;
import com.fenlario.common.entity.Result;
import com.fenlario.common.entity.User2;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.httpapi.HttpService;
import com.fenlario.common.utils.BASE64Encoder;
import com.fenlario.common.utils.CustomToast;
import com.tarena.car.R;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class UpdatePassWordActivity extends BaseActivity{
	
	TextView backTv;
	Button saveBtn;
	EditText oldPwEt, newPwEt, repeatPwEt;
	String oldPw, newPw, repeatPw;
	String result;
	String user;
	
	 HttpService httpService;
	/**
	 * One builder serves both warning dialogs, and each use resets title, message and button
	 * before show, so one dialog never keeps the other's text.
	 */
	AlertDialog.Builder builder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_update_pw_layout);
	
		// Replaces the resources' configuration with default values such as font scale 1.0, so
		// resource lookups from here on ignore the device's own settings; the layout has already
		// been inflated by this point.
		Resources res = getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		
		builder =  new AlertDialog.Builder(this);
		
		initView();
		addListener();
	}


	private void addListener() {
		backTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});
		
		saveBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Checks run in a fixed order and stop at the first failure: length, then match,
				// then old password. For example, new "abc12" with repeat "xyz" reports only the
				// too-short case (3), not the mismatch.
				oldPw = oldPwEt.getText().toString();
				newPw = newPwEt.getText().toString();
				repeatPw = repeatPwEt.getText().toString();

				if (newPw.length() < 6 || repeatPw.length() < 6){
					handler.sendEmptyMessage(3);
				} else if (!newPw.equals(repeatPw)){
					handler.sendEmptyMessage(4);
				} else if (!oldPw.equals(Global.getUserpass())) {
					handler.sendEmptyMessage(2);
				} else {
					doRequestupdatePassword(oldPw, newPw);
				}
			}
			
		});
	}


	protected void doRequestupdatePassword(final String oldPw, final String newPw) {
		new AsyncTask<Void, Void, Result>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading);
			}

			@Override
			protected Result doInBackground(Void... Void) {
				MultiValueMap<String, String> postData = new LinkedMultiValueMap<String, String>();
				// Each password is sent Base64-encoded from its bytes in the platform default
				// charset.
				postData.add("oldPassword", BASE64Encoder.encode(oldPw.getBytes()));
				postData.add("newPassword", BASE64Encoder.encode(newPw.getBytes()));

				String url = HttpParameters.updatePassword();

				HttpApi httpApi = TApplication.getInstance().getHttpApi();

				Result result = httpApi.doPostRequest(url, postData,
						Result.class, false, false);
				return result;
			}

			@Override
			protected void onPostExecute(Result result) {
				dismissProgressDialog();
				// Only an exact "success" string counts; a null result falls through to the
				// generic failure message (1).
				if ((result != null)
						&& ("success".compareTo(result.getResult()) == 0)) {
					// Stores the new password on the cached user so it no longer holds the old
					// one.
					User2 user=Global.getUser();
			    	user.setUserPwd(newPw);
			    	Global.setUser(user);
					handler.sendEmptyMessage(5);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}.execute();
	}


	/**
	 * Created with the activity on the main thread, so messages sent from onPostExecute are also
	 * handled on the UI thread: 1 failure, 2 wrong old password, 3 too short, 4 mismatch, 5
	 * success.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0:
				CustomToast.toast(UpdatePassWordActivity.this, "连接超时！");
				break;
			case 1:
				CustomToast.toast(UpdatePassWordActivity.this, "密码修改失败！");
				break;
			case 2:
				CustomToast.toast(UpdatePassWordActivity.this, "旧密码输入错误");
				// Clears only the old-password field for retyping and keeps the new ones.
				oldPwEt.setText("");
				break;
			case 3:
				builder.setTitle("提示")
				.setMessage("密码不能少于6位")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Clears only the fields that were too short; for example, new "abcdef"
						// with repeat "abc" empties just the repeat field.
						if (newPwEt.length() < 6)
							newPwEt.setText("");
						if (repeatPwEt.length() < 6)
							repeatPwEt.setText("");
					}
				})
				.show();
				break;
			case 4:
				builder.setTitle("提示")
				.setMessage("密码输入不一致")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Keeps the new password and clears only the repeat for retyping.
						repeatPwEt.setText("");
					}
				})
				.show();
				break;
			case 5:
				CustomToast.toast(UpdatePassWordActivity.this, "修改成功！");
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		}
	};
	

	private void initView() {
		user=getIntent().getStringExtra("user");		
		backTv = (TextView)findViewById(R.id.update_pw_back_Tv);
		saveBtn = (Button)findViewById(R.id.update_pw_save_btn);
		oldPwEt = (EditText)findViewById(R.id.update_pw_old_pw_et);
		newPwEt = (EditText)findViewById(R.id.update_pw_new_pw_et);
		repeatPwEt = (EditText)findViewById(R.id.update_pw_new_pw_repeat_et);
	}

}
