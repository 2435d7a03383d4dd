/*
 * Hosts the registration web page named by the intent's "url" and exposes a JavaScript bridge
 * named "Mobile" to it. The page can close the activity or hand back either a phone and password
 * or an access token. With no stored experience mobile number, these are returned to the caller
 * through setResult with a "create" or "experience" flag. Otherwise the login is done directly
 * through LoginUtil. The back key is swallowed, so the title bar's left button is the only native
 * exit, and it clears the experience number first.
 */
package com.fenlario.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.Global;
import com.fenlario.activity.login.LoginUtil;
import com.fenlario.common.ui.widget.CustomWebView;
import com.fenlario.common.ui.widget.TitleBar;
import com.tarena.car.R;

public class RegisterHtmlActivity extends BaseActivity implements View.OnClickListener {

	private TitleBar mTitleBar;
	private CustomWebView mCustomWebView;
	private String mUrl;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_webview_layout);
		initView();
	}

	private void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.bar);
		mCustomWebView = (CustomWebView) findViewById(R.id.webview);
		mUrl = getIntent().getStringExtra("url");
		// With an empty or missing URL, neither the bridge nor a page is loaded.
		if (!TextUtils.isEmpty(mUrl)) {
			mCustomWebView.getWebView().addJavascriptInterface(
					new EcJavaScriptInterface(), "Mobile");
			mCustomWebView.loadUrl(mUrl);
		}
		mTitleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Global.setExperienceMobileNo(RegisterHtmlActivity.this, "");
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, so it neither navigates web history nor closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) // 按下的如果是BACK
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
	}

	final class EcJavaScriptInterface {

		@JavascriptInterface
		public void exitActivity() {
			// WebView calls bridge methods on a background thread, so finish() is posted to the
			// main thread through the handler.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					finish();
				}
			});
		}

		@JavascriptInterface
		public void createCompany(String userTele, String userPassword) {
			String experienceMobileNo = Global.getExperienceMobileNo();
			// An empty experience number means a normal sign-up, whose credentials go back to the
			// caller with "create" set.
			if (TextUtils.isEmpty(experienceMobileNo)) {
				// 如果不为体验用户登录
				Intent intent = new Intent();
				intent.putExtra("create", true);
				intent.putExtra("name", userTele);
				intent.putExtra("pw", userPassword);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// 体验用户登陆
				LoginUtil loginUtil = new LoginUtil(userTele, userPassword,
						RegisterHtmlActivity.this);
				loginUtil.doLoginRequest();
			}
		}

		@JavascriptInterface
		public void loginByAccessToken(String accessToken, String mobileNo) {
			String experienceMobileNo = Global.getExperienceMobileNo();
			if (TextUtils.isEmpty(experienceMobileNo)) {
				// 如果不为体验用户登录
				Intent intent = new Intent();
				intent.putExtra("experience", true);
				intent.putExtra("accessToken", accessToken);
				intent.putExtra("mobileNo", mobileNo);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// The number from the page is stored as the new experience number before the token
				// login starts.
				Global.setExperienceMobileNo(RegisterHtmlActivity.this,
						mobileNo);
				// 如果是体验用户登录
				LoginUtil loginUtil = new LoginUtil(mobileNo, "",
						RegisterHtmlActivity.this);
				loginUtil.doUserExperienceRequest(accessToken);
			}
		}

	}
}
