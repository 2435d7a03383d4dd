/*
 * Shows one topic (a share, a notice or an activity, chosen by the int type in the launching
 * intent) with its replies, and lets the user like, favourite, sign up for, comment on or delete
 * it. init builds the views and starts a worker thread that fetches the detail into mTopicEntity,
 * then a REQUEST_DETAIL message brings control back to the UI thread, where initData fills the
 * header and the bottom bar. Like, favourite, sign-up and delete each call the server on a new
 * thread; favourite and sign-up report their outcome as a toast through the shared handler. finish
 * hands the changed reply count, like count, favourite flag and join state back to the caller
 * under result code 2, while a successful delete returns code 1 with the topic id.
 */
package com.fenlario.activity.topic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.Global;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.commonadapter.AttachAdapter;
import com.fenlario.activity.commonadapter.PictureAdapter;
import com.fenlario.activity.commonadapter.ReplyAdapter2;
import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.Employee;
import com.fenlario.common.entity.ForwardMember;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.GroupEntity;
import com.fenlario.common.entity.PraiseEntity;
import com.fenlario.common.entity.Result;
import com.fenlario.common.entity.ResultState;
import com.fenlario.common.entity.ResultTopicDetail;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.SnsItem;
import com.fenlario.common.entity.SnsPraise;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.httpapi.HttpService;
import com.fenlario.common.ui.customview.UIManager;
import com.fenlario.common.ui.customview.crouton.Configuration;
import com.fenlario.common.ui.customview.crouton.Crouton;
import com.fenlario.common.ui.photo.PhotoBrowseActivity;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.AttachHelper;
import com.fenlario.common.utils.ConstantUtil;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.FileUtil;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.HttpPhotoLoader;
import com.fenlario.common.utils.NetUtil;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.common.utils.SmileyAtReplyParser;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.common.utils.T;
import com.fenlario.dao.DBOpenHelper;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Listens for clicks on the header's delete control through onClick, and for finished attachment
 * downloads through onLoadComplete as the listener registered on mFileLoader in init.
 */
public class TopicDetailActivity extends BaseActivity implements ConstantUtil, OnClickListener,
        FileLoader.OnLoadCompleteListener {
    protected static final String TAG = TopicDetailActivity.class.getSimpleName();
    /**
     * List whose header view is mShareHeadView, carrying the topic itself, and whose rows come
     * from mAdapter, carrying the replies.
     */
    private ListView      actualListView;
    private ReplyAdapter2 mAdapter;
    private View          mShareHeadView;
    private TextView      mTvShareType;
    /** 作者 */
    private TextView      mTvName;
    private TextView      mTvContent;
    private TextView      mTvTime;
    private TextView      mTvPhoneType;
    private TextView      mTvApply;
    /** 活动主题 */
    private TextView      mHuodongThemeTv;
    private View          mViewActivityTime;
    private TextView      mTvStartTime;
    private TitleBar      mTitleBar;
    private GridView      mPictureGv;
    private ListView      mAttachLv;
    /**
     * Raw content of discussion item 0, kept as read, before handleContent parses its links,
     * images and mentions.
     */
    private String        mContent;
    private TextView      mTvPraise;
    private TextView      mTvLike;
    private TextView      mTvFavorite;
    private ImageView     mIvLike;
    private ImageView     mIvFavorite;
    private View          mLayoutLike;
    private View          mLayoutFavorite;
    /**
     * Container that TopicParserUtil.parseLink fills with link previews; handleContent empties it
     * first so a repeated load does not stack previews.
     */
    LinearLayout          layoutWrapLink;
    /** 报名 */
    private static final int DO_HUODONG        = 1;

    /*** 收藏 */
    private static final int DO_FAVORITE       = 2;
    /**
     * Used both as the handler's detail-loaded message code and as the request code for the reply
     * editor, whose answer arrives in onActivityResult.
     */
    private static final int REQUEST_DETAIL    = 3;

    /**
     * Topic kind from the intent extra topic_type: by the code's own labels 1 is a share, 2 a
     * notice and 3 an activity. It picks titles, header fields, bottom-bar buttons and the request
     * URLs.
     */
    private int              mTopicType;
    /**
     * Sign-up state, "Y" or "N". handleApply sets it, doHuodongApply flips it only after the
     * server reports state 0, and finishDataHandle passes it back to the caller.
     */
    private String           mJoinState;
    /**
     * Activity state from the server; "E" hides the sign-up button and its divider, any other
     * value keeps them.
     */
    private String           mHuodongState;
    /**
     * Read from the intent extra topic_ID and sent with the topic type to build the detail URL.
     */
    private String           topicId;
    /**
     * Written by the worker thread in doRequestShareDetail and read on the UI thread once
     * REQUEST_DETAIL arrives; null there means the topic could not be loaded, and the screen
     * closes.
     */
    private TopicEntity      mTopicEntity;
    private View             footerView;

    private TextView         mRightButton;
    private View             mDelTopicTv;

    /**
     * Set only by showCustomViewCrouton; onResume hides it when the network is back, and
     * deleteComment makes no second one while it is set.
     */
    protected Crouton        crouton;

    /**
     * Favourite flag, "N" for not collected; it flips only when the favourite request succeeds and
     * is handed back in finishDataHandle.
     */
    private String           ifCol;

    private View             mLayoutComment;

    private View             mLayoutSign;
    HttpService              httpService;
    Employee                 employee;
    DBOpenHelper             helper;
    private RelativeLayout   mLayoutApply;
    private View             bottomLine;                                   // 底部紧贴的线
    private View             collectLine;                                  // 底部分割线
    private View             signLine;                                     // 底部分割线
    private View             headLine;                                     // 头部分割线
    private TextView         signTv;

    // 附件开始
    private List<String>     attachFileExtList;
    private List<String>     picfileExtList;
    String                   result;
    private HttpFileLoader   mFileLoader;
    private HttpPhotoLoader  mLoader;
    private HttpPhotoLoader  mThumbnailLoader;
    private HttpPhotoLoader  mLinkLoader;
    private View             mHeadPhotoLayout;
    private View             mHuodongAddressLayout;
    private TextView         mHuodongAddressTv;
    // 类型为公告（type==2）时的标题区域
    private TextView         mNoticeTitleTv;
    private ImageView        mIvHead;                                      // 头像
    private View             mRootView;
    /**
     * Number of discussion items, raised for a new reply in onActivityResult and lowered by
     * reduceReplyCount; returned to the caller on finish.
     */
    private int              replyCount;
    /**
     * Like count taken from the praise list size, moved by one each time a like or unlike request
     * succeeds.
     */
    private int              goodCount;

    /**
     * Current member's name, the token added to or removed from the like and sign-up name lists;
     * stays null when Global has no member.
     */
    private String           mUserName;
    private LayoutInflater   mInflater;
    private SnsItem          mEntity;
    /**
     * Set once the topic is gone, either deleted here or not found on load, so finish skips
     * finishDataHandle and its result code 2.
     */
    private boolean          mFlagDel;
    /**
     * Forwarded members of discussion item 0, passed to the mention formatter in handleContent.
     */
    private Group<ForwardMember> snsDscsFwdMbr;
    /**
     * Replies shown in the list. It starts empty so the adapter has a group before the detail
     * arrives, then is replaced by the loaded discussion items without the first.
     */
    private Group<SnsItem> replyGroup = new Group<SnsItem>();
    /**
     * Member ids of everyone who liked the topic, filled by handlePraise; praiseCommentFavorite
     * checks it to start the like button in its cancel state.
     */
    private List<String> mPraiseMbrIdList = new ArrayList<String>();
    private LinearLayout  mLayoutPraise;

    /**
     * Created in a field initializer, so it binds to the UI thread's looper; worker threads send
     * it messages to get back onto that thread.
     */
    Handler                  handler          = new Handler() {
                                                  @Override
                                                  public void handleMessage(Message msg) {
                                                      switch (msg.what) {
                                                      // DO_HUODONG has no break and shares DO_FAVORITE's
                                                      // code: both carry a string resource id in arg1 and
                                                      // show it as a short toast.
                                                      case DO_HUODONG:
                                                          /** 报名 */
                                                      case DO_FAVORITE:
                                                          int i = msg.arg1;// 传递int型消息
                                                          T.showShort(TopicDetailActivity.this, i);
                                                          break;
                                                      case REQUEST_DETAIL:
                                                          /** 请求数据完毕 */
                                                          if (mTopicEntity != null) {
                                                              // initData reads item 0 of the discussion list, so
                                                              // it has to run before that item is removed below.
                                                              initData(mTopicEntity);
                                                              replyGroup = mTopicEntity
                                                                      .getSnsDscsItem();
                                                              if (replyGroup.size() > 0) {
                                                                  // Item 0 is the topic's own post, whose content the
                                                                  // header already shows, so it is dropped from the
                                                                  // reply list; an empty list is left as is.
                                                                  replyGroup.remove(0);
                                                                  mAdapter.setGroup(replyGroup);
                                                              }

                                                          } else {
                                                              T.showShort(TopicDetailActivity.this,
                                                                      R.string.data_has_delete);

                                                              // Marks the topic as gone so the finish call below
                                                              // sets no result code 2.
                                                              mFlagDel = true;
                                                              TopicDetailActivity.this.finish();
                                                          }
                                                          break;
                                                      }
                                                  }
                                              };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_detail_activity);
        // Extension lists that handleServerFile uses to sort each server file into an attachment
        // or a picture; they are loaded before init, which leads to that method.
        attachFileExtList = Arrays.asList(getResources().getStringArray(R.array.attachfileExt));
        picfileExtList = Arrays.asList(getResources().getStringArray(R.array.picfileExt));
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removes the no-network notice when the device is connected again on return to the
        // screen.
        if (crouton != null && NetUtil.isNetConnected(this)) {
            Crouton.hide(crouton);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops each photo and file loader and drops the reference; handleAvatar checks mLoader
        // for null, so a call after destroy loads nothing.
        if (mLoader != null) {
            mLoader.stop();
            mLoader = null;
        }
        if (mFileLoader != null) {
            mFileLoader.stop();
            mFileLoader = null;
        }
        if (mThumbnailLoader != null) {
            mThumbnailLoader.stop();
            mThumbnailLoader = null;
        }
        if (mLinkLoader != null) {
            mLinkLoader.stop();
            mLinkLoader = null;
        }
        Crouton.clearCroutonsForActivity(this);


    }

    /**
     * handle if there is no wifi<br>
     * display a custom crouton with a button<br>
     */
    public void showCustomViewCrouton() {
        View view = LayoutInflater.from(this).inflate(R.layout.share_no_network_view, null);
        view.findViewById(R.id.share_no_network_view_btn).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toNetWorkSetting();
                    }
                });
        // Kept in the crouton field so onResume can hide it and deleteComment can tell one is
        // showing; it is attached under the head view.
        crouton = Crouton.make(this, view, R.id.layout_head_view);
        crouton.setConfiguration(new Configuration.Builder().setDuration(-1).build()).show();
        // Tapping the head view also opens network settings, not just the button inside the
        // notice.
        findViewById(R.id.layout_head_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toNetWorkSetting();
            }
        });

    }

    /**
     * Order matters: loaders, intent extras and the header view come first, initTopBar and
     * initView need mTopicType, and the detail request starts last so the handler finds every view
     * bound.
     */
    private void init() {
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLoader = new HttpPhotoLoader(this, R.drawable.default_photo);
        mFileLoader = new HttpFileLoader();
        mFileLoader.setOnLoadCompleteListener(this);
        // Missing extras leave topicId null and mTopicType 0, and type 0 matches none of the 1, 2,
        // 3 branches.
        topicId = (String) getIntent().getSerializableExtra("topic_ID");
        mTopicType = getIntent().getIntExtra("topic_type", 0);
        mShareHeadView = mInflater.inflate(R.layout.share_head_view1, null);
        headLine = mShareHeadView.findViewById(R.id.head_view_line);
        mAdapter = new ReplyAdapter2(this);
        actualListView = (ListView) findViewById(R.id.lv_share);
        // The header is added before setAdapter, because ListView on older Android releases
        // rejects headers added after an adapter is set.
        actualListView.addHeaderView(mShareHeadView);
        actualListView.setAdapter(mAdapter);
        mAdapter.setGroup(replyGroup);
        if (Global.getMember() != null) {
            mUserName = Global.getMember().getName();
        }

        initTopBar();

        initView();

        showProgressDialog(R.string.loading);
        // The detail request blocks, so it runs on a worker thread that posts REQUEST_DETAIL
        // itself; the network check afterwards shows the no-network notice through runOnUiThread,
        // because views may only be touched on the UI thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                doRequestShareDetail();
                dismissProgressDialog();
                if (!NetUtil.isNetConnected(TopicDetailActivity.this)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 显示自定义crouton
                            showCustomViewCrouton();
                        }
                    });

                }
            }
        }).start();

    }

    /** 初始化界面 */
    private void initView() {
        // 头像layout
        mHeadPhotoLayout = mShareHeadView.findViewById(R.id.head_photo_fl);
        // 头像
        mIvHead = (ImageView) mShareHeadView.findViewById(R.id.iv_head);
        // 公告的话title文本
        mNoticeTitleTv = (TextView) mShareHeadView.findViewById(R.id.notice_title_tv);
        // 标题栏文本
        mTvName = (TextView) mShareHeadView.findViewById(R.id.tv_name);
        // 活动主题
        mHuodongThemeTv = (TextView) mShareHeadView.findViewById(R.id.tv_huodong_theme);
        // 活动地点
        mHuodongAddressLayout = mShareHeadView.findViewById(R.id.layout_huodong_address);
        mHuodongAddressTv = (TextView) mShareHeadView.findViewById(R.id.tv_huodong_address);
        // 内容文本
        mTvContent = (TextView) mShareHeadView.findViewById(R.id.tv_content);
        // 设置长点聚焦
        mTvContent.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // 由于设置了长按聚焦，就得为该组件重新设置背景
                v.setBackgroundResource(R.drawable.share_detail_pressed_bg);
                // Shows a popup with the whole content text; returning false leaves the long click
                // unconsumed.
                UIManager.showPopup(TopicDetailActivity.this, v, mTvContent.getText().toString(),
                        true);
                return false;
            }
        });
        mIvHead.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the author's profile by creator id; mTopicEntity is set only after the
                // detail load.
                TopicHelper
                        .showPersonCenter(TopicDetailActivity.this, mTopicEntity.getCreateMbrId());
            }
        });
        // 外连
        layoutWrapLink = (LinearLayout) mShareHeadView.findViewById(R.id.layout_wrap_link);

        // 图片
        mPictureGv = (GridView) mShareHeadView.findViewById(R.id.picture_gv);
        // 附件
        mAttachLv = (ListView) mShareHeadView.findViewById(R.id.attachment_lv);
        // 发布时间
        mTvTime = (TextView) mShareHeadView.findViewById(R.id.tv_time);

        mViewActivityTime = mShareHeadView.findViewById(R.id.huodong_time_rl);
        // 活动起始时间
        mTvStartTime = (TextView) mShareHeadView.findViewById(R.id.huodong_time_tv);
        // 发布类型
        mTvShareType = (TextView) mShareHeadView.findViewById(R.id.tv_share_type);
        // 手机类型发布
        mTvPhoneType = (TextView) mShareHeadView.findViewById(R.id.tv_phone_type);
        // 删除
        mDelTopicTv = mShareHeadView.findViewById(R.id.topic_delete_ll);

        // 赞layout
        mLayoutPraise = (LinearLayout) mShareHeadView.findViewById(R.id.layout_praise);
        // 赞姓名
        mTvPraise = (TextView) mShareHeadView.findViewById(R.id.tv_praise);
        // 报名布局
        mLayoutApply = (RelativeLayout) mShareHeadView.findViewById(R.id.layout_apply);
        // 报名人
        mTvApply = (TextView) mShareHeadView.findViewById(R.id.tv_apply);
        if (mTopicType != 1) {
        }
        mDelTopicTv.setOnClickListener(this);
        // 底部栏
        mRootView = findViewById(R.id.bottom_ll);
        // Notices have no bottom bar; praiseCommentFavorite also hides it for any type other than
        // 1 and 3.
        if (mTopicType == 2) {
            mRootView.setVisibility(View.GONE);
        }
        collectLine = mRootView.findViewById(R.id.collect_line);
        signLine = mRootView.findViewById(R.id.sign_line);
        signTv = (TextView) mRootView.findViewById(R.id.sign_tv);
        // 评论按钮
        mLayoutComment = mRootView.findViewById(R.id.comment_ll);
        // 收藏按钮
        mLayoutFavorite = mRootView.findViewById(R.id.collect_ll);
        // 赞按钮
        mLayoutLike = mRootView.findViewById(R.id.praise_ll);
        // 报名按钮
        mLayoutSign = mRootView.findViewById(R.id.sign_ll);
        mIvLike = (ImageView) mRootView.findViewById(R.id.iv_like);
        mTvLike = (TextView) mRootView.findViewById(R.id.tv_like);
        // 底部分割线
        bottomLine = findViewById(R.id.topic_detail_bottom_line);
    }

    /**
     * Fills the header from a loaded topic. The discussion list must hold at least one item, since
     * item 0 supplies the device text, forwarded members, files and content.
     */
    private void initData(TopicEntity topicEntity) {


        mHuodongState = topicEntity.getActiviState();
        // 加载头像
        handleAvatar(topicEntity);
        // 作者
        mTvName.setText(topicEntity.getUserName());
        // 手机类型
        mTvPhoneType.setText(topicEntity.getSnsDscsItem().get(0).getPushFrom());
        // 点赞数
        goodCount = topicEntity.getSnsPraise() == null ? 0 : topicEntity.getSnsPraise().size();
        // 评论数
        replyCount = topicEntity.getSnsDscsItem().size();

        // 是否收藏 // N, // Y 收藏
        ifCol = topicEntity.getIsCollect();
        // snsDscsFwdMbr
        snsDscsFwdMbr = topicEntity.getSnsDscsItem().get(0).getSnsDscsFwdMbr();
        // 附件
        handleServerFile(topicEntity.getSnsDscsItem().get(0).getSnsItemFiles());
        // 处理时间
        handleTime(topicEntity);
        // 处理公告title
        handleNoticeTitle(topicEntity);
        // 处理发布类型
        handleTopicType(topicEntity);
        // 删除按钮
        handleDelTopic(topicEntity);
        // 活动
        handleHuodong(topicEntity);
        // 报名人
        handleApply(topicEntity);
        // 赞
        handlePraise(topicEntity);
        // 处理内容
        mContent = topicEntity.getSnsDscsItem().get(0).getContent();
        handleContent(mTvContent, mContent);
    }

    /**
     * Copies the local counters into mTopicEntity (replies, favourite flag, likes and join state)
     * so the caller's list can refresh without reloading. With no entity the intent carries no
     * topic.
     */
    private void finishDataHandle() {
        Intent intent = new Intent();
        if (mTopicEntity != null) {
            intent.putExtra("topic", mTopicEntity);
            // 处理后的评论数
            mTopicEntity.setReplCount(replyCount);
            // 是否收藏
            mTopicEntity.setIfCol(ifCol);
            // 处理后的点赞数
            mTopicEntity.setGoodCount(goodCount);
            // 处理后的活动报名
            mTopicEntity.setIsJoin(mJoinState);
        }
        // Result code 2 marks an ordinary return; a delete uses code 1 instead.
        this.setResult(2, intent);
    }

    // 为了实现点赞和评论数回退给列表页刷新
    @Override
    public void finish() {
        // Skipped after a delete or a failed load, so the result set there, or none, stays in
        // place.
        if (!mFlagDel) {
            finishDataHandle();
        }
        super.finish();
    }

    /**
     * Lowers the count handed back on finish by one per call; onActivityResult raises it for each
     * new reply.
     */
    public void reduceReplyCount() {
        replyCount--;
    }

    /**
     * Sets the title text and the right button per topic type; any other type keeps the layout's
     * title and right button.
     */
    private void initTopBar() {
        /** 使用新的抽取后的标题组件 */
        mTitleBar = (TitleBar) findViewById(R.id.bar);

        TextView titleTv = mTitleBar.getTitleTv();
        mRightButton = mTitleBar.getRightBtn();
        // 最佳实践
        if (mTopicType == 1) {
            titleTv.setText(R.string.tip_share_detail);
            mRightButton.setVisibility(View.INVISIBLE);
        } else if (mTopicType == 3) {
            mRightButton.setVisibility(View.GONE);
            titleTv.setText(R.string.tip_huodong_detail);// 活动
        } else if (mTopicType == 2) {
            mRightButton.setVisibility(View.INVISIBLE);
            titleTv.setText(R.string.bulletin_title_detail);
        }
    }

    /**
     * Only notices show a separate title line; for other types the view keeps its layout
     * visibility.
     */
    private void handleNoticeTitle(TopicEntity topicEntity) {

        if (mTopicType == 2) {
            mNoticeTitleTv.setVisibility(View.VISIBLE);
            mNoticeTitleTv.setText(topicEntity.getTitle());// 公告标题
        }
    }

    /**
     * 处理公告类型<br />
     * 个人微博、最佳实践显示是哪些部门可见<br />
     * 活动显示是哪些<br />
     * 公告显示分类<br />
     *
     * @param topicEntity
     */
    private void handleTopicType(TopicEntity topicEntity) {
        // Type 1 shows "share type > audience" from getVisibleType. Types 3 and 2 show a fixed
        // label, " > " and the activity or notice category, with an empty category when the server
        // sends none.
        if (mTopicType == 1) {// 最佳实践、个人微博
            mTvShareType.setText(getVisibleType(mTopicEntity));
        } else if (mTopicType == 3) {// 活动
            mTvShareType.setText(new StringBuilder(getResources().getString(R.string.tip_huodong))
                    .append(" > ")
                    .append(topicEntity.getActivitiType() == null ? "" : topicEntity
                            .getActivitiType()).toString());
        } else if (mTopicType == 2) {// 公告
            mTvShareType.setText(new StringBuilder(getResources().getString(R.string.tip_notice))
                    .append(" > ")
                    .append(mTopicEntity.getNoticeType() == null ? "" : mTopicEntity
                            .getNoticeType()).toString());
        }
    }

    /**
     * 获取可见类型<br />
     * 个人微博，最佳实践<br />
     * visible （1，2，3，4）<br />
     *
     * @param entity
     * @return
     */
    private String getVisibleType(TopicEntity entity) {
        // Builds "shareType > audience". visible 1 lists the group names, each followed by a
        // space; 2, 3 and 4 each pick a fixed string resource; any other value leaves the audience
        // empty.
        String result = "";
        String getShareType = entity.getShareType() == null ? "" : entity.getShareType();
        switch (entity.getVisible()) {
        case 1:// 某些部门的人可见
            Group<GroupEntity> groupGroup = entity.getGroupList();
            if (groupGroup != null) {
                StringBuilder stringBuilder = new StringBuilder();
                int size = groupGroup.size();
                for (int i = 0; i < size; ++i) {
                    stringBuilder.append(groupGroup.get(i).getGroupName()).append(" ");
                }

                result = stringBuilder.toString();
            }

            break;
        case 2:
            result = getResources().getString(R.string.tip_see_all);
            break;
        case 3:
            result = getResources().getString(R.string.tip_see_oneself);
            break;
        case 4:// @我的人可见
            result = getResources().getString(R.string.tip_see_at);
            break;
        default:
            break;
        }
        // With share type "News", visible 1 and groups "A" and "B", the result is "News > A B "
        // with a trailing space; a null share type with visible 5 gives " > ".
        return new StringBuilder(getShareType).append(" > ").append(result).toString();
    }

    /**
     * 加载头像
     *
     * @param employee
     */
    private void handleAvatar(TopicEntity employee) {
        // Shows the avatar frame, then loads the icon from the attachment base URL joined with the
        // topic's icon path; once onDestroy has run, mLoader is null and nothing loads.
        mHeadPhotoLayout.setVisibility(View.VISIBLE);
        if (mLoader != null) {
            mLoader.loadPhoto(mIvHead, Global.getReadAttachUrl() + employee.getIconUrl());
        }
    }

    /**
     * 处理时间<br/>
     * 如果是活动，则显示活动起止时间<br/>
     *
     * @param topicEntities
     */
    private void handleTime(TopicEntity topicEntities) {
        // A null creation time shows an empty string instead of being formatted.
        mTvTime.setText(topicEntities.getCreatedAt() == null ? "" : StringFormatters
                .friendly_time(topicEntities.getCreatedAt()));
        if (mTopicType == 3) {
            mViewActivityTime.setVisibility(View.VISIBLE);
            String startTime =
                    topicEntities.getStartTime() == null ? "" : StringFormatters
                            .getTimeToMinite(topicEntities.getStartTime());
            String endTime =
                    topicEntities.getEndTime() == null ? "" : StringFormatters
                            .getTimeToMinite(topicEntities.getEndTime());
            // Activities show start and end to the minute, joined by the tip_to string; a missing
            // end leaves that side empty, so the text ends with the tip_to string.
            mTvStartTime.setText(new StringBuilder(startTime).append(
                    getResources().getString(R.string.tip_to)).append(endTime).toString());

        }
    }

    /**
     * 删除按钮
     *
     * @param topicEntity
     */

    private void handleDelTopic(TopicEntity topicEntity) {
        // The delete control shows only when a member is logged in and its id equals the topic
        // creator's id; every other case hides it.
        if (Global.getMember() != null) {
            if (topicEntity.getCreateMbrId() != null) {
                if (topicEntity.getCreateMbrId().equals(Global.getMember().getId())) {
                    mDelTopicTv.setVisibility(View.VISIBLE);
                } else {
                    mDelTopicTv.setVisibility(View.GONE);
                }
            } else {
                mDelTopicTv.setVisibility(View.GONE);
            }
        } else {
            mDelTopicTv.setVisibility(View.GONE);
        }
    }

    /**
     * 处理活动<br/>
     * 如果是活动类型，则显示活动主题<br/>
     * 和活动地点
     *
     * @param topicEntity
     */
    private void handleHuodong(TopicEntity topicEntity) {
        // Only activities show theme and place; for other types these views keep their layout
        // visibility.
        if (mTopicType == 3) {
            mHuodongThemeTv.setVisibility(View.VISIBLE);
            // 活动主题
            mHuodongThemeTv.setText(topicEntity.getActiviTheme());
            mHuodongAddressLayout.setVisibility(View.VISIBLE);
            // 活动地点
            mHuodongAddressTv.setText(topicEntity.getActiviAddress());

        }
    }

    // 点击报名变为取消按钮状态
    private void huodongApply() {
        signTv.setText(getResources().getString(R.string.cancel));

    }

    // 点击报名变为报名按钮
    private void huodongCancel() {
        signTv.setText(getResources().getString(R.string.tip_apply));

    }

    /**
     * 处理报名<br/>
     * 如果是活动的话，显示谁报名<br/>
     *
     * @param shareEntity
     */

    private void handleApply(TopicEntity shareEntity) {
        // Shows the sign-up names when the server sends any, then labels the sign button from the
        // join state; an empty join state counts as "N".
        String applePerson = shareEntity.getActiviJoinMan();
        if (TextUtils.isEmpty(applePerson)) {
            mLayoutApply.setVisibility(View.GONE);
        } else {
            mLayoutApply.setVisibility(View.VISIBLE);
            mTvApply.setText(applePerson);
        }
        String isJoin = TextUtils.isEmpty(shareEntity.getIsJoin()) ? "N" : shareEntity.getIsJoin();

        if (mTopicType == 3)/* 活动 */{
            // State "E" hides the sign button and its divider. Any other state keeps them,
            // labelled cancel when joined and apply otherwise.
            if (!"E".equals(mHuodongState))/* 未开始 */{

                if ("Y".equals(isJoin))/* 已报名 */{
                    huodongApply();
                } else/* 未报名 */{
                    huodongCancel();
                }

            } else/* 已结束 */{
                mLayoutSign.setVisibility(View.GONE);
                signLine.setVisibility(View.GONE);
            }
        }
        // Stored for every topic type, so finishDataHandle returns the loaded state even when no
        // sign-up happens on this screen.
        mJoinState = isJoin;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only successful results are handled, and super runs only in that case. A reply written
        // in TopicReleaseActivity comes back as an SnsItem under the extra topic, is appended to
        // the list and counted.
        if (resultCode == RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
            case REQUEST_DETAIL:
                mEntity = (SnsItem) data.getSerializableExtra("topic");
                if (replyGroup != null && mEntity != null) {
                    replyGroup.add(mEntity);
                    replyCount++;
                    mAdapter.setGroup(replyGroup);
                }
                break;
            }
        }
    }

    /**
     * 处理赞<br/>
     *
     * @param shareEntity
     */

    private void handlePraise(TopicEntity shareEntity) {

        // Joins the likers' names with single spaces and no trailing space, e.g. "Bob Cy";
        // handlerPraise later edits this text by splitting on spaces. Each liker's member id is
        // collected, then the bottom bar is set up.
        Group<SnsPraise> group = shareEntity.getSnsPraise();
        if (group == null || group.size() == 0) {
            mLayoutPraise.setVisibility(View.GONE);
            headLine.setVisibility(View.GONE);
        } else {
            mLayoutPraise.setVisibility(View.VISIBLE);
            headLine.setVisibility(View.VISIBLE);
            StringBuilder stringBuilder = new StringBuilder();

            for (int i = 0; i < group.size(); ++i) {
                SnsPraise praiseEntity = group.get(i);
                String praiseName =
                        TextUtils.isEmpty(praiseEntity.getCreateMbrName()) ? "" : praiseEntity
                                .getCreateMbrName();

                if (i == group.size() - 1) {
                    stringBuilder.append(praiseName);
                } else {
                    stringBuilder.append(praiseName).append(" ");
                }
                mPraiseMbrIdList.add(praiseEntity.getMemberId());
            }

            mTvPraise.setText(stringBuilder.toString());

        }
        // The bottom bar is configured here, after the liker ids are known, because its like
        // button reads them.
        praiseCommentFavorite();
    }

    /**
     * Sorts the first item's files by extension into attachments and pictures and builds each set
     * as a comma-joined string for the helpers that split it. It then shows or hides the
     * attachment list and the picture grid. Files whose type is empty or in neither list are
     * ignored, and no files hides both.
     */
    private void handleServerFile(Group<SnsFileItem> items) 
    {
        // 附件 图片之处理
        if (items != null && items.size() > 0) 
        {

            StringBuilder sbAttachPath = new StringBuilder();
            StringBuilder sbAttachTip = new StringBuilder();
            StringBuilder sbThumbnail = new StringBuilder();
            StringBuilder sbOriginal = new StringBuilder();

            // 处理附件图片地址
            for (Iterator<SnsFileItem> iterator = items.iterator(); iterator.hasNext();) {
                SnsFileItem fileItem = iterator.next();

                // 处理文件地址
                ServerFile sf = fileItem.getSnsServerFile();
                String fileType = sf.getFileType();
                if (!TextUtils.isEmpty(fileType)) {
                    // Path and original name are appended in the same step, so both strings end
                    // with a comma whenever either is non-empty, and the lastIndexOf below is not
                    // -1.
                    if (attachFileExtList.contains(sf.getFileType())) {
                        sbAttachPath.append(sf.getFilePath()).append(",");
                        sbAttachTip.append(sf.getOriginalFileName()).append(",");
                    } else if (picfileExtList.contains(sf.getFileType())) {
                        // Thumbnail and full-size paths are appended together, which keeps the
                        // i-th thumbnail paired with the i-th original for the photo browser.
                        sbThumbnail.append(sf.getShortpath()).append(",");
                        sbOriginal.append(sf.getFilePath()).append(",");
                    }
                }

            }

            final String attachPathStr = sbAttachPath.toString();
            final String attachTipStr = sbAttachTip.toString();

            if (TextUtils.isEmpty(attachPathStr)) {
                mAttachLv.setVisibility(View.GONE);
            } else {
                mAttachLv.setVisibility(View.VISIBLE);
                // Strips the trailing comma: "p1,p2," becomes "p1,p2" before AttachHelper splits
                // it.
                String attachPath =
                        attachPathStr.substring(0, attachPathStr.lastIndexOf(","));
                String attachTip =
                        attachTipStr.substring(0, attachTipStr.lastIndexOf(","));

                final Group<Attach> attachs = AttachHelper.getAttaches(attachPath, attachTip);
                if (attachs.size() > 0) {
                    AttachAdapter attachAdapter = new AttachAdapter(this);
                    mAttachLv.setAdapter(attachAdapter);
                    attachAdapter.setGroup(attachs);

                    mAttachLv.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
                            // The tapped row's view is passed so openAttach can use its progress
                            // bar.
                            openAttach(attachs.get(position), view);
                        }
                    });
                }
            }

            final String thumbnailStr = sbThumbnail.toString();
            final String originalStr = sbOriginal.toString();

            // Pictures are checked by the originals string, which is filled exactly when the
            // thumbnails string is.
            if (TextUtils.isEmpty(originalStr)) {
                mPictureGv.setVisibility(View.GONE);
            } else {
                mPictureGv.setVisibility(View.VISIBLE);
                String thumbnailUrl =
                        thumbnailStr.substring(0, thumbnailStr.lastIndexOf(","));
                String originalUrl =
                        originalStr.substring(0, originalStr.lastIndexOf(","));

                final String[] thumbnails = PicHelper.getPicUrls(thumbnailUrl);
                final String[] originals = PicHelper.getPicUrls(originalUrl);
                if (thumbnails.length > 0) {
                    HttpPhotoLoader thumbnailLoader =
                            new HttpPhotoLoader(this, R.drawable.thumble_default_photo);
                    // Stored so onDestroy stops this loader; each call replaces it with a new one.
                    mThumbnailLoader = thumbnailLoader;
                    PictureAdapter pictureAdapter =
                            new PictureAdapter(this, thumbnailLoader, thumbnails);
                    mPictureGv.setAdapter(pictureAdapter);

                    mPictureGv.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
                            // Opens the full-size browser at the tapped index, with both URL
                            // arrays.
                            showOriginalPics(position, thumbnails, originals);
                        }
                    });
                }
            }

        } else {
            mPictureGv.setVisibility(View.GONE);
            mAttachLv.setVisibility(View.GONE);
        }

    }

    private void showOriginalPics(int position, String[] thumbnails, String[] originals) {

        Intent intent = new Intent(this, PhotoBrowseActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("thumbnails", thumbnails);
        intent.putExtra("originals", originals);
        startActivity(intent);
    }

    /**
     * 打开附件
     *
     * @param attach
     * @param view
     */
    private void openAttach(Attach attach, View view) {
        // The progress bar's tag holds the local file path. A non-empty tag pointing at an
        // existing file opens that file at once; otherwise the bar is shown and the file downloads
        // from the attachment base URL, and onLoadComplete opens it afterwards.
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar_attach);
        Object localPathObj = progressBar.getTag();

        if (localPathObj != null && !"".equals(localPathObj) &&
                FileUtil.isFileExists((String) localPathObj)) {
            AttachHelper.open(this, (String) localPathObj);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            mFileLoader.loadFile(Global.getReadAttachUrl() + attach.attachUrl, progressBar);
        }
    }

    /**
     * handle content logic,support topic picture<br />
     * 
     * @param tv_content
     * @param topicContent
     */
    private void handleContent(TextView tv_content, String topicContent) {
        // Turns raw content into the displayed text: link previews go into layoutWrapLink, images
        // and then mentions and smileys are formatted, and LinkMovementMethod makes the resulting
        // spans tappable. Null content is treated as empty.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        topicContent = topicContent == null ? "" : topicContent;
        layoutWrapLink.removeAllViews();
        // Link previews use their own loader, stored in mLinkLoader so onDestroy can stop it.
        HttpPhotoLoader linkLoader = new HttpPhotoLoader(this, R.drawable.url_img_default);
        mLinkLoader = linkLoader;
        String shareContent = SmileyAtReplyParser.replaceImg(TopicParserUtil.parseLink(this, layoutWrapLink, linkLoader, topicContent));

        CharSequence cs = SmileyAtReplyParser.formatAtReplySmiley(shareContent,snsDscsFwdMbr,null,null);
        tv_content.setText(cs);
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * 请求工作圈详情
     */
    private void doRequestShareDetail() {
        // Runs on the worker thread started in init. It posts REQUEST_DETAIL whether or not the
        // call returned anything, so a null result reaches the handler as a null mTopicEntity and
        // closes the screen.
        HttpApi httpApi = new HttpApi(this);
        String url = HttpParameters.getTopicDetailInfo(mTopicType, topicId);
        ResultTopicDetail result = httpApi.doGetRequest(url, ResultTopicDetail.class, false, false);
        if (result != null) {
            mTopicEntity = result.getSnsDiscussion();
        }
        handler.sendEmptyMessage(REQUEST_DETAIL);

    }

    @Override
    public void onClick(View v) {
        // The header's delete control is the only view registered with this listener; other ids
        // are ignored.
        switch (v.getId()) {
        case R.id.topic_delete_ll:
            // 删除工作圈
            deleteComment();
            break;
        default:
            break;
        }

    }

    /**
     * 删除工作圈
     */
    private void doDeleteTopicRequest() {
        // Runs on a worker thread started from the delete dialog. Success marks the topic gone,
        // returns code 1 with its id and finishes; anything else shows a failure toast on the UI
        // thread and keeps the screen open.
        String url =
                HttpParameters.deleteTopic(mTopicEntity.getTopicTypeId(), mTopicEntity.getTopicId());
        HttpApi httpApi = ((TApplication) getApplication()).getHttpApi();
        Result re = httpApi.doGetRequest(url, Result.class, false, false);
        if (re != null && "success".equals(re.getResult())) {
            // Set before finish so that finish does not replace result code 1 with code 2.
            mFlagDel = true;

            Intent i = new Intent();
            i.putExtra("id", mTopicEntity.getTopicId());
            setResult(1, i);
            finish();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CustomToast.toast(TopicDetailActivity.this, R.string.fail_favorite);
                }
            });
        }

    }

    /**
     * 删除工作圈确认
     */
    private void deleteComment() {
        // Shows the no-network notice if needed but still offers the dialog; confirming starts the
        // delete request on a new thread.
        if (!NetUtil.isNetConnected(this) && crouton == null) {
            // 显示自定义crouton
            showCustomViewCrouton();
        }

        AlertDialog deleteMessageDialog =
                new AlertDialog.Builder(this).setTitle(R.string.delete_share)
                        .setMessage(R.string.delete_ok)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                /** 调用删除接口 */
                                new Thread() {

                                    @Override
                                    public void run() {
                                        doDeleteTopicRequest();
                                    }

                                }.start();
                            }
                        }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
        deleteMessageDialog.show();
    }

    /**
     * 处理赞评论收藏
     */
    private void praiseCommentFavorite() {

        // 个人微博,最佳实践
        if (mTopicType == 1) {
            // Configures the bottom bar for the topic type and binds its listeners. Type 1 shows
            // favourite, comment and like; type 3 shows comment, like and sign-up, and state "E"
            // hides sign-up; any other type hides the bar.
            bottomLine.setVisibility(View.VISIBLE);
            mRootView.setVisibility(View.VISIBLE);
            mLayoutFavorite.setVisibility(View.VISIBLE);
            mLayoutComment.setVisibility(View.VISIBLE);
            mLayoutLike.setVisibility(View.VISIBLE);
            signLine.setVisibility(View.GONE);
            mLayoutSign.setVisibility(View.GONE);
        } else if (mTopicType == 3) {// 活动详情
            bottomLine.setVisibility(View.VISIBLE);
            mRootView.setVisibility(View.VISIBLE);
            mLayoutComment.setVisibility(View.VISIBLE);
            mLayoutLike.setVisibility(View.VISIBLE);
            mLayoutSign.setVisibility(View.VISIBLE);
            collectLine.setVisibility(View.GONE);
            // 活动详情没有收藏
            mLayoutFavorite.setVisibility(View.GONE);
            // 报名
            if (!"E".equals(mHuodongState))/* 未开始 */{
                if ("Y".equals(mJoinState))/* 已报名 */{
                    huodongApply();
                } else/* 未报名 */{
                    huodongCancel();
                }

            } else/* 已结束 */{
                mLayoutSign.setVisibility(View.GONE);
                signLine.setVisibility(View.GONE);
            }
        }else 
        {
            // For types other than 1 and 3 this also hides the line above the liker names.
            mRootView.setVisibility(View.GONE);
            headLine.setVisibility(View.GONE);
        }
        // 报名
        mLayoutSign.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a network the tap only shows a message; otherwise the current join state
                // decides between joining and cancelling.
                if (!NetUtil.isNetConnected(TopicDetailActivity.this)) {
                    T.showLong(TopicDetailActivity.this, R.string.exception_not_connect_network);

                } else {
                    handlerHuodongApply(mJoinState);
                }
            }
        });



        // 点赞
        if (Global.getMember() != null && mPraiseMbrIdList.contains(Global.getMember().getId())) {
            // Starts in the cancel state when the current member is among the likers.
            mTvLike.setText(R.string.timeline_like_cancle);
            mIvLike.setImageResource(R.drawable.p_praise_icon_pressed);
        }
        mLayoutLike.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 添加赞
                int addOrCancelFlag;// 1添加点赞，0取消点赞

                // The direction is read from the button label: the plain like string means add,
                // anything else means cancel.
                if (mTvLike.getText()
                        .equals(getResources().getString(R.string.timeline_like))) {
                    addOrCancelFlag = 1;
                } else {
                    addOrCancelFlag = 0;
                }
                // 未连接网络
                if (!NetUtil.isNetConnected(TopicDetailActivity.this)) {
                    T.showLong(TopicDetailActivity.this, R.string.exception_not_connect_network);
                } else {
                    handlerPraise(addOrCancelFlag);
                }

            }
        });

        // 评论
        mLayoutComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the reply editor with mode 4, the discussion id and parent id 0; the new
                // reply returns through onActivityResult under REQUEST_DETAIL.
                Intent intent = new Intent(TopicDetailActivity.this, TopicReleaseActivity.class);
                intent.putExtra("mode", 4);
                intent.putExtra("discussId", mTopicEntity.getId());// 工作圈的id
                intent.putExtra("parentId", 0);// 父id
                startActivityForResult(intent, REQUEST_DETAIL);
            }
        });

        // 收藏
        if (mTopicType == 1) {
            mLayoutFavorite.setVisibility(View.VISIBLE);
            // The favourite views are bound only here, for type 1, and showFavoriteState and the
            // click handler below depend on them.
            mTvFavorite = (TextView) mRootView.findViewById(R.id.tv_favorite);
            mIvFavorite = (ImageView) mRootView.findViewById(R.id.iv_favorite);

            showFavoriteState(ifCol);
            mLayoutFavorite.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    handlerFavorite();
                }
            });

        }

    }

    /**
     * 处理赞操作,判断是跟新还是取消<br/>
     *
     *
     * @param addOrCancelFlag
     *            1添加点赞 0取消点赞
     */

    private void handlerPraise(int addOrCancelFlag) {
        // Updates the liker names on screen at once, then sends the request; the text is handled
        // as names separated by single spaces.
        if (addOrCancelFlag == 1) {
            if (mLayoutPraise.getVisibility() != View.VISIBLE) {
                mLayoutPraise.setVisibility(View.VISIBLE);
            }
            if (mTvPraise.getText().toString().equals("")) {
                mTvPraise.setText(mUserName);
            } else {
                // When the topic had no likers, the current text is replaced by the member's name
                // rather than appended to. Otherwise the name goes at the end, so "Bob" becomes
                // "Bob Ann".
                if (mTopicEntity.getSnsPraise() == null || mTopicEntity.getSnsPraise().size() == 0) {
                    mTvPraise.setText(mUserName);
                } else {
                    mTvPraise.setText(mTvPraise.getText().toString() + " "
                            + mUserName);
                }
            }
            mTvLike.setText(R.string.timeline_like_cancle);
            mIvLike.setImageResource(R.drawable.p_praise_icon_pressed);
        } else {
            // Removing with more than one token blanks the member's name and rejoins the rest:
            // "Bob Ann Cy" for Ann gives "Bob Cy", and "Bob Ann" gives "Bob ", trimmed to "Bob". A
            // single token is taken to be the member's own name, so the text is cleared and the
            // row hidden.
            String[] praiseArr = mTvPraise.getText().toString().split(" ");
            if (praiseArr.length != 1) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < praiseArr.length; i++) {
                    if (mUserName.equals(praiseArr[i])) {
                        praiseArr[i] = "";
                    }
                    if (i == praiseArr.length - 1) {
                        sb.append(praiseArr[i]);
                    } else {
                        sb.append("".equals(praiseArr[i]) ? ""
                                : (praiseArr[i] + " "));
                    }
                }

                if (sb.toString().endsWith(" ")) {
                    mTvPraise.setText(sb.toString().substring(0, sb.toString().length() - 1));
                } else {
                    mTvPraise.setText(sb.toString());
                }
            } else {
                mTvPraise.setText("");
                mLayoutPraise.setVisibility(View.GONE);
            }
            mTvLike.setText(R.string.timeline_like);
            mIvLike.setImageResource(R.drawable.praise_bg4);
        }
        // goodCount moves only when the server accepts; the screen was already changed above.
        doRequestPraise(addOrCancelFlag);
    }

    /**
     * 处理活动报名
     *
     * @param isJoin
     */
    private void handlerHuodongApply(String isJoin) {
        // isJoin is the state before this tap. "N" adds the member's name and switches the button
        // to cancel; any other value removes the name and switches it back to apply. The request
        // then uses the same pre-tap state.
        if ("N".equals(isJoin))// 当前是未报名，这一次操作是用户现在要报名
        {
            // 如果没显示，显示layout，并把当前用户加上
            if (mLayoutApply.getVisibility() != View.VISIBLE) {
                mLayoutApply.setVisibility(View.VISIBLE);
            }
            // 如果没显示，显示layout，并把当前用户加上
            if (mLayoutApply.getVisibility() != View.VISIBLE) {
                mLayoutApply.setVisibility(View.VISIBLE);
            }
            if (mTvApply.getText().toString().equals("")) {
                mTvApply.setText(mUserName);
            } else {
                // The name is appended to the existing text, followed by one space.
                mTvApply.setText(mTvApply.getText().toString() + mUserName
                        + " ");
            }
            // 修改当前报名记录
            huodongApply();

        } else
        // 当前以报名，这一次操作是用户取消报名
        {
            // trimPraiseStr drops empty tokens, so repeated or trailing spaces give no blank
            // entries.
            String[] praiseArr = trimPraiseStr(mTvApply.getText().toString().trim());
            if (praiseArr.length != 1) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < praiseArr.length; i++) {
                    // Each kept name is written followed by one space, so "Bob Ann Cy " without
                    // Ann becomes "Bob Cy "; a single token is taken as the member's own name and
                    // clears the row.
                    if (mUserName.equals(praiseArr[i])) {
                        praiseArr[i] = "";
                    }
                    if (i == praiseArr.length - 1) {
                        sb.append(praiseArr[i] + " ");
                    } else {
                        sb.append("".equals(praiseArr[i]) ? ""
                                : (praiseArr[i] + " "));
                    }
                }
                mTvApply.setText(sb.toString());
            } else {
                mTvApply.setText("");
                mLayoutApply.setVisibility(View.GONE);
            }

            huodongCancel();

        }
        doHuodongApply(isJoin);
    }

    /**
     * 根据空格处理字符串，返回处理后数组<br>
     * 过滤空字符串
     *
     * @param str
     *            需要处理的字符串
     * @return 处理后的字符串
     */
    private String[] trimPraiseStr(String str) {
        // Splits on single spaces and keeps only non-blank trimmed tokens, so " Bob  Ann " gives
        // [Bob, Ann]; null or empty input gives an empty array.
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(str)) {
            String[] strA = str.split(" ");
            for (String s : strA) {
                if (!TextUtils.isEmpty(s.trim())) {
                    list.add(s.trim());
                }
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Shows the favourite button for a collect flag. "N" means not collected. Any other value,
     * including null, shows the collected state.
     */
    private void showFavoriteState(String col) {
        if ("N".equals(col)) {
            mTvFavorite.setText(R.string.timeline_favorite);
            mIvFavorite.setImageResource(R.drawable.collect_bg4);
        } else {
            mTvFavorite.setText(R.string.timeline_favorite_cancle);
            mIvFavorite.setImageResource(R.drawable.collected_bg4);
        }
    }

    /**
     * 处理收藏
     */
    private void handlerFavorite() {
        // Shows the opposite of the current flag straight away; doRequestFavorite later repaints
        // from ifCol, which undoes this change when the request fails.
        showFavoriteState("N".equals(ifCol) ? "Y" : "N");
        // Stays disabled until the request finishes, so a second tap cannot send another toggle
        // with the same ifCol.
        mLayoutFavorite.setEnabled(false);
        doRequestFavorite();
    }

    /**
     * 添加或取消点赞
     */
    private void doRequestPraise(final int addOrCancelFlag) {
        // The URL carries only the type and topic id, not the flag; the flag only decides which
        // way goodCount moves once the server returns state 0, and that change is posted to the UI
        // thread.
        final String url = HttpParameters.addOrCanclePraise(mTopicType, mTopicEntity.getTopicId());
        final HttpApi httpApi = ((TApplication) getApplication()).getHttpApi();
        new Thread() {
            @Override
            public void run() {
                ResultState re = httpApi.doGetRequest(url, ResultState.class, false, false);
                if (re != null && re.getState() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (addOrCancelFlag == 0) {
                                goodCount -= 1;
                            } else {
                                goodCount += 1;
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 收藏或取消收藏
     */
    private void doRequestFavorite() {
        final String url = HttpParameters.addOrCancleFavorite(mTopicType, mTopicEntity.getTopicId());
        // Captured before the thread starts; it picks the toast and the new flag value, so a later
        // change to ifCol does not affect this request.
        final String col = ifCol;
        final HttpApi httpApi = ((TApplication) getApplication()).getHttpApi();
        new Thread() {
            @Override
            public void run() {
                ResultState re = httpApi.doGetRequest(url, ResultState.class, false, false);
                int i;
                // State 0 counts as success, as in the like and sign-up requests.
                final boolean success = re != null && re.getState() == 0;
                if (success) {

                    if ("N".equals(col)) {
                        i = R.string.success_favorite;
                    } else {
                        i = R.string.success_cancel_favorite;
                    }

                } else {
                    i = R.string.fail_favorite;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            // The flag flips only on success; the repaint below then shows the
                            // final state either way and re-enables the button.
                            ifCol = "N".equals(col) ? "Y" : "N";
                        }
                        showFavoriteState(ifCol);
                        mLayoutFavorite.setEnabled(true);
                    }
                });
                // The toast goes through the handler as DO_FAVORITE, with the string id in arg1.
                Message msg = new Message();// 创建消息
                msg.what = DO_FAVORITE;// 设置消息标志为2
                msg.arg1 = i;// 传递一个int数据
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 报名或者取消报名
     */
    private void doHuodongApply(final String isJoin) {
        final HttpApi httpApi = ((TApplication) getApplication()).getHttpApi();
        new Thread() {
            @Override
            public void run() {
                String url;
                // A pre-tap state of "Y" cancels the sign-up; anything else signs up.
                if ("Y".equals(isJoin))// 取消活动
                {
                    url =
                            HttpParameters.cancleApplyHuodong(mTopicType, mTopicEntity.getTopicId());
                } else {
                    url = HttpParameters.applyHuodong(mTopicType, mTopicEntity.getTopicId());
                }

                ResultState re = httpApi.doGetRequest(url, ResultState.class, false, false);
                int i;
                if (re != null && re.getState() == 0) {
                    if ("Y".equals(isJoin)) {
                        // mJoinState changes only after the server reports state 0, so a failed
                        // call leaves it as it was; it is written on this worker thread.
                        mJoinState = "N";
                        i = R.string.success_cancel_huodong;
                    } else {
                        mJoinState = "Y";
                        i = R.string.success_huodong;
                    }

                } else {
                    i = R.string.fail_huodong;
                }
                Message msg = new Message();// 创建消息
                msg.what = DO_HUODONG;// 设置消息标志为1
                msg.arg1 = i;// 传递一个int数据
                // Sent whatever the outcome, so the user sees either a success or a failure toast.
                handler.sendMessage(msg);
            }
        }.start();
    }

    @Override
    public void onLoadComplete(ProgressBar progressBar) {
        // Hides the bar shown by openAttach and opens the file whose path is in the bar's tag, the
        // same tag openAttach checks before downloading.
        progressBar.setVisibility(View.GONE);
        Object localPathObj = progressBar.getTag();
        AttachHelper.open(this, (String) localPathObj);
    }

    /**
     * Orders praise entries by praise time, earliest first; a null time counts as 0 and so sorts
     * before any parsed time.
     */
    class PraiseComparatorImpl implements Comparator<PraiseEntity> {

        @Override
        public int compare(PraiseEntity e1, PraiseEntity e2) {
            long time1 = 0, time2 = 0;
            if (e1.getPraiseTime() != null) {
                time1 = StringFormatters.getLongTime(e1.getPraiseTime());
            }
            if (e2.getPraiseTime() != null) {
                time2 = StringFormatters.getLongTime(e2.getPraiseTime());
            }
            // Compares instead of subtracting, since the difference of two long times cannot be
            // returned as an int without losing range.
            return time1 > time2 ? 1
                    : (time1 < time2 ? -1 : 0);
        }
    }
}
