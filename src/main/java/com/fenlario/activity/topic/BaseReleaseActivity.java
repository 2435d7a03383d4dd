/*
 * Shared base for the topic-posting screens: it inflates one release layout, binds its widgets in
 * initView and sends every click through one onClick switch to the time pickers, the activity-type
 * list, the visibility picker, the contact picker, cancel, or the subclass's send. Contact-picker
 * results return through onActivityResult to onPersonsSelected, which uses handleAtInfo to build
 * @-prefixes and records ids and names in four parallel lists. onKeyAtMember shrinks those lists
 * when a mention is deleted, and getExclude turns them into the exclusion string for the next
 * picker launch. Leaving with text or more than one grid entry asks for confirmation first.
 */
package com.fenlario.activity.topic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.Global;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.address.AddressActivity;
import com.fenlario.common.ITopicListDialogListener;
import com.fenlario.common.entity.AtEntity;
import com.fenlario.common.entity.ForwardMember;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.HuoDongType;
import com.fenlario.common.entity.HuoDongTypeResult;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.exception.NetworkState;
import com.fenlario.common.ui.widget.ShareGridView;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.StringFormatters;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses supply checkInput and send; the widget fields are only usable after initView, which
 * onCreate runs after setting the layout.
 */
public abstract class BaseReleaseActivity extends BaseActivity implements
		View.OnClickListener, ITopicListDialogListener {

	protected ShareGridView mTopicGridView;
	private InputMethodManager mInputManager;

	protected TextView mTopicTitleTv;
	protected View line1;
	protected EditText mTopicContentEt;
	protected View line4;
	protected View line5;
	protected View line6;
	protected View line7;
	protected View line8;
	protected View line9;
	protected View line10;
	protected View line11;
	protected View line12;
	protected View line13;
	protected View line14;

	protected View mHuodongTypeView;
	protected TextView mHuodongTypeResult;

	protected EditText mHuodongAddressEt;

	protected View mStartTimeLayout;
	protected TextView mStartTimeResultTv;

	protected View mEndTimeLayout;
	protected TextView mEndTimeResultTv;

	private AlertDialog alertDialog;
	private TextView mTitleTv;
	/**
	 * TYPE_OF_HUODONG tags the list dialog and is matched in onListItemSelected; the REQUEST_
	 * codes are separate and only steer onActivityResult, so sharing the value 1 causes no clash.
	 */
	private static final int TYPE_OF_HUODONG = 1;
	private static final int TYPE_OF_REMIND_TIME = 2;
	private static final int REQUEST_REMINDE = 1;
	private static final int REQUEST_VISUAL = 2;
	/**
	 * Text of the field captured just before each edit, so onKeyAtMember can parse the text as it
	 * was before a delete removed a character.
	 */
	private String mContent;
	protected Group<ForwardMember> snsDscsFwdMbr = new Group<ForwardMember>();
	private String mFMbr = "";
	private String mFOrgan = "";
	protected View mVisualView;
	protected TextView mVisualResult;
	protected View visibleLine;
	private View netStateView;
	/**
	 * Parallel lists: index i of mIdList belongs to index i of mMemberNameList, and likewise for
	 * the two organ lists; removal by the name's index keeps each pair aligned.
	 */
	protected ArrayList<String> mIdList = new ArrayList<String>();
	protected ArrayList<String> mOrganIdList = new ArrayList<String>();
	protected ArrayList<String> mMemberNameList = new ArrayList<String>();
	protected ArrayList<String> mOrganNameList = new ArrayList<String>();
	/**
	 * Comma-joined group ids, set by onVisualSelected only when the visibility result is type 1.
	 */
	protected String groupIds = "";
	/**
	 * Starts at 2, which is also the fallback when the visibility result carries no type.
	 */
	protected int visualType = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_release_layout);
		// Sends a media-mounted broadcast for the external storage root; any failure is only
		// logged and does not stop the screen.
		scanSdCard();
		if (!NetworkState.checkNetWorkState(this)) {
			showCustomViewCrouton();
		}
		mInputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		initView();
	}

	private void scanSdCard() {
		try {
			Intent musicIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
			Uri uri = Uri.parse("file://"
					+ Environment.getExternalStorageDirectory());
			musicIntent.setData(uri);
			sendBroadcast(musicIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only valid after initView has assigned mTitleTv.
	 */
	protected void setTopbarTitle(int titleResId) {
		mTitleTv.setText(titleResId);
	}

	protected void initView() {
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		findViewById(R.id.share_release_btn).setOnClickListener(this);
		findViewById(R.id.share_release_cancel_btn).setOnClickListener(this);

		// 转发广播内容相关控件
		mTopicContentEt = (EditText) findViewById(R.id.topic_content_et);
		mTopicContentEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// beforeTextChanged fires before the field changes, so mContent holds the pre-edit
				// text when the delete key's up event arrives.
				mContent = mTopicContentEt.getText().toString();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mTopicContentEt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// A true result consumes the key event so the field does not handle it further.
				return onKeyAtMember(keyCode, event);
			}
		});
		findViewById(R.id.tv_remind).setOnClickListener(this);
		mVisualView = findViewById(R.id.layout_visual_type);
		mVisualResult = (TextView) findViewById(R.id.tv_visual_result);
		mVisualView.setOnClickListener(this);
		mTopicGridView = (ShareGridView) findViewById(R.id.topic_release_gv);

		mHuodongTypeView = findViewById(R.id.layout_huodong_type);
		mHuodongTypeResult = (TextView) findViewById(R.id.tv_huodong_type_result);

		mTopicTitleTv = (TextView) findViewById(R.id.topic_title_tv);

		mHuodongAddressEt = (EditText) findViewById(R.id.huodong_address);

		mStartTimeLayout = findViewById(R.id.layout_start_time);
		mEndTimeLayout = findViewById(R.id.layout_end_time);

		mStartTimeResultTv = (TextView) findViewById(R.id.tv_start_time_result);
		mEndTimeResultTv = (TextView) findViewById(R.id.tv_end_time_result);

		line4 = findViewById(R.id.release_line4);
		line5 = findViewById(R.id.release_line5);
		line6 = findViewById(R.id.release_line6);
		line7 = findViewById(R.id.release_line7);
		line8 = findViewById(R.id.release_line8);
		line9 = findViewById(R.id.release_line9);
		line10 = findViewById(R.id.release_line10);
		line11 = findViewById(R.id.release_line11);
		line13 = findViewById(R.id.release_line13);
		visibleLine = findViewById(R.id.release_line_layout_visual_start);
		line14 = findViewById(R.id.above_gv_line);

		// 事件
		mHuodongTypeView.setOnClickListener(this);
		mStartTimeLayout.setOnClickListener(this);
		mEndTimeLayout.setOnClickListener(this);
	}

	/**
	 * The dialog is built only on the first call and then reused, so title and message arguments
	 * of later calls have no effect.
	 */
	private void showDialog(int titleResId, int contentResId) {
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(BaseReleaseActivity.this)
					.setTitle(titleResId)
					.setMessage(contentResId)
					.setNegativeButton(R.string.cancle,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Positive button dismisses and finishes with the slide
									// animation; the negative button only dismisses and stays on
									// the screen.
									dialog.dismiss();
									BaseReleaseActivity.this.finish();
									BaseReleaseActivity.this
											.overridePendingTransition(
													R.anim.push_left_in,
													R.anim.push_right_out);
								}
							}).create();
		}
		alertDialog.show();
	}

	/**
	 * 显示没有网络Crouton
	 */
	private void showCustomViewCrouton() {
		netStateView = findViewById(R.id.share_view_group);
		netStateView.findViewById(R.id.share_no_network_view_btn)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toNetWorkSetting();
					}
				});
		netStateView.setVisibility(View.VISIBLE);
		netStateView.setFocusable(true);
		// View.findViewById returns the view itself when its own id matches, so this listener
		// lands on netStateView.
		netStateView.findViewById(R.id.share_view_group).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toNetWorkSetting();
					}
				});
	}

	/**
	 * Counts as unsaved when the text is non-empty or the grid reports more than one entry; with
	 * empty text and exactly one entry the screen closes without asking.
	 */
	@Override
	public void onBackPressed() {
		if (!TextUtils.isEmpty(mTopicContentEt.getText().toString())
				|| mTopicGridView.getImageList().size() > 1) {
			showDialog(R.string.cancle, R.string.cancle_release);
		} else {
			super.onBackPressed();
			BaseReleaseActivity.this.finish();
			BaseReleaseActivity.this.overridePendingTransition(
					R.anim.push_left_in, R.anim.push_right_out);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every return to the screen, so the banner hides once the network is back;
		// netStateView stays null if the banner was never shown.
		if (!NetworkState.checkNetWorkState(this)) {
			showCustomViewCrouton();
		} else {
			if (netStateView != null) {
				netStateView.setVisibility(View.GONE);
				netStateView.setFocusable(false);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 由ShareGridView处理
		mTopicGridView.onResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_REMINDE) {
			onPersonsSelected(data);
		}
		if (requestCode == REQUEST_VISUAL) {
			onVisualSelected(data);
		}
	}

	/**
	 * 处理@人回调事件
	 * 
	 * @param data
	 */
	@SuppressWarnings("unchecked")
	private void onPersonsSelected(Intent data) {
		if (null != data) {
			// 保存被@的人和群的姓名id
			Map<String, String> atMap = new HashMap<String, String>();
			Map<String, String> atOrganMap = new HashMap<String, String>();
			ArrayList<String> IdList = (ArrayList<String>) data
					.getStringArrayListExtra("ids");
			ArrayList<String> NameList = data.getStringArrayListExtra("names");
			ArrayList<String> GroupIdList = data
					.getStringArrayListExtra("groupIds");
			ArrayList<String> GroupNameList = data
					.getStringArrayListExtra("groupNames");
			// 解析编辑框文本
			TopicEntity te = TopicParserUtil.parseAtFormat(mTopicContentEt
					.getText().toString());
			if (te.getSnsDscsForward() == null) {
				te.setSnsDscsForward("");
			}
			// The check is a substring search: with forward part "@Ann " and picked names Ann and
			// Bob, only Bob enters atMap; a name contained in an earlier one's text is skipped as
			// well.
			for (int i = 0; i < IdList.size(); i++) {
				// @人不会重复@和私聊人员重复
				if (te.getSnsDscsForward().indexOf(NameList.get(i)) == -1) {
					atMap.put(IdList.get(i), NameList.get(i));
				}
			}
			for (int i = 0; i < GroupIdList.size(); i++) {
				// @人不会重复@和私聊人员重复
				if (te.getSnsDscsForward().indexOf(GroupNameList.get(i)) == -1) {
					atOrganMap.put(GroupIdList.get(i), GroupNameList.get(i));
				}
			}
			handleAtInfo(atMap, atOrganMap);
			String content = "";
			if (te.getContent() == null) {
				content = "";
			} else {
				content = te.getContent();
			}
			// Example: empty forward part, mFOrgan "@Team " and mFMbr "@Bob " give "@Team @Bob "
			// of length 11, and the colour span runs from 0 to 10, leaving the final space
			// uncoloured.
			if (te.getSnsDscsForward().length() + mFOrgan.length()
					+ mFMbr.length() > 0) {
				SpannableStringBuilder atSpan = new SpannableStringBuilder(
						new StringBuilder().append(te.getSnsDscsForward())
								.append(mFOrgan).append(mFMbr).toString());
				atSpan.setSpan(
						new ForegroundColorSpan(Color.parseColor("#3d92bc")),
						0,
						(te.getSnsDscsForward().length() + mFOrgan.length()
								+ mFMbr.length() - 1),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mTopicContentEt.setText(atSpan);
				mTopicContentEt.append(content);
			} else {
				mTopicContentEt.setText(content);
			}
			// Puts the cursor after the rebuilt text so typing continues at the end.
			mTopicContentEt.setSelection(mTopicContentEt.getText().toString()
					.length());
		}
	}

	/**
	 * 处理可视化回调事件
	 * 
	 * @param data
	 */
	private void onVisualSelected(Intent data) {
		if (null != data) {
			visualType = data.getIntExtra("topic_visual", 2);
			String visualTypeValue = data.getStringExtra("topic_visual_value");
			ArrayList<String> userGroupIds = data
					.getStringArrayListExtra("topic_visual_usergroup_ids");
			String userGroupNames = data
					.getStringExtra("topic_visual_usergroup_names");
			if (visualType == 1) {
				mVisualResult.setText(userGroupNames == null ? ""
						: userGroupNames);
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < userGroupIds.size(); i++) {
					builder.append(userGroupIds.get(i)).append(",");
				}
				// An empty id list leaves the earlier groupIds unchanged.
				if (builder.length() > 0) {
					groupIds = builder.deleteCharAt(builder.length() - 1)
							.toString();
				}
			} else {
				mVisualResult.setText(visualTypeValue == null ? ""
						: visualTypeValue);
			}
		}
	}

	/**
	 * 处理被@的成员信息
	 */
	private void handleAtInfo(Map<String, String> atMap,
			Map<String, String> atOrganMap) {
		StringBuilder sbOrganId = new StringBuilder();
		StringBuilder sbOrganName = new StringBuilder();
		StringBuilder sbMemberId = new StringBuilder();
		StringBuilder sbMemberName = new StringBuilder();
		Iterator iter;
		Set roganSet = atOrganMap.entrySet();
		iter = roganSet.iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			sbOrganId.append("&atOrgan=").append(entry.getKey());
			sbOrganName.append("@" + entry.getValue() + " ");
			mOrganIdList.add((String) entry.getKey());
			mOrganNameList.add((String) entry.getValue());
		}
		mFOrgan = sbOrganName.toString();

		Set memberSet = atMap.entrySet();
		iter = memberSet.iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			sbMemberId.append("&atMember=").append(entry.getKey());
			sbMemberName.append("@" + entry.getValue() + " ");
			mIdList.add((String) entry.getKey());
			mMemberNameList.add((String) entry.getValue());
		}
		mFMbr = sbMemberName.toString();
	}

	/**
	 * 单个删除@人信息
	 */
	private boolean onKeyAtMember(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				int index = mTopicContentEt.getSelectionStart();
				index++;
				if (index > 0) {
					AtEntity atEntity = TopicParserUtil.handleAt(mContent,
							index);
					if (atEntity != null) {
						// Removes the rest of the mention from the live text, then drops the
						// matching id by the name's position before dropping the name so the
						// parallel lists stay aligned.
						mTopicContentEt.getText().delete(atEntity.start,
								atEntity.end - 1);
						if (mMemberNameList.contains(atEntity.atContent)) {
							mIdList.remove(mMemberNameList
									.indexOf(atEntity.atContent));
							mMemberNameList.remove(atEntity.atContent);
							return true;
						} else if (mOrganNameList.contains(atEntity.atContent)) {
							mOrganIdList.remove(mOrganNameList
									.indexOf(atEntity.atContent));
							mOrganNameList.remove(atEntity.atContent);
							return true;
						}
					}
					// Any delete key-up with a cursor position of zero or more is consumed,
					// whether or not a mention was found.
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns 0 when the package lookup throws.
	 */
	public int getAppVersionCode() {
		int versioncode = 0;
		try {
			PackageManager pm = this.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versioncode = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versioncode;
	}

	protected void hideSoftInput() {
		// Any view attached to the window supplies a usable token; the grid is used here.
		mInputManager.hideSoftInputFromWindow(mTopicGridView.getWindowToken(),
				0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the application-wide image count and map so the next release screen starts
		// without the previous selection.
		TApplication.count = 0;
		TApplication.mImageMap.clear();
	}

	@Override
	public void onClick(View v) {
		// Each branch hides the keyboard before opening a picker or acting; cancel uses the
		// clicked view's own token.
		switch (v.getId()) {
		case R.id.layout_start_time: // 开始时间
			hideSoftInput();
			StringFormatters.showSelectTimeView(this, mStartTimeResultTv);
			break;
		case R.id.layout_end_time: // 结束时间
			hideSoftInput();
			StringFormatters.showSelectTimeView(this, mEndTimeResultTv);
			break;
		case R.id.tv_remind:// @人转发广播
			hideSoftInput();
			remindPersons(REQUEST_REMINDE);
			break;
		case R.id.share_release_cancel_btn:// 取消
			mInputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			releaseCancle();
			break;
		case R.id.share_release_btn:// 发送
			hideSoftInput();
			send();
			break;
		case R.id.layout_huodong_type:// 选择活动类型
			hideSoftInput();
			String[] typeArr = getHuodongType();
			TopicHelper.showTypeView(
					this,
					TYPE_OF_HUODONG,
					findViewById(R.id.release_share_ll),
					typeArr,
					getResources().getString(R.string.choose_type));
			break;
		case R.id.layout_visual_type:
			hideSoftInput();
			chooseVisual();
			break;
		default:
			break;
		}
	}

	/**
	 * A stored type list read as JSON overrides the resource array only when it yields at least
	 * one entry; an empty or missing list falls back to the resource array.
	 */
	private String[] getHuodongType() {
		String[] typeArr = getResources().getStringArray(R.array.huodongType);
		String type = Global.getHuodongType(this);
		if (!TextUtils.isEmpty(type)) {
			HuoDongTypeResult result = JSonUtils.readValue(type,
					HuoDongTypeResult.class);
			Group<HuoDongType> group = result.getSelectBoxVoList();
			if (group != null && group.size() > 0) {
				typeArr = new String[group.size()];
				for (int i = 0; i < group.size(); i++) {
					typeArr[i] = group.get(i).getName();
				}
				return typeArr;
			}
		}
		return typeArr;
	}

	private void chooseVisual() {
		Intent intent = new Intent(this, TopicVisualActivity.class);
		startActivityForResult(intent, REQUEST_VISUAL);
	}

	private void releaseCancle() {
		if (!TextUtils.isEmpty(mTopicContentEt.getText().toString())
				|| mTopicGridView.getImageList().size() > 1) {
			showDialog(R.string.cancle, R.string.cancle_release);
		} else {
			BaseReleaseActivity.this.finish();
			BaseReleaseActivity.this.overridePendingTransition(
					R.anim.push_left_in, R.anim.push_right_out);
		}
	}

	/**
	 * 打开通讯录选择要@的人
	 */
	private void remindPersons(int requestCode) {
		Intent intent = new Intent(this, AddressActivity.class);
		intent.putExtra("mode", 1);
		intent.putExtra("groupChoice", 1);
		intent.putExtra("choice", 1);
		String exclude = getExclude();
		if (!TextUtils.isEmpty(exclude)) {
			intent.putExtra("exclude", exclude);
		}
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Example: member ids a and b with group id 5 give "a,b,g_5"; group ids carry a g_ prefix and
	 * commas go only between entries.
	 */
	protected String getExclude() {
		StringBuffer sb = new StringBuffer();
		if (mIdList != null) {
			for (String id : mIdList) {
				if (sb.length() != 0) {
					sb.append(",");
				}
				sb.append(id);
			}
		}
		if (mOrganIdList != null) {
			for (String groupId : mOrganIdList) {
				if (sb.length() != 0) {
					sb.append(",");
				}
				sb.append("g_" + groupId);
			}
		}
		return sb.toString();
	}

	@Override
	public void onListItemSelected(int index, String value, int type) {
		switch (type) {
		case TYPE_OF_HUODONG:
			mHuodongTypeResult.setText(value);
			break;
		default:
			break;
		}
	}

	protected abstract boolean checkInput();

	protected abstract void send();
}
