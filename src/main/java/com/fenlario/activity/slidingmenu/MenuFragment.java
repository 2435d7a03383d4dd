/*
 * Builds the sliding side menu: it fills a header with the current member's photo, company, name
 * and job taken from Global, and turns taps on the menu rows into screen launches. Most launches
 * go through this fragment's startActivityForResult with codes from SlidingPersonHelper, so their
 * results return to onActivityResult here. Only a successful scan is acted on there, by opening
 * the scanned item's detail screen. The company row instead starts for result from the host
 * activity, so its result goes there.
 */
package com.fenlario.activity.slidingmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mining.app.zxing.MipcaActivityCapture;
import com.fenlario.activity.Global;
import com.fenlario.activity.address.model.Member;
import com.fenlario.activity.setting.CompanyChangeActivity;
import com.fenlario.activity.setting.SettingActivity;
import com.fenlario.activity.topic.CollectionActivity;
import com.fenlario.activity.topic.RecommendAppActivity;
import com.fenlario.activity.topic.ScanHelper;
import com.fenlario.activity.topic.TopicDetailActivity;
import com.fenlario.activity.topic.UserDetailInfoActivity;
import com.fenlario.common.utils.HttpPhotoAsyncTask;
import com.tarena.car.R;

public class MenuFragment extends Fragment implements View.OnClickListener {
	private View mContentView;
	private ImageView personPhotoIv;
	private TextView mCompanyNameTv, personNameTv, personJobTv;
	private Member mMember;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.sliding_menu, container, false);
		// Views are bound and filled before the view is returned, so refreshData must not run
		// before this point or its view fields are still null.
		initData();
		return mContentView;
	}

	private void initData() {

		personPhotoIv = (ImageView) mContentView
				.findViewById(R.id.sliding_person_photo_iv);
		mCompanyNameTv = (TextView) mContentView
				.findViewById(R.id.sliding_company_name_tv);
		personNameTv = (TextView) mContentView
				.findViewById(R.id.sliding_person_name_tv);
		personJobTv = (TextView) mContentView
				.findViewById(R.id.sliding_person_job_tv);
		refreshData();
		mContentView.findViewById(R.id.sliding_person_photo_rl)
				.setOnClickListener(this);
		mContentView.findViewById(R.id.sliding_company_rl)
				.setOnClickListener(this);
		mContentView.findViewById(R.id.sliding_person_info_rl)
				.setOnClickListener(this);
		mContentView.findViewById(R.id.sliding_favorite_rl).setOnClickListener(
				this);
		mContentView.findViewById(R.id.sliding_recommend_app_rl)
				.setOnClickListener(this);
		mContentView.findViewById(R.id.sliding_setting_rl).setOnClickListener(
				this);
		mContentView.findViewById(R.id.layout_scan).setOnClickListener(this);
	}

	
	/**
	 * Maps null or empty text to "", so setText never receives null.
	 */
	private String getText(String orignal){
		return TextUtils.isEmpty(orignal)?"":orignal;
	}
	
	
	/**
	 * @Description:刷新用户信息
	 * @return void
	 */
	public void refreshData() {
		// Reads the member afresh on every call, so calling it again updates the header; when no
		// member exists, the views keep whatever they showed before.
		mMember = Global.getMember();
		if (mMember != null) {
			// The default image is set first so it shows while the photo loads.
			personPhotoIv.setImageResource(R.drawable.default_circle);
			HttpPhotoAsyncTask hpt = new HttpPhotoAsyncTask(1, 0.0F);
			// The URL is the attach base followed by the member's photo path; for example, base B
			// and path p.jpg give Bp.jpg, and a null part becomes the text "null".
			hpt.load(personPhotoIv,
					new StringBuilder(String.valueOf(Global.getReadAttachUrl())).append(
							mMember.getPhotoUrl()).toString());
			// Gives the same result as getText for a null or empty company name.
			mCompanyNameTv.setText((mMember.getCompanyName() == null) ? ""
					: mMember.getCompanyName());
			personNameTv.setText(getText(mMember.getName()));
			personJobTv.setText(getText(mMember.getPostName()));

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.layout_scan:
			Intent intentScan = new Intent();
			intentScan.setClass(getActivity(), MipcaActivityCapture.class);
			intentScan.putExtra(ScanHelper.TYPE_OF_SCAN,ScanHelper.VALUE_OF_HUODONG);
			startActivityForResult(intentScan, SlidingPersonHelper.REQUEST_CODE_SCAN);
			getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;

		case R.id.sliding_person_photo_rl:

			// The photo and info rows open the same detail screen with the same img_url extra, and
			// both do nothing when no member is loaded, since building the URL needs one.
			if (Global.getMember() == null) {
				break;
			}
			Intent intent = new Intent(getActivity(), UserDetailInfoActivity.class);
			intent.putExtra("img_url", new StringBuilder(String.valueOf(Global
					.getReadAttachUrl())).append(Global
					.getMember().getPhotoUrl()).toString());
			startActivityForResult(intent,
					SlidingPersonHelper.REQUEST_CODE_PERSON_INFO);

			getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
			
		case R.id.sliding_company_rl:
			Intent intentCompany = new Intent(getActivity(), CompanyChangeActivity.class);
			// Started from the host activity, so the result is delivered to that activity, not to
			// onActivityResult in this fragment.
			getActivity().startActivityForResult(intentCompany,
					SlidingPersonHelper.REQUEST_CODE_CHANGE_COMPANY);

			getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;

		case R.id.sliding_person_info_rl:
			if (Global.getMember() == null) {
				break;
			}
			Intent personInfoIntent = new Intent(getActivity(),
					UserDetailInfoActivity.class);
			personInfoIntent.putExtra("img_url", new StringBuilder(String.valueOf(Global
					.getReadAttachUrl())).append(Global
							.getMember().getPhotoUrl()).toString());
			startActivityForResult(personInfoIntent,
					SlidingPersonHelper.REQUEST_CODE_PERSON_INFO);

			getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;

		case R.id.sliding_favorite_rl:

			Intent intentColl = new Intent(getActivity(),
					CollectionActivity.class);
			// Favorites and recommended apps are started without a result, so nothing comes back
			// here.
			startActivity(intentColl);
			
			getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;

		case R.id.sliding_recommend_app_rl:

			Intent intentRecommend = new Intent(getActivity(),
					RecommendAppActivity.class);
			startActivity(intentRecommend);
			getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;

		case R.id.sliding_setting_rl:
			Intent intentSetting = new Intent(getActivity(),
					SettingActivity.class);
			startActivityForResult(intentSetting,
					SlidingPersonHelper.REQUEST_CODE_SETTING);
			getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a scan that returned RESULT_OK is handled; a cancelled scan and the other request
		// codes are ignored here.
		super.onActivityResult(requestCode, resultCode, data);
		// 扫描活动二维码（内容为活动id）：打开该活动详情，在那里报名
		if (requestCode == SlidingPersonHelper.REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
			intent.putExtra("topic_ID", data.getStringExtra(MipcaActivityCapture.EXTRA_RESULT));
			intent.putExtra("topic_type", 3);
			startActivity(intent);
		}
	}

}
