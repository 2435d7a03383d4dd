/*
 * Gathers a new user's name and email plus their company's name, address and phone, then registers
 * them through a form POST. The confirm button runs check, which copies every field into string
 * members, and confirm sends those members on a worker thread. handleResult reads the reply on the
 * UI thread and, on success, logs in with the phone and password from the intent through
 * LoginUtil. The cancel button asks first; confirming that dialog returns RESULT_OK and closes the
 * screen.
 */
package com.fenlario.activity.register;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.login.LoginUtil;
import com.fenlario.common.entity.RegisterUserResult;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.dialog.CustomDialog;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.ImeHeper;
import com.fenlario.common.utils.T;
import com.tarena.car.R;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/*
 * 注册—用户信息Activity
 */
public class RegisterUserInfoActivity extends BaseActivity implements View.OnClickListener {

	EditText nameEt, emailEt, cmpNameEt, cmpAddressEt, cmpPhoneEt;
	Button cancelBtn, confirmBtn;
	TextView cardScannerRl;
	/**
	 * Written by check and read by confirm; they hold the text from the last confirm tap.
	 */
	String username, email, cmpName, cmpAddress, cmpPhone;
	CustomDialog.Builder ibuilder;
	RelativeLayout allRl;
	HttpApi httpApi;
	/**
	 * phone and pwd come from intent extras and are not part of the form. They are used only for
	 * the automatic login after a successful registration.
	 */
	private String phone;
	private String pwd;
	/**
	 * Used only through postDelayed; no messages are sent to it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		};
	};
	ScrollView sl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_user_info_layout);
		initView();
		addListner();
	}

	private void addListner() {
		cancelBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);

		// Touching the company phone field scrolls the form to the bottom after 300 ms rather than
		// at once. ScrollView clamps scrollTo to its content, so passing the view height reaches
		// the end. Returning false lets the EditText still take focus and the touch.
		cmpPhoneEt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						sl.scrollTo(0, sl.getHeight());
					}
				}, 300);
				return false;
			}
		});
	}

	private void initView() {
		httpApi = new HttpApi(RegisterUserInfoActivity.this);
		phone = getIntent().getStringExtra("phone");
		pwd = getIntent().getStringExtra("pwd");
		nameEt = (EditText) findViewById(R.id.register_user_info_name_et);
		emailEt = (EditText) findViewById(R.id.register_user_info_email_et);
		cmpNameEt = (EditText) findViewById(R.id.register_user_info_cmpName_et);
		cmpAddressEt = (EditText) findViewById(R.id.register_user_info_cmp_address_et);
		cmpPhoneEt = (EditText) findViewById(R.id.register_user_info_cmp_phone_et);
		cancelBtn = (Button) findViewById(R.id.register_user_info_cancel_btn);
		confirmBtn = (Button) findViewById(R.id.register_user_info_confirm_btn);
		allRl = (RelativeLayout) findViewById(R.id.register_user_info_layout);
		sl = (ScrollView) findViewById(R.id.register_user_info_sl);
		// Only the builder is kept; each cancel tap creates a new dialog from it.
		ibuilder = new CustomDialog.Builder(this);
		ibuilder.setTitle(R.string.prompt);
		ibuilder.setMessage(R.string.register_user_info_tip);
		ibuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
					setResult(RESULT_OK);
					finish();
			}
		});
		ibuilder.setNegativeButton(R.string.cancel, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_user_info_cancel_btn:
			ibuilder.create().show();
			break;
		case R.id.register_user_info_confirm_btn:
			if (check()) {
				confirm();
			}
			break;
		default:
			break;
		}
	}

	private void confirm() {
		ImeHeper.hideIme(RegisterUserInfoActivity.this, allRl);
		// LinkedMultiValueMap keeps insertion order, so the form fields go out in the order added,
		// one value per key.
		final MultiValueMap<String, String> message = new LinkedMultiValueMap<String, String>();
		message.add("userName", username);
		message.add("email", email);
		message.add("companyName", cmpName);
		message.add("cmpAddress", cmpAddress);
		message.add("cmpPhone", cmpPhone);
		final String url = HttpParameters.fullUrlSuffix("mobile/user/register/createCompany.json?");
		showProgressDialog(R.string.register_zhuce_tip);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// doPostRequest blocks, so it runs here off the UI thread. handleResult switches
				// back to the UI thread before touching views.
				RegisterUserResult userResult = httpApi.doPostRequest(url, message, RegisterUserResult.class,
						false, false);
				handleResult(userResult);
				dismissProgressDialog();
			}
		}).start();
	}

	/**
	 * A null reply shows the not-responding toast, and "success" starts the login with the stored
	 * phone and password. Any other result, including a failure, shows nothing.
	 */
	protected void handleResult(final RegisterUserResult rlt) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (rlt == null) {
					T.showLong(RegisterUserInfoActivity.this, R.string.exception_not_responding);
				} else {
					String result = rlt.getResult();
					if (!TextUtils.isEmpty(result) && result.equals("success")) {
						T.showLong(RegisterUserInfoActivity.this, R.string.register_success_join_tip);
						LoginUtil loginUtil = new LoginUtil(phone, pwd, RegisterUserInfoActivity.this);
						loginUtil.doLoginRequest();
					}
				}
				
			}
		});
		
	}

	/**
	 * Reads all five fields first, then tests them in form order and stops at the first empty one.
	 * For example, a filled name with an empty email shows only the email tip and returns false.
	 */
	private boolean check() {
		boolean valid = true;
		username = nameEt.getText().toString();
		email = emailEt.getText().toString();
		cmpName = cmpNameEt.getText().toString();
		cmpAddress = cmpAddressEt.getText().toString();
		cmpPhone = cmpPhoneEt.getText().toString();
		if (TextUtils.isEmpty(username)) {
			valid = false;
			CustomToast.toast(RegisterUserInfoActivity.this, R.string.register_name_tip);
			return valid;
		} else if (TextUtils.isEmpty(email)) {
			valid = false;
			CustomToast.toast(RegisterUserInfoActivity.this, R.string.register_email_tip);
			return valid;
		} else if (TextUtils.isEmpty(cmpName)) {
			valid = false;
			CustomToast.toast(RegisterUserInfoActivity.this, R.string.register_cmpname_tip);
			return valid;
		} else if (TextUtils.isEmpty(cmpAddress)) {
			valid = false;
			CustomToast.toast(RegisterUserInfoActivity.this, R.string.register_cmpaddress_tip);
			return valid;
		} else if (TextUtils.isEmpty(cmpPhone)) {
			valid = false;
			CustomToast.toast(RegisterUserInfoActivity.this, R.string.register_cmptel_tip);
			return valid;
		}
		return valid;
	}
}
