/*
 * Provides the shared question-editing screen: a title field, a description field, a question-type
 * picker and a picture grid, with send and checkInput left to subclasses. onCreate sets the
 * layout, shows a no-network banner when offline and then calls initView. initView wires the
 * buttons and fields and starts a worker thread that loads the type list into two parallel arrays,
 * which chooseVisual reads later. Leaving through back or cancel asks for confirmation whenever
 * text or pictures are present, and onDestroy resets picture state held in TApplication.
 */
package com.fenlario.activity.topic.question;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.topic.TopicParserUtil;
import com.fenlario.common.ITopicListDialogListener;
import com.fenlario.common.entity.AtEntity;
import com.fenlario.common.entity.Category;
import com.fenlario.common.entity.CateoryEntity;
import com.fenlario.common.entity.Group;
import com.fenlario.common.exception.NetworkState;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.ShareGridView;
import com.tarena.car.R;

public abstract class QuestionReleaseBase extends BaseActivity implements
		View.OnClickListener, ITopicListDialogListener {
	private static final int TYPE_OF_HUODONG = 1;

	private static final int TYPE_OF_REMIND_TIME = 2;

	/** 无网络提示控件组 */
	private View netStateView;

	protected EditText mTopicContentEt, mQuestionDes;
	/** 图片选择模块 */
	protected ShareGridView mTopicGridView;
	protected View line1, line2;
	/** 放弃发布确认框 */
	private AlertDialog alertDialog;

	/** 选择问题类型 */
	protected View mVisualView;
	/** 显示问题类型 */
	protected TextView mVisualResult;

	/**
	 * Type names and their ids at matching indexes, filled by doRequestQuestionType.
	 */
	private String mListStr[] = null;

	private String mListId[] = null;

	private InputMethodManager mInputManager;
	/** 记录 topic文本框当前文本。用户处理删除 @字符串 */
	private String mContent;
	/** 问题类型ID */
	protected String visualType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initView, which looks up its views.
		setContentView(R.layout.question_content);
		scanSdCard();
		// The banner is checked here and again on each resume.
		if (!NetworkState.checkNetWorkState(this)) {
			showCustomViewCrouton();
		}

		mInputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();

	}

	/**
	 * Broadcasts a media-mounted intent for the external storage root; any exception is printed
	 * and ignored.
	 */
	private void scanSdCard() {
		try {
			Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
					Uri.parse("file://" + Environment.getExternalStorageDirectory()));
			this.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private TextView mTitleTv;

	protected void setTopbarTitle(int id) {
		// mTitleTv is assigned in initView, so subclasses call this only after super.initView.
		mTitleTv.setText(id);
	}

	protected void initView() {
		mTitleTv = (TextView) findViewById(R.id.title_tv);
	
		findViewById(R.id.share_release_btn).setOnClickListener(this);
		findViewById(R.id.share_release_cancel_btn)
				.setOnClickListener(this);
		mTopicContentEt = (EditText) findViewById(R.id.my_question_title_et);
		mQuestionDes = (EditText) findViewById(R.id.my_question_des_et);
		line2 = findViewById(R.id.line2);
		mVisualView = findViewById(R.id.layout_question_type);

		mTopicContentEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Saves the whole text before every edit, so onKeyAtMember can read the text as it
				// was before the last change.
				mContent = mTopicContentEt.getText().toString();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mTopicContentEt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return onKeyAtMember(keyCode, event);

			}
		});
		mVisualView = findViewById(R.id.layout_question_type);
		mVisualResult = (TextView) findViewById(R.id.tv_type_result);
	
		mVisualView.setOnClickListener(this);

		mTopicGridView = (ShareGridView) findViewById(R.id.question_release_gv);
		
		// The type list is fetched on a worker thread; until it finishes, mListStr and mListId
		// keep their earlier values.
		new Thread(new Runnable(){
			@Override
			public void run() {
				doRequestQuestionType();
			}
			
		}).start();
	}

	/**
	 * 显示AlertDialog
	 */
	private void showDialog(int msgId, int contentId) {
		// The dialog is built once and reused, so the title and message come from the first call
		// only. OK closes the screen with a slide-out animation, while Cancel only closes the
		// dialog.
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(this)
					.setTitle(msgId)
					.setMessage(contentId)
					.setNegativeButton(R.string.cancle,
							new DialogInterface.OnClickListener() {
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
									dialog.dismiss();
									finish();
									overridePendingTransition(
											R.anim.push_left_in,
											R.anim.push_right_out);
								}
							}).create();
		}
		alertDialog.show();
	}

	/**
	 * Shows the offline banner; both its button and the banner group call toNetWorkSetting.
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
		netStateView.findViewById(R.id.share_view_group).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toNetWorkSetting();
					}
				});

	}

	@Override
	public void onBackPressed() {
		// An empty title with at most one grid entry counts as nothing entered, so the screen
		// closes at once; otherwise the user must confirm discarding the input.
		if (TextUtils.isEmpty(mTopicContentEt.getText().toString())
				&& mTopicGridView.getImageList().size() <= 1) {
			super.onBackPressed();
			finish();
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		} else {
			showDialog(R.string.cancle, R.string.cancle_release);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the banner once the network is back; netStateView stays null if the banner was
		// never shown.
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
		// Forwards every result to the picture grid, which handles its own requests.
		mTopicGridView.onResult(requestCode, resultCode, data);
	}

	/**
	 * 对话框内容上传检测
	 */
	protected abstract boolean checkInput();

	private boolean onKeyAtMember(int keyCode, KeyEvent event) {
		// Acts only when the delete key is released. index is the caret position plus one, so a
		// caret at 0 gives 1; index is 0 only when getSelectionStart returns -1. handleAt reads
		// the text saved in mContent at that index, and a found range is deleted from start up to
		// end - 1. The event is consumed whenever index is positive, even if nothing was deleted.
		if (keyCode == KeyEvent.KEYCODE_DEL
				&& event.getAction() == KeyEvent.ACTION_UP) {
			int index = mTopicContentEt.getSelectionStart() + 1;
			if (index > 0) {

				AtEntity atEntity = TopicParserUtil.handleAt(mContent, index);
				if (atEntity != null) {
					mTopicContentEt.getText().delete(atEntity.start,
							atEntity.end - 1);
				}
				return true;
			}
		}

		return false;
	}

	@Override
	public void onListItemSelected(int position, String value,
			int listId) {
	}

	public int getAppVersionCode() {

		// Stays 0 when the package info cannot be read.
		int versioncode = 0;
		try {
			// ---get the package info---
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versioncode = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return versioncode;
	}

	protected void hideSoftInput() {
		mInputManager.hideSoftInputFromWindow(mTopicGridView.getWindowToken(),
				0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These are statics in TApplication, so the picture count and image map are cleared for
		// the whole app when this screen is destroyed.
		TApplication.count = 0;
		TApplication.mImageMap.clear();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_release_btn:
			hideSoftInput();
			send();
			break;
		case R.id.share_release_cancel_btn:
			mInputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			releaseCancle();
			break;

		case R.id.layout_question_type:
			hideSoftInput();
			chooseVisual();
			break;
		
		}

	}
	
	/**
	 * Runs on the worker thread started in initView. mListId first gets a two-entry default while
	 * mListStr keeps its earlier value. A response carrying a category list replaces both arrays
	 * with names and ids in list order.
	 */
	private void doRequestQuestionType() {
		HttpApi httpApi = new HttpApi(this);
		String url = HttpParameters.getQuestionType();
		Log.w("TAG","1"+url);
		CateoryEntity result = httpApi.doGetRequest(url, CateoryEntity.class, false, false);
		mListId = new String[] {"1",""};
		Log.w("TAG","-2-"+result);

		if(result!=null && result.getQuestionCategoryList()!=null) {
			Group<Category> category = result.getQuestionCategoryList();
			int len = category.size();
			mListStr = new String[len];
			mListId = new String[len];

			for(int i = 0; i<len; i++) {
				mListStr[i]=category.get(i).getName();
				mListId[i]=category.get(i).getId();
				Log.w("TAG", "1" + mListStr[i]);
				Log.w("TAG", "1" + mListId[i]);
			}
		}
	}

	/**
	 * 问题类型 选择框
	 */
	private void chooseVisual() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.question_type);
		
		
		// which indexes both arrays, so they must have the same length. The id goes to visualType
		// for getParamMap, and the name goes to the label that questionCheck tests; a null name is
		// shown as empty.
		builder.setItems(mListStr, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
						visualType = mListId[which];
						mVisualResult.setText(mListStr[which] == null ? ""
								: mListStr[which]);
						Log.e("1111", "mListId:" + mListId[which]);
						Log.e("1111", "mListStr:" + mListStr[which]);
						Log.e("1111", "" + which);
			}
		});
		builder.create().show();
	}

	private void releaseCancle() {
		// Applies the same rule as onBackPressed but closes with finish directly.
		if (TextUtils.isEmpty(mTopicContentEt.getText().toString())
				&& mTopicGridView.getImageList().size() <= 1) {
			finish();
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		} else {
			showDialog(R.string.cancle, R.string.cancle_release);
		}
	}


	/**
	 * 根据模式选择发布模式
	 */
	protected abstract void send();


	
}
