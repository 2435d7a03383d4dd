/*
 * Lets the user post a new question or comment on an existing one, chosen by the mode extra, on
 * top of the editing screen built by QuestionReleaseBase. The base calls initView while creating
 * the screen and send when the send button is tapped. send validates through checkInput and parses
 * the text. A worker thread then builds form fields with getParamMap, posts them to the address
 * from getUrl and passes the reply to handleReleaseResult. mFlagHasSend is shared by the click and
 * the worker thread so that only one post runs at a time, and the progress dialog stays up until
 * the worker finishes.
 */
package com.fenlario.activity.topic.question;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.fenlario.activity.TApplication;
import com.fenlario.activity.topic.TopicParserUtil;
import com.fenlario.common.entity.ForwardMember;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.entity.QuestionEntity;
import com.fenlario.common.entity.ResultShare;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.customview.CustomProgressDialog;
import com.fenlario.common.ui.widget.GridViewHelper;
import com.fenlario.common.utils.T;
import com.fenlario.service.UpPicService;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class QuestionReleaseActivity extends QuestionReleaseBase implements View.OnClickListener {
	
	public static final String EXTRA_MODE = "mode";
	/** 发布问题 */
	public static final int MODE_QUESTION_RELEASE = 0;
	public static final int MODE_QUESTION_REPLY = 1;
	/**选择一个问题跳转到该类发布评论*/
	public static final int MODE_QUESTION_COMMENT = 4;
	public static final int MODE_QUESTIONTAB_COMMENT = 5;
	/**保存已上传的picpath，避免再次上传*/
	private static Map<String, List<String>> upPicCacheMap = null;
	
	/**
	 * Creates the map on first use; because it is static, every instance of this screen shares the
	 * same entries.
	 */
	public static Map<String, List<String>> getUpPicCacheMap() {
		if(upPicCacheMap == null) {
			upPicCacheMap = new HashMap<String, List<String>>();
		}
		return upPicCacheMap;
	}

	private CustomProgressDialog dialog;

	/**
	 * 发布模式
	 */
	private int mFlagOfRelease;
	/**
	 * 判断是否正在发布中
	 */
	private boolean mFlagHasSend;
	
	/**
	 * 问题id
	 */
	private String mDiscussId = "0";
	
	/**
	 * 转发群数据
	 */
	private Group<ForwardMember> mForwardMembers;
	
	public static final String EXTRA_DISCUSS_ID = "discussId";
	
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		final Intent intent = getIntent();
		mFlagOfRelease = intent.getIntExtra(EXTRA_MODE, MODE_QUESTION_RELEASE);
		// getStringExtra gives null when the extra is absent, and that null replaces the "0"
		// default.
		mDiscussId = intent.getStringExtra(EXTRA_DISCUSS_ID);
		Log.w("TAG","mDiscussId"+mDiscussId);
		// The mode and id are read before super.onCreate because the base onCreate calls initView,
		// which this class overrides and which branches on mFlagOfRelease.
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initView() {
		
		super.initView();
		// Release mode only sets the title. Comment mode also hides the type picker, the
		// description field, its divider and the picture grid, leaving only the text field. Other
		// modes keep the base layout unchanged.
		if(mFlagOfRelease == MODE_QUESTION_RELEASE) {
			setTopbarTitle(R.string.ask);
		} else if(mFlagOfRelease == MODE_QUESTION_COMMENT) {
			setTopbarTitle(R.string.timeline_comment);
			mVisualView.setVisibility(View.GONE);
			mQuestionDes.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			mTopicGridView.setVisibility(View.GONE);
			mTopicContentEt.setHint(R.string.hint_question_title);
		}
		

	}
	

	@Override
	protected void send() {
		// Ignores a second tap while a post is running; the flag is cleared on a failed check
		// below or by the worker thread after the reply.
		if(mFlagHasSend) {
			return;
		}
		mFlagHasSend = true;
		hideSoftInput();
		if(!checkInput()) {
			mFlagHasSend = false;
			return;
		}
		final QuestionEntity te = TopicParserUtil.parseAtFormat1(mTopicContentEt.getText().toString());
		
		Log.d("TAG", "\tmQuestionDes   "+mQuestionDes.getText().toString());
		Log.d("TAG", "\tmQuestionDes   "+mTopicContentEt.getText().toString());
		Log.w("TAG", "\tQuestionEntity te   "+ te);
		// A null parsed content is sent as an empty string.
		final String content = te.getContent() == null ? "" : te.getContent();
		final String supplement = mQuestionDes.getText().toString();
		
		Log.w("TAG", "\tcontent    "+ content);
		Log.d("TAG", "supplement  "+supplement);

		mForwardMembers = te.getSnsDscsFwdMbr();
		final HttpApi httpApi = ((TApplication) getApplication()).getHttpApi();
	
		dialog = getmProgressDialog();
		// Not cancelable, so it stays up until the worker thread dismisses it.
		dialog.setCancelable(false);
		dialog.show();
		new Thread(new Runnable() {
			public void run() {
				String nowTime = String.valueOf(new Date().getTime());
				
				MultiValueMap<String, String> message = getParamMap(mFlagOfRelease, content, supplement);
				// Blocking POST on the worker thread; a null reply is handled as a failure in
				// handleReleaseResult.
				final ResultShare re = httpApi.doPostRequest(getUrl(),message,ResultShare.class, false, false);
				Log.w("TAG","get token url  "+re);
				handleReleaseResult(re,nowTime);
				mFlagHasSend = false;
				dialog.dismiss();

			}
		}).start();
	}
	
	/**
	 * Release mode sends the title, the description and the chosen category id; reply and comment
	 * modes send the question id and the text. Every mode adds mobileType and the joined image
	 * paths from the grid, so MODE_QUESTIONTAB_COMMENT sends only those two fields.
	 */
	private MultiValueMap getParamMap(int mode, String content, String supplement) {
		MultiValueMap<String, String> message = new LinkedMultiValueMap<String, String>();
		if (mode == MODE_QUESTION_RELEASE) {
			message.add("title", content);
			message.add("questionDesc", supplement);
			// visualType is set by the type picker together with the label that questionCheck
			// requires.
			message.add("categoryId", String.valueOf(visualType));

		} else if (mode == this.MODE_QUESTION_REPLY || mode == this.MODE_QUESTION_COMMENT) {
			message.add("questionId", mDiscussId);
			message.add("content", content);
		} 
		message.add("mobileType", "Android");

		String allImPath = GridViewHelper.getAllImagePath(mTopicGridView);
		message.add("attachmentFile", allImPath);
		return message;
	}
	
	/**
	 * 针对几种模式返回不同的请求网址
	 */
	private String getUrl() {
		String url = "";
		// Mode 0 is MODE_QUESTION_RELEASE. Reply and comment share one address, and any other mode
		// leaves the URL empty.
		if (mFlagOfRelease == 0) {
			url = HttpParameters.questionRelease();
			Log.w("LAG", "HttpParameters.questionRelease()"+url);
		} else if (mFlagOfRelease == MODE_QUESTION_REPLY || mFlagOfRelease == MODE_QUESTION_COMMENT) {
			url = HttpParameters.questionComment();
			Log.w("TAG", "comment: " + url);
		}
		return url;
	}

	/**
	 * upLoadPic & releaseShare
	 * 
	 * @param re
	 */
	private void handleReleaseResult(final ResultShare re, String now) {
		// A null or other result than "success" leaves the screen open with a failure message.
		final boolean ok = re != null && "success".equals(re.getResult());
		// As in the input checks, a grid list with more than one entry means pictures were added,
		// so they are submitted. After any success the worker then waits two seconds before the
		// screen closes.
		if (ok) {
			if(mTopicGridView.getImageList().size()>1){
				mTopicGridView.dscsitemSubmit(UpPicService.UpPicType.share, "");
			}
				try {
					Thread.sleep(2 * 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
					// Release and comment modes close with RESULT_OK on success; every other case,
					// including a success in reply mode, shows a toast instead.
					if(ok && mFlagOfRelease == MODE_QUESTION_RELEASE) {
						setResult(RESULT_OK);
						finish();
					} else if(ok && mFlagOfRelease == MODE_QUESTION_COMMENT){
						setResult(RESULT_OK);
						finish();
					} else {
						final String str = mTopicContentEt.getText().toString();
						QuestionReleaseActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// The toast is posted to the UI thread because this runs on the
								// worker. Text of up to 500 characters gets the generic failure
								// message; for example, 501 characters gets the over-length
								// message.
								if (TextUtils.isEmpty(str) || str.length() <= 500) {
									T.showLong(QuestionReleaseActivity.this, R.string.fail_release);
								} else {
									T.showLong(QuestionReleaseActivity.this,R.string.over_words_release);
								}
							}
						});
					}
			
	}

	/**
	 * Sets RESULT_OK with a newly created QuestionEntity, left at its defaults, under the "topic"
	 * extra.
	 */
	private void successReleaseShare(ResultShare re, List<String> picPathList) {
		QuestionEntity newEntity = new QuestionEntity();
		Intent data = new Intent();
		data.putExtra("topic", newEntity);
		setResult(RESULT_OK, data);
	}
	
	/**
	 * Wraps each uploaded path in an SnsFileItem holding a ServerFile; a null or empty list yields
	 * an empty group.
	 */
	@SuppressWarnings("unused")
	private Group<SnsFileItem> handleGridViewPic(List<String> picPathList) {
		List<String> cacheImagePath = new ArrayList<String>();
		Group<SnsFileItem> snsFileItems = new Group<SnsFileItem>();
		List<ImageInfo> imageList = mTopicGridView.getImageList();
		for (ImageInfo imageInfo : imageList) {
			cacheImagePath.add(GridViewHelper.getNewFilePath(imageInfo.getNewPath()));
		}
		if (picPathList != null) {
			if (picPathList != null && !picPathList.isEmpty()) {
				for (String newPath : picPathList) {
					// For "/a/b/pic.jpg": ext is ".jpg", originalFileName is "pic.jpg", and
					// shortpath is "/a/b/scalepic.jpg", the same folder with "scale" put before
					// the name.
					String ext = newPath.substring(newPath.lastIndexOf("."));
					String originalFileName = newPath.substring(newPath.lastIndexOf("/") + 1);
					String shortpath = new StringBuilder(newPath.substring(0, newPath.lastIndexOf("/") + 1)).append("scale").append(originalFileName).toString();
					SnsFileItem snsFileItem = new SnsFileItem();
					ServerFile serverFile = new ServerFile();
					serverFile.setFileType(ext);
					serverFile.setOriginalFileName(originalFileName);
					serverFile.setShortpath(shortpath);
					serverFile.setFilePath(newPath);
					snsFileItem.setSnsServerFile(serverFile);
					snsFileItems.add(snsFileItem);
				}
			}
		}
		return snsFileItems;
	}

	/**
	 * 按模式校验输入
	 */
	@Override
	protected boolean checkInput() {
		// Only release and comment modes have a check. Any other mode, reply included, returns
		// false, so send stops here.
		if(mFlagOfRelease == 0) {
			return questionCheck();
		} else if (mFlagOfRelease == MODE_QUESTION_COMMENT) {
			return replyCheck();
		}
		return false;
	}

	/**
	 * 校验发布问题
	 */
	private boolean questionCheck() {
		boolean visitetag = true;
		// A grid list with a single entry counts as no pictures, so the error shows only when the
		// title is empty and no picture was added. After that, the type label must not be empty.
		if(TextUtils.isEmpty(mTopicContentEt.getText().toString()) && mTopicGridView.getImageList().size() == 1) {
			T.showShort(this, R.string.error_content_pic);
			visitetag = false;
		}
		else if((mVisualResult.getText().toString()).equalsIgnoreCase("")) {
			T.showShort(this, R.string.question_type);
			visitetag = false;
		} 
		else {
			visitetag = true;
		}
		return visitetag;
	}

	/**
	 * 校验发布评论
	 */
	private boolean replyCheck() {
		boolean replyTag = true;
		// Uses the same empty-text-and-no-picture rule as questionCheck, without the type
		// requirement.
		if(TextUtils.isEmpty(mTopicContentEt.getText().toString()) && mTopicGridView.getImageList().size() == 1) {
			T.showShort(this, R.string.error_content);
			replyTag = false;
		} 
	
		return replyTag;
	}	
}
