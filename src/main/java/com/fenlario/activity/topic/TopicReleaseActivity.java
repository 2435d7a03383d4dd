/*
 * A screen for composing a post, a reply or comment, or an activity announcement; the mode comes
 * from the launching intent. onCreate reads that mode and the ids from the intent, and initView
 * hides or shows the form rows to suit it. send checks the input, turns @-mentions into id lists,
 * and posts the form on a worker thread. handleReleaseResult then queues picture uploads, builds
 * the local entity for the caller, and finishes the screen. Every branch switches on
 * mFlagOfRelease, so a new mode must be added to each of these methods.
 */
package com.fenlario.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.fenlario.activity.Global;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.address.model.Member;
import com.fenlario.activity.topic.knowledge.OnestopKnowDetailActivity;
import com.fenlario.common.entity.ForwardMember;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.entity.ReleaseEntity;
import com.fenlario.common.entity.ResultShare;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.SnsItem;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.customview.CustomProgressDialog;
import com.fenlario.common.ui.widget.GridViewHelper;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.StringFormatters;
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

/**
 * Extends the shared release form. The views, group/visibility values and the mention id lists
 * used here (mIdList, mOrganIdList) are inherited from the base class.
 */
public class TopicReleaseActivity extends BaseReleaseActivity implements
		View.OnClickListener {

	public static final int MODE_SHARE_RELEASE = 0;// 发表动态
	public static final int MODE_SHARE_REPLY = 1;// 动态回复
	public static final int MODE_HUODONG = 2;// 活动发表
	public static final int MODE_ONESTOP_REPLY = 3;// 问答回复
	public static final int MODE_SHARE_COMMENT = 4;// 动态评论
	
	public static final String EXTRA_MODE = "mode";
	public static final String EXTRA_DISCUSS_ID = "discussId";
	public static final String EXTRA_PARENT_ID = "parentId";
	public static final String EXTRA_TOPIC_TYPE_ID = "topicTypeId";
	public static final String EXTRA_TOPIC_ID = "topicId";
	public static final String EXTRA_REPLY_MBR = "replyMbr";
	
	/**
	 * Upload path lists keyed by the server id of the new post or reply. It is static, so entries
	 * outlive this activity and stay visible to other screens through getUpPicCacheMap.
	 */
	private static Map<String, List<String>> upPicCacheMap;
	
	private CustomProgressDialog dialog;
	
	private Group<ForwardMember> mForwardMembers;
	
	/**
	 * Set while a submission is in flight, so that repeated taps on send are ignored until the
	 * worker thread clears it.
	 */
	private boolean mFlagHasSend;
	
	private int mFlagOfRelease;
	
	private String mDiscussId = "0";
	private String mParentId = "0";
	private String mReplyMbr;
	private int mTopicTypeId;
	private String mTopicId;
	
	private String atMemberIdUrl ="";
	private String atOrganizationIdUrl = "";
	
	/**
	 * Creates the map lazily on first access. Every caller in the process then gets the same
	 * instance.
	 */
	public static Map<String, List<String>> getUpPicCacheMap(){
		if (upPicCacheMap == null) {
			upPicCacheMap = new HashMap<String, List<String>>();
		}
		return upPicCacheMap;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// An absent mode falls back to MODE_SHARE_RELEASE. The string extras come back null when
		// absent, which replaces the "0" field defaults.
		mFlagOfRelease = intent.getIntExtra(EXTRA_MODE, MODE_SHARE_RELEASE);
		mDiscussId = intent.getStringExtra(EXTRA_DISCUSS_ID);
		mParentId = intent.getStringExtra(EXTRA_PARENT_ID);
		mTopicTypeId = intent.getIntExtra(EXTRA_TOPIC_TYPE_ID, 0);
		mTopicId = intent.getStringExtra(EXTRA_TOPIC_ID);
		mReplyMbr = intent.getStringExtra(EXTRA_REPLY_MBR);
		// For activity announcements, the type list fetch starts before super.onCreate and runs at
		// the same time as it.
		if (mFlagOfRelease == MODE_HUODONG) {
			loadHuoDongType();
		}
		super.onCreate(savedInstanceState);
	}

	private void loadHuoDongType() { // 加载活动类型
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on a plain thread because it does a blocking HTTP GET. The result is stored
				// only when the body is non-null and contains "selectBoxVoList", so a failed fetch
				// leaves the stored types unchanged.
				HttpApi httpApi = ((TApplication) getApplication()).getHttpApi();
				String url = HttpParameters.fullUrlSuffix("/sys/dict/getSelectBoxList.json?categoryType=sns_activity_type");
				String result = httpApi.doGetRequest(url, String.class, false, true);
				if (result != null && result.contains("selectBoxVoList")) {
					Global.setHuodongType(TopicReleaseActivity.this, result);
				}
			}
		}).start();
	}

	@Override
	protected void initView() {
		super.initView();
		// Plain posts keep the visibility selector but hide every activity-only field and divider.
		if (mFlagOfRelease == MODE_SHARE_RELEASE) {
			setTopbarTitle(R.string.tip_release_share);
			mHuodongTypeView.setVisibility(View.GONE);
			mTopicTitleTv.setVisibility(View.GONE);
			mHuodongAddressEt.setVisibility(View.GONE);
			mStartTimeLayout.setVisibility(View.GONE);
			mEndTimeLayout.setVisibility(View.GONE);
			line4.setVisibility(View.GONE);
			line5.setVisibility(View.GONE);
			line6.setVisibility(View.GONE);
			line8.setVisibility(View.GONE);
			line9.setVisibility(View.GONE);
			line10.setVisibility(View.GONE);
			line11.setVisibility(View.GONE);
			line13.setVisibility(View.GONE);
			line14.setVisibility(View.GONE);
			mTopicContentEt.requestFocus();
		}else if (mFlagOfRelease == MODE_SHARE_REPLY || 
				mFlagOfRelease == MODE_ONESTOP_REPLY || 
				mFlagOfRelease == MODE_SHARE_COMMENT) {
			// Only MODE_SHARE_REPLY is titled as a reply. The question-answer reply and comment
			// modes both use the comment title.
			if (mFlagOfRelease == MODE_SHARE_REPLY) {
				setTopbarTitle(R.string.reply_tip);
			} else {
				setTopbarTitle(R.string.timeline_comment);
			}
			
			// Appends the target's name to the reply prefix for the hint. For example, the
			// reply_tip text followed by mReplyMbr, shown in the empty input.
			if (!TextUtils.isEmpty(mReplyMbr)) {
				mTopicContentEt.setHint(getResources().getString(R.string.reply_tip) + mReplyMbr);
			}
			mHuodongTypeView.setVisibility(View.GONE);
			mTopicTitleTv.setVisibility(View.GONE);
			mHuodongAddressEt.setVisibility(View.GONE);
			// Replies and comments have no visibility choice, so its view and divider are hidden
			// here. Unlike the plain-post branch, line14 is shown.
			mVisualView.setVisibility(View.GONE);
			visibleLine.setVisibility(View.GONE);
			mStartTimeLayout.setVisibility(View.GONE);
			mEndTimeLayout.setVisibility(View.GONE);
			line4.setVisibility(View.GONE);
			line5.setVisibility(View.GONE);
			line6.setVisibility(View.GONE);
			line8.setVisibility(View.GONE);
			line9.setVisibility(View.GONE);
			line10.setVisibility(View.GONE);
			line11.setVisibility(View.GONE);
			line13.setVisibility(View.GONE);
			line14.setVisibility(View.VISIBLE);
			mTopicContentEt.requestFocus();
		}else if (mFlagOfRelease == MODE_HUODONG) {
			line7.setVisibility(View.GONE);
			mVisualView.setVisibility(View.GONE);
			visibleLine.setVisibility(View.GONE);
			line14.setVisibility(View.GONE);
			mTopicTitleTv.requestFocus();
			setTopbarTitle(R.string.tip_huodong_send);
			mTopicTitleTv.setHint(R.string.hint_huodong_title);
		}
	}
	
	@Override
	protected void send() {
		if (mFlagHasSend) {  //获取到结果，但悬浮框还没有隐藏时，不能再提交
			return;
		}
		mFlagHasSend = true;
		hideSoftInput();  //隐藏键盘
		// Validation failure clears the guard at once, so the user can correct the input and send
		// again.
		if (!checkInput()) {
			mFlagHasSend = false;
			return;		
		}
		// Separates the @-mention markup from the text. An absent content becomes an empty string
		// rather than null.
		TopicEntity topicEntity = TopicParserUtil.parseAtFormat(mTopicContentEt.getText().toString());
		String text = topicEntity.getContent() == null ? "" : topicEntity.getContent();
		mForwardMembers = topicEntity.getSnsDscsFwdMbr();
		// Must run before getParamMap, which reads atMemberIdUrl and atOrganizationIdUrl.
		handleAtMemberInfo();
		final String content = text;
		final HttpApi httpApi = ((TApplication) getApplication()).getHttpApi();
		dialog = getmProgressDialog();
		// The dialog cannot be dismissed by the user. It closes only after the worker thread has
		// handled the response.
		dialog.setCancelable(false);
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String nowTime = new StringBuilder(String.valueOf(new Date()
						.getTime())).toString();
				MultiValueMap<String, String> message = getParamMap(mFlagOfRelease, content);
				// The URL and the field set both depend on the same mode, so getUrl and
				// getParamMap have to agree on each branch.
				ResultShare shareResult = httpApi.doPostRequest(getUrl(),
						message, ResultShare.class, false, false);
				Log.w("LAG", "HttpParameters.publishShare2(re)" + shareResult);
				handleReleaseResult(shareResult, nowTime);
				// The guard is cleared only after the result has been handled, which blocks a
				// second submit during the pause in handleReleaseResult.
				mFlagHasSend = false;
				dialog.dismiss();
			}
		}).start();
	}
	
	/**
	 * Builds the form body. The mode-specific fields come first, then the fields every mode sends.
	 */
	private MultiValueMap getParamMap(int flagOfRelease, String content) {
		MultiValueMap<String, String> message = new LinkedMultiValueMap<String, String>();
		if (flagOfRelease == MODE_SHARE_RELEASE) {
			message.add("content", content);
			message.add("groupIds", groupIds);
			message.add("visible", String.valueOf(visualType));

		} else if (flagOfRelease == MODE_SHARE_REPLY || 
				flagOfRelease == MODE_ONESTOP_REPLY || 
				flagOfRelease == MODE_SHARE_COMMENT) {
			message.add("discussId", mDiscussId);
			message.add("content", content);
			// Replies and comments are attached to an existing discussion through discussId and
			// parentId, both taken from the intent.
			message.add("parentId", String.valueOf(mParentId));
		} else if (flagOfRelease == MODE_HUODONG) {
			new StringBuilder();
			// Activity fields are sent as the text currently shown. The start and end times are
			// sent as displayed, not as epoch values.
			message.add("activityType", mHuodongTypeResult.getText().toString());
			message.add("activityTitle", mTopicTitleTv.getText().toString());
			message.add("content", content);
			message.add("address", mHuodongAddressEt.getText().toString());
			message.add("startTime", mStartTimeResultTv.getText().toString());
			message.add("endTime", mEndTimeResultTv.getText().toString());
		}
		message.add("mobileType", "Android");
		message.add("atMember", atMemberIdUrl);
		message.add("atOrganization", atOrganizationIdUrl);
		// The attachment field is built from every image path in the grid.
		message.add("attachmentFile", GridViewHelper.getAllImagePath(mTopicGridView));
		return message;
	}
	
	/**
	 * Joins the mention ids with commas and no trailing separator. For example, mIdList
	 * ["12","34"] gives "12,34", and an empty list gives "".
	 */
	private void handleAtMemberInfo(){
		StringBuilder sbMemberId = new StringBuilder();
		StringBuilder sbOrganId = new StringBuilder();
		for (String mId : mIdList) {
			if (sbMemberId.length() > 0) {
				sbMemberId.append(",");
			}
			sbMemberId.append(mId);
		}
		for (String gId : mOrganIdList) {
			if (sbOrganId.length() > 0) {
				sbOrganId.append(",");
			}
			sbOrganId.append(gId);
		}
		atMemberIdUrl = sbMemberId.toString();
		atOrganizationIdUrl = sbOrganId.toString();
	}
	
	/**
	 * Chooses the endpoint by mode. All three reply-style modes share one endpoint, and an unknown
	 * mode yields "".
	 */
	private String getUrl() {
		String url = "";
		if (mFlagOfRelease == MODE_SHARE_RELEASE) {
			url = HttpParameters.publishShare2();
			Log.w("LAG", "HttpParameters.publishShare2()" + url);
		} else if (mFlagOfRelease == MODE_SHARE_REPLY || 
				mFlagOfRelease == MODE_ONESTOP_REPLY || 
				mFlagOfRelease == MODE_SHARE_COMMENT) {
			url = HttpParameters.publishReply2();
		} else if (mFlagOfRelease == MODE_HUODONG) {
			url = HttpParameters.publishHuodong2();
		}
		return url;
	}
	
	/**
	 * Runs on the worker thread. Only a result field equal to "success" counts as success; a null
	 * response is handled as a failure.
	 */
	private void handleReleaseResult(final ResultShare shareResult, final String nowTime) {
		List<String> picPathList = null;
		if (shareResult != null && "success".equals(shareResult.getResult())) {
			// 若存在非默认的图片，进行图片批量提交
			if (mTopicGridView.getImageList().size() > 1) {
				picPathList = mTopicGridView.dscsitemSubmit(UpPicService.UpPicType.share,
						shareResult.getDiscuss().getDscsItemId());
				String discussId = "";

				// New posts and activities cache the upload paths under the discussion id.
				// Reply-style modes cache them under the new item id instead.
				if (mFlagOfRelease == MODE_SHARE_RELEASE || 
						mFlagOfRelease == MODE_HUODONG) {
					discussId = shareResult.getDiscuss().getDiscussionId();
					getUpPicCacheMap().put(discussId, picPathList);
				}else{
					discussId = shareResult.getDiscuss().getDscsItemId();
					getUpPicCacheMap().put(discussId, picPathList);
				}
			}
			
			try {
				// Holds the worker, with the progress dialog still showing, for two seconds before
				// the result is built and the screen closes.
				Thread.sleep(2000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			//成功之后组装数据
			if (mFlagOfRelease == MODE_SHARE_RELEASE) {
				successReleaseShare(shareResult, picPathList);
			}else if (mFlagOfRelease == MODE_SHARE_REPLY || mFlagOfRelease == MODE_SHARE_COMMENT) {
				successReleaseReply(shareResult, picPathList);
			}else if (mFlagOfRelease == MODE_HUODONG) {
				setResult(RESULT_OK);
			}else if (mFlagOfRelease == MODE_ONESTOP_REPLY) {
				successOnestopReleaseReply(shareResult, picPathList); //问答回复成功
			}
			finish();
		} else {
			// The text is read here and the toast is posted to the UI thread. A failure with more
			// than 500 characters, for example 501, shows the over-length message; any other
			// failure shows the generic one.
			final String inputText = mTopicContentEt.getText().toString();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!TextUtils.isEmpty(inputText) && 
							inputText.length() > 500) {
						T.showLong(TopicReleaseActivity.this, R.string.over_words_release);
					} else {
						T.showLong(TopicReleaseActivity.this, R.string.fail_release);	
					}
				}
			});
		}
	}
	
	
	/**
	 * Builds the new post locally from the server's echo and the current member, so the caller can
	 * show it without refetching. The counts start at 0, and it is returned under the "topic"
	 * extra.
	 */
	private void successReleaseShare(ResultShare shareResult,List<String> picPathList){
		TopicEntity newEntity = new TopicEntity(); 
		//构造一个主题实体
		Member member = Global.getMember();
		ReleaseEntity releaseEntity = shareResult.getDiscuss();
		newEntity.setId(String.valueOf(releaseEntity.getDiscussionId()));
		newEntity.setTopicId(releaseEntity.getTopicId());
		newEntity.setDiscussionId(releaseEntity.getDiscussionId());
		newEntity.setCreatedAt(releaseEntity.getTime());
		newEntity.setContent(releaseEntity.getContent());
		newEntity.setPushTypeName(getResources().getString(R.string.from_of_android));
		newEntity.setGoodCount(0);
		newEntity.setReplCount(0);
		newEntity.setIfCol("N");
		newEntity.setCreateMbrId(member.getId());
		newEntity.setUserName(member.getName());
		newEntity.setIconUrl(member.getPhotoUrl());
		newEntity.setSnsDscsFwdMbr(mForwardMembers);
		Group<SnsFileItem> snsFileItems = handleGridViewPic(picPathList);
		newEntity.setSnsItemFiles(snsFileItems);
		Intent data = new Intent();
		data.putExtra("topic", newEntity);
		setResult(RESULT_OK, data);
		
	}

	/**
	 * Same as successReleaseShare, but builds an SnsItem keyed by the new item id. It also records
	 * mReplyMbr as the parent name.
	 */
	private void successReleaseReply(ResultShare shareResult,List<String> picPathList) {
		SnsItem newEntity = new SnsItem(); 
		//构造一个回复实体
		Member member = Global.getMember();
		ReleaseEntity releaseEntity = shareResult.getDiscuss();
		newEntity.setId(String.valueOf(releaseEntity.getDscsItemId()));
		newEntity.setDiscussionId(releaseEntity.getDiscussionId());
		newEntity.setCreateTime(releaseEntity.getTime());
		newEntity.setParentMemName(mReplyMbr);
		newEntity.setContent(releaseEntity.getContent());;
		newEntity.setPushFrom(getResources().getString(R.string.from_of_android));
		newEntity.setCreateMbrId(member.getId());
		newEntity.setCreateMbrName(member.getName());
		newEntity.setIconUrl(member.getPhotoUrl());
		Group<SnsFileItem> snsFileItems = handleGridViewPic(picPathList);
		newEntity.setSnsItemFiles(snsFileItems);
		newEntity.setSnsDscsFwdMbr(mForwardMembers);
		Intent data = new Intent();
		data.putExtra("topic", newEntity);
		setResult(RESULT_OK, data);
	}
	
	/**
	 * Unlike the other builders, the item is serialised to JSON and returned under the "newEntity"
	 * extra of the result intent.
	 */
	private void successOnestopReleaseReply(ResultShare shareResult,List<String> picPathList){
		SnsItem newEntity = new SnsItem(); 
		//构造一个回复实体
		Member member = Global.getMember();
		ReleaseEntity releaseEntity = shareResult.getDiscuss();
		newEntity.setId(String.valueOf(releaseEntity.getDscsItemId()));
		newEntity.setDiscussionId(releaseEntity.getDiscussionId());
		newEntity.setCreateTime(releaseEntity.getTime());
		newEntity.setContent(releaseEntity.getContent());
		newEntity.setSnsDscsFwdMbr(mForwardMembers);
		newEntity.setPushFrom(getResources().getString(R.string.from_of_android));
		newEntity.setCreateMbrId(member.getId());
		newEntity.setCreateMbrName(member.getName());
		newEntity.setIconUrl(member.getPhotoUrl());
		Group<SnsFileItem> snsFileItems = handleGridViewPic(picPathList);
		newEntity.setSnsItemFiles(snsFileItems);
		Intent intent = new Intent(this, OnestopKnowDetailActivity.class);
		intent.putExtra("newEntity", JSonUtils.toJSon(newEntity));
		setResult(RESULT_OK, intent);
	}
	
	
	/**
	 * Converts each uploaded path into a file record. For example, "/a/b/img.jpg" gives the type
	 * ".jpg", the name "img.jpg" and the short path "/a/b/scaleimg.jpg". A path without a '.'
	 * would make substring throw. A null list yields an empty group.
	 */
	private Group<SnsFileItem> handleGridViewPic(List<String> picPathList){
		List<String> cacheImagePath = new ArrayList<String>();
		Group<SnsFileItem> snsFileItems = new Group<SnsFileItem>();
		List<ImageInfo> imageList = mTopicGridView.getImageList();
		for (ImageInfo imageInfo : imageList) {
			cacheImagePath
					.add(GridViewHelper.getNewFilePath(imageInfo.getNewPath()));
		}
		if (picPathList != null) {
			for (String newPath : picPathList) {
				String ext = newPath.substring(newPath.lastIndexOf("."));
				String originalFileName = newPath.substring(newPath
						.lastIndexOf("/") + 1);
				String shortpath = newPath.substring(0, newPath.lastIndexOf("/") + 1) 
						+ "scale" + originalFileName;
				SnsFileItem snsFileItem = new SnsFileItem();
				ServerFile serverFile = new ServerFile();
				serverFile.setFileType(ext);  //后缀
				serverFile.setOriginalFileName(originalFileName);
				serverFile.setShortpath(shortpath);
				serverFile.setFilePath(newPath);
				snsFileItem.setSnsServerFile(serverFile);
				snsFileItems.add(snsFileItem);
			}
		}
		return snsFileItems;
	}

	
	/**
	 * 提交前检查
	 */
	@Override
	protected boolean checkInput() {
		boolean flag = false;
		// Delegates to the check for the current mode. An unrecognised mode returns false, so send
		// stops.
		if (mFlagOfRelease == MODE_SHARE_RELEASE) {
			flag = shareCheck();

		} else if (mFlagOfRelease == MODE_SHARE_REPLY || 
				mFlagOfRelease == MODE_ONESTOP_REPLY || 
				mFlagOfRelease == MODE_SHARE_COMMENT) {
			flag = replyCheck();
		} else if (mFlagOfRelease == MODE_HUODONG) {
			flag = huodongCheck();
		}
		return flag;
	}
	
	/**
	 * 发表动态基础检测
	 */
	private boolean shareCheck() {
		boolean flag = true;
		// Rejects the post only when the text is empty and the grid holds just its single entry.
		// Either text or a picture is enough to pass.
		if (TextUtils.isEmpty(mTopicContentEt.getText().toString()) &&
				mTopicGridView.getImageList().size() == 1) {
			T.showShort(this, R.string.error_content_pic);
			flag = false;
		}
		return flag;
	}
	
	/**
	 * 回帖基础检测
	 */
	private boolean replyCheck() {
		boolean flag = true;
		// Uses the same rule as shareCheck: either text or a picture is enough.
		if (TextUtils.isEmpty(mTopicContentEt.getText().toString()) && 
				mTopicGridView.getImageList().size() == 1) {
			T.showShort(this, R.string.error_content_pic);
			flag = false;
		}
		return flag;
	}

	/**
	 * 发表活动基础检测
	 */
	private boolean huodongCheck() {
		// Checks the fields in a fixed order and shows only the first failure's message. Type,
		// title and address are required, then content or a picture, then both times.
		boolean flag = false;
		if (TextUtils.isEmpty(mHuodongTypeResult.getText().toString())) {
			T.showShort(this, R.string.error_huodong_type);
		} else if (TextUtils.isEmpty(mTopicTitleTv.getText().toString())) {
			T.showShort(this, R.string.error_huodong_title);
		} else if (TextUtils.isEmpty(mHuodongAddressEt.getText().toString())) {
			T.showShort(this, R.string.error_huodong_address);
		} else if (TextUtils.isEmpty(mTopicContentEt.getText().toString()) && 
				mTopicGridView.getImageList().size() == 1) {
			T.showShort(this, R.string.error_content_pic);
		} else if (TextUtils.isEmpty(mStartTimeResultTv.getText().toString()) || TextUtils.isEmpty(mEndTimeResultTv.getText().toString())) {
			T.showShort(this, R.string.error_select_time);
		} else {
			String startTimeStr = mStartTimeResultTv.getText().toString();
			String endTimeStr = mEndTimeResultTv.getText().toString();
			long startTime = StringFormatters.strToLongTime(startTimeStr);
			long endTime = StringFormatters.strToLongTime(endTimeStr);
			// The start must be strictly before the end. Equal times are rejected with the
			// end-time message.
			if (startTime >= endTime) {
				T.showShort(this, R.string.error_select_end_time);
			} else {
				flag = true;
			}
		}
		return flag;
	}

}
