/*
 * Offers two buttons that share a fixed title, description and the app icon through WeixinHelper:
 * one sends to a WeChat friend, the other to Moments. onClick maps each button to the flag passed
 * to weixinTo and stores the outcome in sent.
 */
package com.fenlario.activity.topic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.ImageConverter;
import com.fenlario.common.utils.WeixinHelper;
import com.tarena.car.R;

public class RecommendAppActivity extends Activity implements View.OnClickListener{
	private WeixinHelper mWeixin;
	/**
	 * Outcome of the most recent share attempt, as reported by weixinTo.
	 */
	private boolean sent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommen_app_layout);
		initView();
	}

	private void initView() {
		mWeixin = new WeixinHelper(this);
		findViewById(R.id.layout_wxfriendCircle).setOnClickListener(this);
		findViewById(R.id.layout_wxfriend).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_wxfriendCircle:
			sent = weixinTo(2);
			break;

		case R.id.layout_wxfriend:
			sent = weixinTo(1);
			break;
		}
	}

	/**
	 * 通过微信分享
	 * 
	 * @param flag
	 *            1=微信好友，2=朋友圈
	 */
	private boolean weixinTo(int flag) {
		// If WeChat is not installed, it shows a toast and reports failure before building the
		// message.
		if (!mWeixin.isInstalled()) {
			CustomToast.toast(this, R.string.weixin_error_tip);
			return false;
		}

		String title = getResources().getString(R.string.wx_friend_title);
		String description = getResources().getString(R.string.wx_friend_content);
		Bitmap photo = BitmapFactory.decodeResource(getResources(), R.drawable.application_icon);
		byte[] photoBytes = null;
		// If the icon fails to decode, null bytes are passed to sendToWxF.
		if (photo != null) {
			photoBytes = ImageConverter.toBytes(photo, 80, 80);
		} 
		boolean result = mWeixin.sendToWxF(title, description, photoBytes, flag);
		// Applies the slide transition right after the share is handed off.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		return result;
	}

}
