/*
 * Shows the current member's profile and lets the user replace the picture. The avatar loads from
 * the "img_url" extra, and the text fields come from Global.getMember(), with a placeholder for
 * empty values. Tapping the info row opens a bottom popup whose buttons start ChangeCoverActivity
 * from the album or the camera. On RESULT_OK the avatar reloads from the member's photo url and a
 * flag is set through Global. The finish override sets a RESULT_OK result before closing.
 */
package com.fenlario.activity.topic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlario.activity.Global;
import com.fenlario.activity.address.model.Member;
import com.fenlario.activity.pictrue.ChangeCoverActivity;
import com.fenlario.common.utils.HttpPhotoAsyncTask;
import com.tarena.car.R;

public class UserDetailInfoActivity extends Activity implements View.OnClickListener {

	public final int MESSAGE_TYPE_PERSONIMAGE = 1;
	
	private ImageView personAvatar;
	private Member m;
	private String mCurrentPhotoPath;
	private PopupWindow  popupWindow;
	private TextView cancelBtnMe;
	private TextView deleteBtn ;
	private TextView hrefBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_detail_info_layout);
		initTopBar();
		initView();
	}
	
	private void initTopBar(){
		ImageView mIvLeft = ((ImageView)findViewById(R.id.iv_left));
		mIvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void initView(){
		String imgUrl = getIntent().getStringExtra("img_url");
		personAvatar = ((ImageView)findViewById(R.id.iv_person_avatar));

		// Loading is skipped when the extra is absent or empty, and the image view keeps its
		// layout default.
		if(!TextUtils.isEmpty(imgUrl)){
			HttpPhotoAsyncTask threadImageTask = new HttpPhotoAsyncTask(MESSAGE_TYPE_PERSONIMAGE, 0f);
			threadImageTask.load(personAvatar, imgUrl);
		}

		m = Global.getMember();
		// If no member is stored, the fields keep their layout text.
		if (m != null) {
			setText(R.id.user_detail_info_name_tv, getText(m.getName()));
			setText(R.id.user_email_tv, getText(m.getMemberEmail()));
			setText(R.id.user_mobile_tv, getText(m.getMobilePhone()));
			setText(R.id.user_phone_tv, getText(m.getZhiboTelNo()));
			setText(R.id.user_dept_tv, getText(m.getDeptName()));
			setText(R.id.user_pos_tv, getText(m.getJob()));
			setText(R.id.user_birthday_tv,getText(m.getBirthday()));
		}


		View personDetailInfo = findViewById(R.id.layout_person_info);
		personDetailInfo.setOnClickListener(this);
		initPopupWindow();
		
	}

	/**
	 * Null or empty values become the placeholder "暂无"; any other string passes through unchanged.
	 */
	private String getText(String txt) {
		if (TextUtils.isEmpty(txt)) {
			return "暂无";
		}
		return txt;
	}

	private void initPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.delete_reply_popupwindow_layout, null, true);
		popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that outside touches and the back key can dismiss this
		// focusable popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();

		// The popup's buttons are relabelled later in onClick; at this point only cancel gets a
		// handler, which dismisses.
		cancelBtnMe = (TextView) menuView.findViewById(R.id.btn_cancle);
		deleteBtn = (TextView) menuView.findViewById(R.id.btn_delete_reply);
		hrefBtn = (TextView) menuView.findViewById(R.id.btn_href);


		cancelBtnMe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
	}


	/**
	 * 设置对应控件的文字
	 */
	private void setText(int id, CharSequence message) {
		// Ids missing from the layout, or views that are not TextViews, are ignored without error.
		View view = findViewById(id);
		if (view != null && (view instanceof TextView)) {
			TextView text = (TextView) view;

			text.setText(message);
		}
	}


	/**
	 * change cover avatar
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Both request codes are handled alike. Any other result code, cancel included, leaves the
		// avatar unchanged and skips the super call.
		if (resultCode == RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			m = Global.getMember();
			if (m != null) {
				// A placeholder shows while the new photo loads from the attach base url joined
				// with the member's photo path.
				personAvatar.setImageResource(R.drawable.default_circle);
				HttpPhotoAsyncTask threadImageTask = new HttpPhotoAsyncTask(MESSAGE_TYPE_PERSONIMAGE, 0f);
				threadImageTask.load(personAvatar, Global.getReadAttachUrl() + m.getPhotoUrl());
			}

			Global.setNeedChangeAvatar(this, true);
		} 
	}

	private void finishDataHandle() {
		Intent intent = new Intent();
		intent.putExtra("currentPhotoPath", mCurrentPhotoPath);
		setResult(RESULT_OK, intent);
	}

	/**
	 * Because finish is overridden, both the top bar button and the default back handling return
	 * RESULT_OK with the "currentPhotoPath" extra.
	 */
	@Override
	public void finish() {
		finishDataHandle();
		super.finish();
	}

	private int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.layout_person_info:
		{
			// The album button is made visible and given its listener only the first time; the
			// camera button is relabelled and gets a new listener on every tap.
			if (hrefBtn.getVisibility() != View.VISIBLE) {
				hrefBtn.setVisibility(View.VISIBLE);
				hrefBtn.setText(R.string.picture_from_photo);
				hrefBtn.setOnClickListener(new ChangeCoverListener());
			}
			deleteBtn.setText(R.string.picture_from_camera);
			deleteBtn.setOnClickListener(new ChangeCoverListener());
			// Shown at the bottom edge, anchored to layout_fragment_me.
			popupWindow.showAtLocation((View) findViewById(R.id.layout_fragment_me), Gravity.BOTTOM, 0, 0);
		}
			break;
		default:
			break;
		}
	}

	private class ChangeCoverListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Dismisses first so the popup closes whichever option was picked.
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}

			// clickFrom 0 with request code 0 marks the album path, and clickFrom 1 with request
			// code 1 marks the camera path; flag 2 is sent on both.
			switch (v.getId()) {
			case R.id.btn_href: {
				// from albums
				Intent intent = new Intent(UserDetailInfoActivity.this, ChangeCoverActivity.class);
				intent.putExtra("clickFrom", 0);
				intent.putExtra("flag", 2);
				startActivityForResult(intent, 0);
			}
				break;

			case R.id.btn_delete_reply: {
				// from camera
				Intent intent = new Intent(UserDetailInfoActivity.this, ChangeCoverActivity.class);
				intent.putExtra("clickFrom", 1);
				intent.putExtra("flag", 2);
				startActivityForResult(intent, 1);
			}
				break;
			default:
				break;
			}
		}
	}
	
}
