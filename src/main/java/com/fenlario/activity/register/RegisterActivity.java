/*
 * User registration screen where the user fills in name, phone, SMS code and password twice.
 * Requesting a code starts a 60-second on-screen countdown and a background GET. A server error or
 * no response stops the countdown early. Confirm validates every field in check() before confirm()
 * posts on a background thread. On success it opens RegisterUserInfoActivity for a result, and a
 * RESULT_OK from there closes this screen with RESULT_OK too. The agreement checkbox enables or
 * disables the confirm button. The countdown value is static, so it is reset to 60 whenever a
 * countdown ends or the screen is destroyed.
 */
package com.fenlario.activity.register;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.html.CommanWebViewActivity;
import com.fenlario.common.entity.RegisterUserResult;
import com.fenlario.common.entity.User2;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.ImeHeper;
import com.fenlario.common.utils.T;
import com.tarena.car.R;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Terms page opened in a web view when register_use_tv is tapped.
     */
    private static final String USE_URL = "http://portal.example/ec/core/orgmanage/login/jsp/userDealForMobile.html";
    EditText nameEt, phoneEt, pwdEt, rePwdEt, mCaptureCodeEt;
    ImageView gouIv;
    TextView useTv, mGetmCaptureCodeTv, mCaptureCodeTime;
    ImageButton cancelBtn;
    Button confirmBtn;
    RelativeLayout allLl;
    ScrollView sl;
    HttpApi httpApi;
    /**
     * Filled by check() and read later by confirm(), post() and handleResult(), so check() must
     * run before a submit.
     */
    String realName, phone, pwd, rePwd, mCaptureCode, url;
    User2 user2;
    /**
     * Created for each code request; captureError() and onDestroy() cancel it.
     */
    private Timer mTimer;
    // 获验证码的按钮上显示的默认时间
    private static int default_capture_code_time = 60;

    /**
     * Adds no message handling; it is only used to post the delayed scroll below.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);
        initView();
        addListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the info screen closes this one; any other result leaves
        // registration open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void initView() {
        httpApi = new HttpApi(this);
        nameEt = (EditText) findViewById(R.id.register_user_name);
        phoneEt = (EditText) findViewById(R.id.register_user_telephone);
        mCaptureCodeEt = (EditText) findViewById(R.id.register_capture_code);
        mGetmCaptureCodeTv = (TextView) findViewById(R.id.get_capture_code);
        mCaptureCodeTime = (TextView) findViewById(R.id.capture_code_time);
        pwdEt = (EditText) findViewById(R.id.register_user_password);
        rePwdEt = (EditText) findViewById(R.id.register_confirm_user_password);
        allLl = (RelativeLayout) findViewById(R.id.register_layout_ll);
        gouIv = (ImageView) findViewById(R.id.register_gou_iv);
        useTv = (TextView) findViewById(R.id.register_use_tv);
        cancelBtn = (ImageButton) findViewById(R.id.register_back_btn);
        confirmBtn = (Button) findViewById(R.id.register_confirm_btn);
        sl = (ScrollView) findViewById(R.id.register_sl);
    }

    private void addListener() {
        gouIv.setOnClickListener(this);
        useTv.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        allLl.setOnClickListener(this);
        mGetmCaptureCodeTv.setOnClickListener(this);
        rePwdEt.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // After 300 ms the ScrollView is scrolled by its own height toward the bottom, so
                // the confirm-password area stays in view.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        sl.scrollTo(0, sl.getHeight());
                    }
                }, 300);
                // Returning false leaves the touch unconsumed, so the EditText still takes focus
                // and places its cursor.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the background hides the soft keyboard.
            case R.id.register_layout_ll:
                ImeHeper.hideIme(this, allLl);
                break;
            case R.id.register_back_btn:
                finish();
                break;
            case R.id.get_capture_code:
                // 获取验证码
                getValidateCode();
                break;

            case R.id.register_gou_iv:
                gouLis(v);
                break;
            case R.id.register_use_tv:
                Intent intent = new Intent(this,CommanWebViewActivity.class);
                intent.putExtra("title",getResources().getString(R.string.register_use_tip));
                intent.putExtra("url", USE_URL);
                startActivity(intent);
                break;
            case R.id.register_confirm_btn:
                // Nothing is sent unless every field passes validation.
                if (check()) {
                    confirm();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
        // The counter is static and shared across instances, so it is reset here so that a new
        // screen counts down from 60.
        default_capture_code_time = 60;
    }

    /**
     * 控制用户是否同意协议
     * 
     * @param v
     */
    private void gouLis(View v) {
        // The tag holds the agreement state, "1" for agreed and "0" for not. Each tap flips it and
        // enables confirm only when agreed.
        if (((String) v.getTag()).equals("1")) {
            gouIv.setImageResource(R.drawable.lr_not_selected_btn);
            gouIv.setTag("0");
            confirmBtn.setEnabled(false);
            confirmBtn.setTextColor(Color.GRAY);
        } else {
            gouIv.setImageResource(R.drawable.lr_selected_btn);
            gouIv.setTag("1");
            confirmBtn.setEnabled(true);
            confirmBtn.setTextColor(Color.parseColor("#00ce6f"));
        }

    }

    /**
     * 获取验证码
     */
    private void getValidateCode() {
        // Only emptiness and length are checked. For example, a 10-character entry such as
        // "1380013800" is rejected, and the characters are not checked to be digits.
        String phone = phoneEt.getText().toString();
        // 请输入手机号码
        if (TextUtils.isEmpty(phone)) {
            CustomToast.toast(this, R.string.register_phone_tip);
        }
        // 请输入正确的手机号码
        else if (phone.length() != 11) {
            CustomToast.toast(this, R.string.register_phone_invalidate_tip);
        } else {
            String validateUrl = HttpParameters.getValidateCode(phone);
            doGetVidateCodeRequest(validateUrl);
        }
    }

    /**
     * 确认提交
     */
    private void confirm() {
        /* 隐藏键盘 */
        ImeHeper.hideIme(this, allLl);
        /* 显示进度 */
        showProgressDialog(R.string.register_zhuce_tip);
        // The name, phone and code go into the URL; the password is sent in the POST body instead.
        url = HttpParameters.saveUserRegisterV4(realName, phone, mCaptureCode);
        // The request runs off the main thread because Android forbids network access on it.
        new Thread(new Runnable() {

            @Override
            public void run() {
                post();
            }
        }).start();
    }

    private void doGetVidateCodeRequest(final String validateUrl) {
        mCaptureCodeTime.setVisibility(View.VISIBLE);
        // Ticks run on the UI thread every 1000 ms starting immediately. The first tick shows
        // "(60)" and leaves 59. The tick that shows "(1)" leaves 0, so it stops the timer,
        // re-enables the button, hides the counter and resets it to 60.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mGetmCaptureCodeTv.setEnabled(false);
                        mCaptureCodeTime.setText("(" + default_capture_code_time-- + ")");
                        if (default_capture_code_time <= 0) {
                            mTimer.cancel();
                            mGetmCaptureCodeTv.setEnabled(true);
                            mCaptureCodeTime.setVisibility(View.GONE);
                            default_capture_code_time = 60;
                        }
                    }
                });
            }
        }, 0, 1000);

        // The code request runs in parallel with the countdown, which keeps running unless
        // handleCaptureResult reports a failure.
        new Thread(new Runnable() {

            @Override
            public void run() {
                RegisterUserResult result = httpApi.doGetRequest(validateUrl, RegisterUserResult.class,false, false);
                handleCaptureResult(result);
            }
        }).start();
    }

    /**
     * 用户注册请求服务端
     */
    private void post() {
        // Spring's multi-value map holds the form body.
        MultiValueMap<String, String> body = new LinkedMultiValueMap<String, String>();
        body.add("password", pwd);
        RegisterUserResult result = httpApi.doPostRequest(url, body, RegisterUserResult.class,
                false, false);
        // The dialog is dismissed whatever the outcome, including a null result.
        dismissProgressDialog();
        handleResult(result);

    }

    private void handleResult(final RegisterUserResult result) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A null result, meaning the request failed, shows no message.
                if (result != null) {
                    final String rlt = result.getResult();
                    // Only the exact string "success" counts as registered. The phone and password
                    // are then passed to the info screen with request code 0, which
                    // onActivityResult handles.
                    if (!TextUtils.isEmpty(rlt) && rlt.equals("success")) {
                        // 注册成功
                        T.showLong(RegisterActivity.this, R.string.register_success_tip);
                        Intent intent = new Intent(RegisterActivity.this,
                                RegisterUserInfoActivity.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("pwd", pwd);
                        startActivityForResult(intent, 0);
                    } else {
                        // Any other result shows the server's error message and keeps the screen
                        // open.
                        T.showLong(RegisterActivity.this, result.getErrormsg());
                    }
                }
            }
        });

    }

    private void handleCaptureResult(final RegisterUserResult result) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A null result or an "error" result ends the countdown early through
                // captureError(). Any other result lets it keep running.
                if (result == null) {
                    // 服务器连接失败
                    T.showLong(RegisterActivity.this, R.string.exception_not_responding);
                    captureError();
                } else {
                    final String rlt = result.getResult();
                    if (!TextUtils.isEmpty(rlt) && rlt.equals("error")) {
                        T.showLong(RegisterActivity.this, result.getErrormsg());
                        captureError();
                    }
                }
            }
        });

    }

    /**
     * Copies all inputs into fields, then tests rules in order: name, phone present, phone length
     * 11, code, password, repeat password, and match. The first rule that fails shows a toast and
     * returns false.
     */
    private boolean check() {
        realName = nameEt.getText().toString();
        phone = phoneEt.getText().toString();
        mCaptureCode = mCaptureCodeEt.getText().toString();
        pwd = pwdEt.getText().toString();
        rePwd = rePwdEt.getText().toString();
        // 请输入真实姓名
        if (TextUtils.isEmpty(realName)) {
            CustomToast.toast(this, R.string.register_name_tip);
            return false;
            // 请输入手机号码
        } else if (TextUtils.isEmpty(phone)) {
            CustomToast.toast(this, R.string.register_phone_tip);
            return false;
            // 请输入正确的手机号码
        } else if (phone.length() != 11) {
            CustomToast.toast(this, R.string.register_phone_invalidate_tip);
            return false;
            // 请输入验证码
        } else if (TextUtils.isEmpty(mCaptureCode)) {
            CustomToast.toast(this, R.string.capture_code_tip);
            return false;
        } else if (TextUtils.isEmpty(pwd)) {
            CustomToast.toast(this, R.string.register_pwd_tip);
            return false;
        } else if (TextUtils.isEmpty(rePwd)) {
            CustomToast.toast(this, R.string.register_pwd_tip);
            return false;
            // 请确认密码
        } else if (!pwd.equals(rePwd)) {
            CustomToast.toast(this, R.string.register_queren_pwd_tip);
            return false;
        }
        return true;

    }

    /**
     * Does nothing if no code has been requested yet, because then no timer exists.
     */
    private void captureError() {
        if (mTimer != null) {
            mTimer.cancel();
            mCaptureCodeTime.setVisibility(View.GONE);
            mGetmCaptureCodeTv.setEnabled(true);
            default_capture_code_time = 60;
        }
    }

}
