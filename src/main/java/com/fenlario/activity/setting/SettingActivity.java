/*
 * Settings menu that routes each row click to a password change, cache clearing, help, about,
 * logout or a company change. For a company change it passes Global's name array to
 * TopicHelper.showTypeView with TYPE_OF_CHANGE_COMPANY. onListItemSelected, called with that type
 * and an index, runs the change request on a worker thread and reports through mHandler, which
 * updates the company label on success. The screen stays open after a change, and finish() always
 * returns RESULT_OK.
 */
package com.fenlario.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.Global;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.address.AddressUtil;
import com.fenlario.activity.login.LoginUtil;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.common.ITopicListDialogListener;
import com.fenlario.common.entity.TokenResult;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CacheUtil;
import com.fenlario.common.utils.T;
import com.tarena.car.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener, ITopicListDialogListener {

	/**
	 * Passed to TopicHelper and checked in onListItemSelected, so only selections from this list
	 * start a change.
	 */
	private static final int TYPE_OF_CHANGE_COMPANY = 1;
	private TextView	mResultTextView;
	private String[] mCompanyNameArr, mCompanyIdArr;
	private static final int MESSAGE_CHANGE_SUCCESS = 2;
	private static final int MESSAGE_CHANGE_ERROR = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		((TitleBar) findViewById(R.id.bar)).setTitleText(R.string.sliding_setting);
		findViewById(R.id.layout_update_password).setOnClickListener(this);
		findViewById(R.id.layout_clear_cache).setOnClickListener(this);
		findViewById(R.id.layout_company_change).setOnClickListener(this);
		findViewById(R.id.layout_setting_about).setOnClickListener(this);
		findViewById(R.id.layout_help).setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);
		mResultTextView = (TextView) findViewById(R.id.tv_company_change);
		// Same parallel name and id arrays used by CompanyChangeActivity: index i in one matches
		// index i in the other.
		mCompanyNameArr = Global.getCompanyNameStrArr();
		mCompanyIdArr = Global.getCompanyIdStrArr();
		String currCompanyName = Global.getMember().getCompanyName();
		if(currCompanyName == null) {
			mResultTextView.setText("");
		} else {
			mResultTextView.setText(currCompanyName);
		}
	}

	/**
	 * 
	 * dp转换为像素<br>
	 * 
	 * @param context
	 * @param dipValue
	 * @return
	 */
	public static int dip2px(Context context, float dipValue) {
		// Adds 0.5 before truncating to round to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5.0, so 5.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 清除当前的缓存
	 */
	private void clearCache() {
		// CacheUtil.clearCache runs off the main thread, and onPostExecute shows the toast back on
		// the main thread once it returns.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				CacheUtil.clearCache();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				T.showLong(SettingActivity.this, "缓存清除成功！");
			}
		}.execute();
	}
	
	@Override
	public void finish() {
		// Every exit, including the back key, reports RESULT_OK to the caller.
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_logout:
			LoginUtil loginUtil=new LoginUtil(null);
			loginUtil.loginOut(SettingActivity.this);
			break;
		case R.id.layout_update_password:
			Intent e = new Intent(this, UpdatePassWordActivity.class);
			// Passes the current username under the "user" extra.
			e.putExtra("user", Global.getUsername());
			startActivity(e);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.layout_clear_cache:
			clearCache();
			break;
		case R.id.layout_company_change: {
			// A missing or empty name array shows an error toast instead of the list.
			if(mCompanyNameArr == null || mCompanyNameArr.length == 0) {
				T.showShort(this, "数据有误！");
				break;
			}
			TopicHelper.showTypeView(this, TYPE_OF_CHANGE_COMPANY, findViewById(R.id.layout_setting), mCompanyNameArr,
					getResources().getString(R.string.setting_company_change));
			break;
		}
		case R.id.layout_help:
			startActivity(new Intent(this, HelpActivity.class));
			break;
		case R.id.layout_setting_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs on the worker thread started in onListItemSelected, so the blocking GET is off the main
	 * thread; picking the current company's name sends nothing and posts no message.
	 */
	private void doRequestChangeCompany(final int index) {
		if(!mCompanyNameArr[index].equals(Global.getMember().getCompanyName())) {
			System.out.println("request_url--------before toeken-------");
			String url = HttpParameters.changeCompany(mCompanyIdArr[index]);
			HttpApi httpApi = ((TApplication) getApplication()).getHttpApi();
			TokenResult result = httpApi.doGetRequest(url, TokenResult.class, false, false);
			// Same success test as in CompanyChangeActivity: a non-null result whose result string
			// equals "success".
			if (result != null && result.getResult() != null && "success".compareTo(result.getResult()) == 0) {
				// The shared state is stored before the message is posted, so the label changes
				// only after the new token and address data are in place.
				TApplication.mAddressLoadState = 2;
				Global.clearMember();
				Global.setAccessToken(this, result.getAccessToken());
				Global.setAddressRenewTime(this, mCompanyIdArr[index], "");
				Global.setCurrentMemberIndex(this, index);
				AddressUtil addressUtil = new AddressUtil(this);
				addressUtil.updateAddressInfo();
				Message msg = mHandler.obtainMessage(MESSAGE_CHANGE_SUCCESS, mCompanyNameArr[index]);
				mHandler.sendMessage(msg);
				System.out.println("request_url--------after toeken-------");
			} else {
				mHandler.sendEmptyMessage(MESSAGE_CHANGE_ERROR);
			}
		}
	}

	/**
	 * Created on the main thread, so the label update runs there; msg.obj carries the new company
	 * name.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_CHANGE_SUCCESS:
				mResultTextView.setText((String)msg.obj);
				break;
			case MESSAGE_CHANGE_ERROR:
				T.showShort(SettingActivity.this, R.string.setting_company_change_error);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onListItemSelected(final int index, String value, int type) {
		if(type == TYPE_OF_CHANGE_COMPANY) {
			showProgressDialog(R.string.handling);
			new Thread(new Runnable() {
				@Override
				public void run() {
					doRequestChangeCompany(index);
					// Called from the worker thread once the request returns, whether or not a
					// message was posted.
					dismissProgressDialog();
				}
			}).start();
		}
	}
}
