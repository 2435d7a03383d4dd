/*
 * Login screen where the user enters a number and password. The login button checks connectivity
 * and non-empty input, then hands both to LoginUtil.doLoginRequest. The number and password fields
 * each have a clear button whose visibility follows focus and text, and tapping the background
 * hides the keyboard. Two other paths supply credentials: a new intent carrying a User2 fills the
 * fields, and a result flagged "create" logs in directly with the returned name and password. The
 * back controls finish the screen, and a text link opens SettingIpActivity.
 */
package com.fenlario.activity.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.utils.CommonUtils;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.splash.SettingIpActivity;
import com.fenlario.common.entity.User2;
import com.fenlario.common.utils.ImeHeper;
import com.fenlario.common.utils.T;
import com.tarena.car.R;

/**
 * 登录
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/** 输入的号码 */
	private String userTele;
	/** 密码 */
	private String userPassword;
	/** 号码输入框 */
	private EditText userTelephoneEt;
	/** 密码输入框 */
	private EditText userPassWordEt;
	/** 登录按钮 */
	private Button loginBtn;
	/** 号码删除按钮 */
	private ImageView delTelephoneIb;
	/** 密码删除按钮 */
	private ImageView delPasswordIb;
	/** 根布局 */
	private RelativeLayout mRelativeLayout;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);

		// 恢复默认配置
		Resources res = getResources();
		// A fresh Configuration reset to defaults replaces the current one before views are built.
		// As a result, a larger system font scale, for example, does not enlarge this screen's
		// text.
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());

		// 初始化页面组件
		intiView();
		// addListener uses the view fields, so it must run after intiView has looked them up.
		addListener();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setText fires the text watchers, which show both clear buttons. The buttons are
		// therefore hidden only after both fields are filled.
		if (intent.hasExtra("user")) {
			User2 user = (User2) intent.getSerializableExtra("user");
			userTelephoneEt.setText(user.getDisNum());
			userPassWordEt.setText(user.getUserPwd());
            delTelephoneIb.setVisibility(View.GONE);
			delPasswordIb .setVisibility(View.GONE);
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

    /**
	 * 初始化页面VIEW
	 */
	private void intiView() {
		loginBtn = (Button) findViewById(R.id.login_btn);
		delTelephoneIb = (ImageView) findViewById(R.id.delete_telephone_input_ib);
		delPasswordIb = (ImageView) findViewById(R.id.delete_password_input_ib);
		userTelephoneEt = (EditText) findViewById(R.id.user_telephone);
		userPassWordEt = (EditText) findViewById(R.id.user_password);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.login_rl);

		// 登录返回
		findViewById(R.id.login_back_ll).setOnClickListener(this);
		findViewById(R.id.login_left).setOnClickListener(this);

		// Gaining focus here also runs the number field's focus listener, which shows its clear
		// button and blanks its hint.
		userTelephoneEt.requestFocus();

		// 弹出输入法
		InputMethodManager m = (InputMethodManager) userTelephoneEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as the background tap
		// and the login button do.
		m.showSoftInput(userTelephoneEt, InputMethodManager.SHOW_FORCED);

		TextView settingIp = (TextView) findViewById(R.id.tv_settting_ip);
		settingIp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, SettingIpActivity.class));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result carrying create=true triggers a login. requestCode and resultCode are not
		// checked, so any such result logs in with its "name" and "pw" extras.
		if (data != null && data.hasExtra("create") && data.getBooleanExtra("create", false)) { // register success
			String name = data.getStringExtra("name");
			String pw = data.getStringExtra("pw");

			LoginUtil loginUtil = new LoginUtil(name, pw, this);
			loginUtil.doLoginRequest();
		}
	}

	/**
	 * 添加监听器
	 */
	private void addListener() {
		// Tapping empty space on the root layout hides the keyboard.
		mRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mRelativeLayout.getWindowToken(), 0);
			}
		});

		userTelephoneEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus the clear button shows even when the field is empty. On blur the hint
				// comes back and the keyboard is hidden.
				if (hasFocus) {
					delTelephoneIb.setVisibility(View.VISIBLE);
					userTelephoneEt.setHint("");
				} else {
					delTelephoneIb.setVisibility(View.GONE);
					userTelephoneEt.setHint(R.string.hint_input_name);
					ImeHeper.hideIme(LoginActivity.this, userTelephoneEt);
				}

			}
		});

		userTelephoneEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				delTelephoneIb.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// onTextChanged has just shown the button unconditionally; this runs next and sets
				// it back to GONE when the field is now empty.
				String s = userTelephoneEt.getText().toString();
				if (TextUtils.isEmpty(s)) {
					delTelephoneIb.setVisibility(View.GONE);
				} else {
					delTelephoneIb.setVisibility(View.VISIBLE);
				}
			}
		});

		userPassWordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String s = userPassWordEt.getText().toString();
				// Unlike the number field, the password clear button shows on focus only when the
				// field already has text.
				if (TextUtils.isEmpty(s) || !hasFocus) {
					delPasswordIb.setVisibility(View.GONE);
				} else {
					delPasswordIb.setVisibility(View.VISIBLE);
				}
			}
		});

		userPassWordEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				delPasswordIb.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				String s = userPassWordEt.getText().toString();
				if (TextUtils.isEmpty(s)) {
					delPasswordIb.setVisibility(View.GONE);
				} else {
					delPasswordIb.setVisibility(View.VISIBLE);
				}
			}
		});

		delTelephoneIb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				userTelephoneEt.setText("");
			}
		});

		delPasswordIb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				userPassWordEt.setText("");
			}
		});

		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// Network is checked first; the fields are read only when a connection exists.
					if (!CommonUtils.isNetWorkConnected(LoginActivity.this)) {
						T.showShort(LoginActivity.this, "当前网络不可用，请检查网络设置");
					} else {
						userTele = userTelephoneEt.getText().toString();
						userPassword = userPassWordEt.getText().toString();

						// If either field is empty, an error message is shown and only the
						// password field is cleared, so the typed number is kept.
						if (TextUtils.isEmpty(userTele) || TextUtils.isEmpty(userPassword)) {
							T.showShort(LoginActivity.this, R.string.error_pass);
							userPassWordEt.setText("");
						} else {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(mRelativeLayout.getWindowToken(), 0);

							// just go to login
							LoginUtil loginUtil = new LoginUtil(userTele, userPassword, LoginActivity.this);
							loginUtil.doLoginRequest();
						}
					}
			}
		});
	}

	/** 显示注册提示 */
	private void showRegTip() {
		// Builds a one-button dialog with the register title and tip text; OK only dismisses it.
		AlertDialog deleteMessageDialog = new AlertDialog.Builder(this).setTitle(R.string.register).setMessage(R.string.register_tip).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		deleteMessageDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Both the back area and the left icon finish the screen; clicks from other ids are
		// ignored.
		switch (v.getId()) {
		case R.id.login_back_ll:
		case R.id.login_left:
			finish();
			break;
		default:
			break;
		}

	}
}
