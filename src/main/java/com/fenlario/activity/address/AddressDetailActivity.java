/*
 * Shows one contact, passed in the launching Intent as a serialized Member, by filling the detail
 * layout's text views and wiring its buttons to call, send a text message, send email, open a
 * chat, open the person page or list groups. onCreate reads the member before any init method
 * runs, because every view and listener reads that field. initPopupWindow builds the popup that
 * the title bar's right button shows. Text message, email and WeChat actions build a text card
 * from one Member's fields plus the company name of the Member held by Global. convert turns null
 * or empty fields into "".
 */
package com.fenlario.activity.address;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.Global;
import com.fenlario.activity.address.model.Member;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.common.entity.UserGroup;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.ImageConverter;
import com.fenlario.common.utils.PhotoCache;
import com.fenlario.common.utils.WeixinHelper;
import com.tarena.car.R;

import java.util.List;

public class AddressDetailActivity extends BaseActivity {
	private Member member;
	private View allLl;
	private PopupWindow popupWindow;
	private WeixinHelper mWeixin;

	/**
	 * Pairs of string resources: each even index holds a short name and the next odd index holds
	 * the full name that getCompany returns for it.
	 */
	private static final int[] COMPANIES = { R.string.zhihuiyuan_for_short,
			R.string.zhihuiyuan, R.string.yungu_for_short, R.string.yungu,
			R.string.junye_for_short, R.string.junye,
			R.string.yuntu_for_short, R.string.yuntu };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_detail_layout);
		mWeixin = new WeixinHelper(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		// 不会再改变系统加载
		Resources res = getResources();
		// A default Configuration (font scale 1.0, among other defaults) is applied to the
		// Resources before any text is looked up, so lookups below use these values rather than
		// the device's current settings.
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());

		// Read before the init calls below, since initFirstView, the listeners and the popup
		// buttons all dereference it.
		member = (Member) getIntent().getSerializableExtra("member");

		initTopBar();
		initFirstView();
		initPopupWindow();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		return super.dispatchTouchEvent(ev);
	}

	private void initTopBar() {
		// Kept as a field because it is the anchor the popup is shown against.
		allLl = (LinearLayout) findViewById(R.id.address_info_ll);
		TitleBar titleBar = (TitleBar) findViewById(R.id.bar);
		TextView button = titleBar.getRightBtn();
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the popup at the bottom edge of the window with no offset; the popup
				// exists because initPopupWindow runs in onCreate before any tap can arrive.
				popupWindow.showAtLocation(allLl, Gravity.BOTTOM, 0, 0);
			}
		});
	}

	private void initFirstView() {
		Bitmap photo = null;
		ImageView photoIv = (ImageView) findViewById(R.id.address_info_first_photo_iv);
		// The cache key is the attachment base URL joined with the member's relative photo path,
		// so the lookup runs only when both parts exist; on a cache miss the layout's default
		// image stays.
		if (Global.getReadAttachUrl() != null && member != null
				&& !TextUtils.isEmpty(member.getPhotoUrl())) {
			photo = PhotoCache.getFromCache(Global.getReadAttachUrl()
					+ member.getPhotoUrl());
		}
		if (photo != null) {
			photoIv.setImageBitmap(photo);
		}
		photoIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TopicHelper
						.showPersonCenter(AddressDetailActivity.this, member
								.getId());
			}
		});
		View groupLayout = findViewById(R.id.group_layout);
		groupLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AddressDetailActivity.this,
						GroupUserActivity.class);
				// Both group strings are passed on unparsed; GroupUserActivity reads them under
				// these keys.
				intent.putExtra("userGroupStr", member.getUserGroupStr());
				intent.putExtra("invalidUserGroupStr", member
						.getInvalidUserGroupStr());
				startActivity(intent);
			}
		});

		setText(R.id.address_info_first_name_tv, member.getName());
		setText(R.id.address_info_first_job_tv, member.getJob());
		// An empty employee number hides its row instead of showing a blank field.
		if (TextUtils.isEmpty(member.getEmployeeNo())) {
			findViewById(R.id.address_info_first_no_tv).setVisibility(View.GONE);
		} else {
			setText(R.id.address_info_first_no_tv, member.getEmployeeNo());
		}
		setText(R.id.address_info_first_dept_tv, member.getDeptName());
		// An empty mobile, landline or email shows the temp_no placeholder string in place of a
		// blank.
		setText(
				R.id.address_info_first_mobile_tv,
				TextUtils.isEmpty(member.getMobilePhone()) ? getResources()
						.getString(R.string.temp_no) : member.getMobilePhone());
		setText(
				R.id.address_info_first_phone_tv,
				TextUtils.isEmpty(member.getZongjiTelNo()) ? getResources()
						.getString(R.string.temp_no) : member.getZongjiTelNo());
		setText(
				R.id.address_info_first_email_tv,
				TextUtils.isEmpty(member.getMemberEmail()) ? getResources()
						.getString(R.string.temp_no) : member.getMemberEmail());

		setFirstViewListener();

	}

	/**
	 * Joins non-empty group names with commas, adding a comma only once something is already
	 * written, so there is no leading or doubled comma. Example: names "A", "", "B" give "A,B"; a
	 * null or empty list gives "".
	 */
	private String getGroupName(List<UserGroup> userGroups) {
		StringBuffer sb = new StringBuffer();
		if (userGroups != null && userGroups.size() > 0) {
			for (UserGroup userGroup : userGroups) {
				if (!TextUtils.isEmpty(userGroup.getGroupName())) {
					if (sb.length() > 0)
						sb.append(",");
					sb.append(userGroup.getGroupName());
				}
			}
		}
		return sb.toString();
	}

	private void setFirstViewListener() {
		View phoneBtn = findViewById(R.id.address_info_first_mobile_tv);
		phoneBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mobile text view and the mobile icon further down make the same call,
				// passing the number in both argument positions.
				AddressInfoHelper.call(AddressDetailActivity.this, member
						.getMobilePhone(), member.getMobilePhone()); // 拨打电话
			}
		});

		View extNumLl = findViewById(R.id.address_info_first_phone_iv);
		extNumLl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String seatNum = member.getZongjiTelNo();
				// An empty landline shows an error toast instead of calling.
				if (!TextUtils.isEmpty(seatNum)) {
					AddressInfoHelper.call(AddressDetailActivity.this,
							R.string.msg_call_tel, seatNum);
				} else {
					CustomToast.toast(AddressDetailActivity.this,
							R.string.tel_num_error_tip);
				}
			}
		});

		View mobibeLl = findViewById(R.id.mobile_iv);
		mobibeLl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AddressInfoHelper.call(AddressDetailActivity.this, member
						.getMobilePhone(), member.getMobilePhone()); // 拨打电话
			}
		});

		View msgLl = findViewById(R.id.message_iv);
		// 发送短信
		msgLl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Recipient is this contact's mobile, but the card in the body describes the
				// Member held by Global, not this contact.
				smsTo(member.getMobilePhone(), Global.getMember());
			}
		});

		View emailLl = findViewById(R.id.address_info_first_email_iv);
		emailLl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mailTo(member.getMemberEmail(), Global.getMember());
			}
		});

		View chatBtn = findViewById(R.id.chat_btn);
		chatBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入聊天页面
				Intent intent = new Intent(AddressDetailActivity.this,
						ChatActivity.class);
				// ChatActivity reads these three extras under these exact keys.
				intent.putExtra("chatType", 1);
				intent.putExtra("userId", member.getUserId());
				intent.putExtra("username", member.getName());
				startActivity(intent);
			}
		});
	}

	private void initPopupWindow() {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = mLayoutInflater.inflate(
				R.layout.address_info_popupwindow_layout, null, true);
		// Width -1 is MATCH_PARENT, so the menu spans the window; the final true makes the popup
		// focusable.
		popupWindow = new PopupWindow(menuView, -1, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		// A background drawable, here fully transparent, is what lets the outside-touch setting
		// dismiss the popup on older platform versions.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setAnimationStyle(R.style.PopupAnimation);

		popupWindow.setOutsideTouchable(true);
		popupWindow.update();

		TextView msgBtn = (TextView) menuView
				.findViewById(R.id.address_info_popup_message_btn);
		msgBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null recipient leaves the address empty so the user picks one; the body is
				// this contact's card, forwarding it to someone else.
				smsTo(null, member);
			}
		});

		TextView emailBtn = (TextView) menuView
				.findViewById(R.id.address_info_popup_email_btn);
		emailBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mailTo(null, member);
			}
		});

		TextView weixinBtn = (TextView) menuView
				.findViewById(R.id.address_info_popup_weixin_btn);
		weixinBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				weixinTo(member);
			}
		});

		// 添加到手机联系人
		TextView addLocalBtn = (TextView) menuView
				.findViewById(R.id.address_info_popup_addLocal_btn);
		addLocalBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissed first so the popup is closed before export starts.
				popupWindow.dismiss();
				AddressTabFragment.exportToContacts(AddressDetailActivity.this,
						member);
			}
		});

		TextView cancelBtn = (TextView) menuView
				.findViewById(R.id.address_info_popup_cancel_btn);
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Permission here means the Member held by Global and the given member have equal company ids.
	 */
	private boolean hasPermit(Member member) {
		Member currentMember = Global.getMember();
		return currentMember.getCompId().equals(member.getCompId());
	}

	private void showPersonalShare(Member member) {
		if (hasPermit(member)) {
			String userId = String.valueOf(member.getId());
			String picUrl = Global.getReadAttachUrl() + member.getPhotoUrl();
			showPersonalShare(userId, member.getName(), picUrl);
		} else {
			CustomToast
					.toast(AddressDetailActivity.this, R.string.msg_no_address_permmit);
		}
	}

	private void showPersonalShare(String userId, String userFullname,
			String picUrl) {
	}

	private void smsTo(String phone, Member member) {
		Uri uri;
		// An empty phone gives "smsto:" with no recipient, which still opens a composer with the
		// body filled in.
		if (!TextUtils.isEmpty(phone)) {
			uri = Uri.parse("smsto:" + phone);
		} else {
			uri = Uri.parse("smsto:");
		}

		String body = getSmsBody(member);

		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", body);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		// The transition runs whether or not an activity was started.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	private void mailTo(String address, Member member) {
		Uri uri;
		if (!TextUtils.isEmpty(address)) {
			uri = Uri.parse("mailto:" + address);
		} else {
			uri = Uri.parse("mailto:");
		}
		String body = getEmailBody(member);
		Intent data = new Intent(Intent.ACTION_SENDTO, uri);
		// The subject is set to an empty string; only the body carries the card.
		data.putExtra(Intent.EXTRA_SUBJECT, "");
		data.putExtra(Intent.EXTRA_TEXT, body);
		try {
			startActivity(data);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			// Unlike smsTo, a missing mail app shows a toast.
			CustomToast.toast(AddressDetailActivity.this, R.string.email_error_tip);
		}
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	private void weixinTo(Member member) {
		// Checked first so sendReq is only reached when the helper reports WeChat installed.
		if (!mWeixin.isInstalled()) {
			CustomToast.toast(AddressDetailActivity.this, R.string.weixin_error_tip);
		} else {
			// The title is the company of the Member held by Global; the body puts name and job on
			// one line, then mobile, then email.
			String title = convert(Global.getMember().getCompanyName());
			StringBuilder body = new StringBuilder();
			// 姓名和职位在同一行
			body.append(convert(member.getName())).append("  ").append(
					convert(member.getJob()));
			body.append("\n");
			body.append(convert(member.getMobilePhone())).append("\n").append(
					convert(member.getMemberEmail()));
			// Uses the same cache key as initFirstView; on a cache miss image stays null and the
			// share is sent without a thumbnail.
			Bitmap photo = PhotoCache.getFromCache(Global.getReadAttachUrl()
					+ member.getPhotoUrl());
			byte[] image = null;
			if (photo != null) {
				// The cached photo is converted to bytes at 80 by 80 before being attached.
				image = ImageConverter.toBytes(photo, 80, 80);
			}
			// Both ids are turned into strings by concatenation with "".
			mWeixin.sendReq(member.getId() + "",
					member.getDeptId() + "", title, body.toString(), image);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	}

	private String getSmsBody(Member member) {
		// Five placeholders filled in order with name, job, mobile, email and company name, each
		// on its own line, followed by a fixed signature line and a dashed separator.
		String s = "%s\n%s\n%s\n%s\n%s\n发自\"企业社区\"\n------------------\n";

		return String.format(s, convert(member.getName()), convert(member
				.getJob()), convert(member.getMobilePhone()),
				convert(member.getMemberEmail()), convert(Global.getMember()
						.getCompanyName()));
	}

	/**
	 * Same five fields as the text message, newline separated, ending with a fixed signature line
	 * and no trailing newline or separator.
	 */
	private String getEmailBody(Member member) {
		return new StringBuilder().append(convert(member.getName())).append(
				"\n").append(convert(member.getJob())).append("\n").append(
				convert(member.getMobilePhone())).append("\n").append(
				convert(member.getMemberEmail())).append("\n").append(
				convert(Global.getMember().getCompanyName())).append("\n")
				.append("邮件发自\"企业社区\"").toString();
	}

	/**
	 * Walks the pairs in COMPANIES and swaps a matching short name for its full name. Example: a
	 * department equal to the string at index 2 returns the string at index 3; a null or unmatched
	 * value comes back unchanged.
	 */
	String getCompany(String department) {
		Resources resources = getResources();
		for (int i = 0; i < COMPANIES.length / 2; i++) {
			if (department != null
					&& department.equals(resources
							.getString(COMPANIES[i * 2]))) {
				department = resources.getString(COMPANIES[i * 2 + 1]);
				break;
			}
		}
		return department;
	}

	private void setText(int id, CharSequence text) {
		View view = findViewById(id);
		// Views that are not TextViews are skipped silently; null text becomes "" through the
		// CharSequence overload of convert.
		if (view instanceof TextView) {
			((TextView) view).setText(convert(text));
		}
	}

	/**
	 * Two overloads so String callers keep a String result for format and append, while setText
	 * passes any CharSequence.
	 */
	private String convert(String str) {
		return TextUtils.isEmpty(str) ? "" : str;
	}

	private CharSequence convert(CharSequence str) {
		return TextUtils.isEmpty(str) ? "" : str;
	}

	private String getCompanyName(Member member) {
		// The company name is looked up in Global by the member's company id.
		return Global.getCompanyName(member.getCompId());
	}

}
