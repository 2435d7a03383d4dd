/*
 * Shows one question with its replies: the question body sits in a list header, and
 * ReplyQuestionAdapter supplies the reply rows. On create, a worker thread fetches the detail for
 * the id passed in the intent and posts REQUEST_DETAIL to the main-thread handler, which fills the
 * header through initData or closes the screen when nothing came back. Favorite toggling and
 * deletion also run their network calls on worker threads, and favorite results come back through
 * the same handler as DO_FAVORITE. Leaving by the title bar's left icon or Back sets result code 5
 * with a "change" extra, while a successful delete sets result code 1 with the question id.
 */
package com.fenlario.activity.topic.question;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.Global;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.commonadapter.PictureAdapter;
import com.fenlario.activity.topic.ReplyQuestionAdapter;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.activity.topic.TopicParserUtil;
import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.ForwardMember;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.QuestionEntity;
import com.fenlario.common.entity.Result;
import com.fenlario.common.entity.ResultQuestionDetail;
import com.fenlario.common.entity.ResultState;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.SnsItem;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.customview.UIManager;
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
import com.tarena.car.R;

import java.util.Arrays;
import java.util.List;

/**
 * Acts as click listener for the header's delete control and as load listener for attachment
 * downloads started through mFileLoader.
 */
public class QuesDetailActivity extends BaseActivity implements ConstantUtil, View.OnClickListener, FileLoader.OnLoadCompleteListener {

    protected static final String TAG = QuesDetailActivity.class.getSimpleName();
    /**
     * Handler message codes; REQUEST_DETAIL is also the request code used to open
     * QuestionReleaseActivity, so that screen's OK result triggers a reload in onActivityResult.
     */
    private static final int DO_FAVORITE = 2;
    private static final int REQUEST_DETAIL = 3;

    private ListView actualListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_detail_activity);
        // The extension lists come from resources; picfileExtList decides which attachments count
        // as pictures in handleServerFile.
        attachFileExtList = Arrays.asList(getResources().getStringArray(R.array.attachfileExt));
        picfileExtList = Arrays.asList(getResources().getStringArray(R.array.picfileExt));
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The offline crouton is hidden only once a connection is available again.
        if (crouton != null && NetUtil.isNetConnected(this)) {
            Crouton.hide(crouton);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both loaders are stopped so no loads keep running for a finished screen; nulling mLoader
        // also makes handleAvatar skip loading.
        if (mLoader != null) {
            mLoader.stop();
            mLoader = null;
        }
        if (mFileLoader != null) {
            mFileLoader.stop();
            mFileLoader = null;
        }
        Crouton.clearCroutonsForActivity(this);
    }

    protected Crouton crouton;

    /**
     * The header view must be inflated here before initView, which looks up its children, and
     * header and footer are added before setAdapter, which older Android versions require.
     */
    private void init() {
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLoader = new HttpPhotoLoader(this, R.drawable.default_photo);
        mFileLoader = new HttpFileLoader();
        mFileLoader.setOnLoadCompleteListener(this);
        // topicId is the key for both the detail fetch and later requests; mTopicType starts from
        // the intent (default 0) but doRequestFavorite overwrites it.
        topicId = (String) getIntent().getSerializableExtra("question_ID");
        mTopicType = getIntent().getIntExtra("question_type", 0);
        mQuestionViewHeadView = (View) mInflater.inflate(R.layout.question_detail, null);
        footerView = (View) mInflater.inflate(R.layout.list_head_layout, null);
        mAdapter = new ReplyQuestionAdapter(this);
        actualListView = (ListView) findViewById(R.id.lv_question);
        actualListView.addHeaderView(mQuestionViewHeadView);
        actualListView.addFooterView(footerView);
        actualListView.setAdapter(mAdapter);
        // The adapter starts with the empty replyGroup, so only the header shows until the fetch
        // returns.
        mAdapter.setGroup(replyGroup);
        if (Global.getMember() != null) {
            mUserName = Global.getMember().getName();
        }
        initTopBar();
        initView();
        showProgressDialog(R.string.loading);
        // The blocking HttpApi call runs off the main thread; the result reaches the UI only
        // through the handler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                doRequestShareDetail();
                dismissProgressDialog();

            }
        }).start();

    }

    /**
     * Performs a blocking GET and always posts REQUEST_DETAIL, success or not. If the call returns
     * null, mTopicEntity keeps its previous value: null on the first load, so the handler treats
     * the question as gone, but on a reload the old entity is shown again.
     */
    public void doRequestShareDetail() {
        HttpApi httpApi = new HttpApi(this);
        String url = HttpParameters.getQuestionDetailList(topicId);
        Log.w("TAG", "1" + url);
        ResultQuestionDetail result = httpApi.doGetRequest(url, ResultQuestionDetail.class, false, false);
        Log.w("TAG", "-2-" + result);
        if (result != null) {
            mTopicEntity = result.getQuestionDetail();
            Log.w("TAG", "3" + mTopicEntity);
        }
        Log.w("TAG", "-4-" + result);
        handler.sendEmptyMessage(REQUEST_DETAIL);

    }

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs on the
     * UI thread and is where worker results touch views.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

            case REQUEST_DETAIL:
                if (mTopicEntity != null) {
                    initData(mTopicEntity);
                    // replyGroup is replaced by the server's answers, but the adapter is only
                    // switched when there is at least one, so an empty answer list leaves the
                    // adapter's previous group in place.
                    replyGroup = mTopicEntity.getAnswerList();
                    if (replyGroup.size() > 0) {
                        mAdapter.setGroup(replyGroup);
                    }

                } else {
                    // A null entity is taken to mean the question no longer exists, so a message
                    // is shown and the screen closes.
                    T.showShort(QuesDetailActivity.this, R.string.data_has_delete);
                    mFlagDel = true;
                    finish();
                }
                break;
            case DO_FAVORITE:
                // arg1 carries the string resource for the toast and arg2 is 1 only when the
                // server answered "success".
                int i = msg.arg1;
                QuestionEntity favEntity = (QuestionEntity) msg.obj;
                // Only on success does the entity's collect flag flip and changeColFlag get set so
                // the caller hears of the change.
                if (msg.arg2 == 1) {
                    changeColFlag = true;
                    favEntity.setIsCollect(!favEntity.getIsCollect());
                }
                // The label is reset from the entity's flag, which undoes the early flip on
                // failure: with isCollect false a tap shows the cancel text, a failed reply leaves
                // arg2 0 and the flag false, and the label returns to the favorite text.
                if (favEntity.getIsCollect()) {
                    mTvFavorite.setText(R.string.timeline_favorite_cancle);
                } else {
                    mTvFavorite.setText(R.string.timeline_favorite);
                }
                // Clearing the flag here lets the next tap start a new request.
                mFavoriteRequesting = false;
                T.showShort(QuesDetailActivity.this, i);
                break;
            }

        }

    };

    /**
     * Binds the bottom bar views from the activity layout and the rest from the inflated header;
     * it must run after init has inflated mQuestionViewHeadView.
     */
    private void initView() {

        collect_ll = (LinearLayout) findViewById(R.id.bottom_collect_ll);
        mTvFavorite = (TextView) findViewById(R.id.tv_collect);
        mLayoutComment = findViewById(R.id.bottom_respond_ll);

        mHeadPhotoLayout = mQuestionViewHeadView.findViewById(R.id.head_photo_fl);
        mIvHead = (ImageView) mQuestionViewHeadView.findViewById(R.id.iv_head);
        mTvName = (TextView) mQuestionViewHeadView.findViewById(R.id.tv_name);
        mTvContent = (TextView) mQuestionViewHeadView.findViewById(R.id.tv_content);
        mTvTime = (TextView) mQuestionViewHeadView.findViewById(R.id.tv_question_time);
        mTvSupplement = (TextView) mQuestionViewHeadView.findViewById(R.id.tv_supplement);
        mTvQuestionTextViewType = (TextView) mQuestionViewHeadView.findViewById(R.id.tv_type);

        mTvContent.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // The long press highlights the content background and opens a popup with its
                // text; returning false reports the long press as not consumed.
                v.setBackgroundResource(R.drawable.share_detail_pressed_bg);
                UIManager.showPopup(QuesDetailActivity.this, v, mTvContent.getText() + "", true);
                return false;
            }
        });
        mIvHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicHelper.showPersonCenter(QuesDetailActivity.this, mTopicEntity.getCreatePerson());
            }
        });
        collect_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favorite toggling needs a connection; offline taps only show a message and
                // change nothing.
                if (!NetUtil.isNetConnected(QuesDetailActivity.this)) {
                    T.showLong(QuesDetailActivity.this, R.string.exception_not_connect_network);
                } else {
                    handlerFavorite(mTopicEntity);
                }
            }
        });

        // 链接
        layoutWrapLink = (LinearLayout) mQuestionViewHeadView.findViewById(R.id.layout_wrap_link);
        mPictureGv = (GridView) mQuestionViewHeadView.findViewById(R.id.picture_gv);
        mAttachLv = (ListView) mQuestionViewHeadView.findViewById(R.id.attachment_lv);
        mDelTopicTv = mQuestionViewHeadView.findViewById(R.id.topic_delete_ll);
        mDelTopicTv.setOnClickListener(this);
    }

    /** 成功调接口之后要做的操作 */
    private void initData(QuestionEntity topicEntity) {
        handleAvatar(topicEntity);
        mTvName.setText(topicEntity.getCreatePersonName());
        Log.w("TAG", String.valueOf(topicEntity.getCreatePersonName()));
        Log.w("TAG", String.valueOf(topicEntity.getCreateTime()));
        Log.w("TAG", String.valueOf(topicEntity.getQuestionDesc()));
        // A null create time leaves the time blank; otherwise ":00" is appended to the value
        // before StringFormatters.friendly_time formats it.
        mTvTime.setText(topicEntity.getCreateTime() == null ? "" : StringFormatters.friendly_time(topicEntity.getCreateTime() + ":00"));
        // A missing category name shows as a single space.
        mTvQuestionTextViewType.setText(topicEntity.getCategoryName() == null ? " " : topicEntity.getCategoryName());
        mTvSupplement.setText(topicEntity.getQuestionDesc());
        handleDelTopic(topicEntity);
        handleServerFile(topicEntity.getAttachmentList());
        // The question title, not the description, becomes the main content, and handleContent
        // turns its links into previews.
        mContent = topicEntity.getTitle();

        handleContent(mTvContent, mContent);

        // Opens the reply screen in mode 4 for this question; changeColFlag is set as soon as it
        // opens, so the caller is told of a change even if no reply is posted.
        mLayoutComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(QuesDetailActivity.this, QuestionReleaseActivity.class);
                intent.putExtra("mode", 4);
                intent.putExtra("discussId", mTopicEntity.getId());
                startActivityForResult(intent, REQUEST_DETAIL);
                changeColFlag = true;
            }
        });
        // The favorite label follows the collect flag the server sent.
        if (topicEntity.getIsCollect()) {
            mTvFavorite.setText(R.string.timeline_favorite_cancle);
        } else {
            mTvFavorite.setText(R.string.timeline_favorite);
        }

    }

    /** 实现收藏/取消事件 */
    private void handlerFavorite(final QuestionEntity topicEntity) {

        // The label flips before the server answers. The entity's collect flag changes only after
        // a "success" reply, in the handler.
        if (mFavoriteRequesting) {
            // Taps are ignored while an earlier toggle is still waiting for its reply.
            return;
        }
        if (topicEntity.getIsCollect()) {
            mTvFavorite.setText(R.string.timeline_favorite);
        } else {
            mTvFavorite.setText(R.string.timeline_favorite_cancle);
        }
        doRequestFavorite(mTopicEntity);

    }

    /** 请求网络，切换收藏状态 */
    private void doRequestFavorite(final QuestionEntity topicEntity) {

        // mTopicType is reused as the operation, read from the flag before any flip: a collected
        // question gives 0 (cancel), an uncollected one gives 1 (collect).
        mTopicType = topicEntity.getIsCollect() ? 0 : 1;
        final boolean collect = mTopicType == 1;
        // Set before the thread starts, so a second tap in between is already rejected by
        // handlerFavorite.
        mFavoriteRequesting = true;
        final String url = HttpParameters.questionCollect(mTopicEntity.getId(), mTopicType);
        Log.w("TAG", "1" + url);
        // Uses the application's shared HttpApi, while doRequestShareDetail builds its own.
        final HttpApi httpApi = ((TApplication) getApplication()).getHttpApi();
        new Thread() {
            public void run() {
                int i;
                int ok = 0;
                ResultState re = httpApi.doGetRequest(url, ResultState.class, false, false);
                Log.w("TAG", "re" + (re == null ? null : re.getResult()));
                // Only a result of exactly "success" counts; a null response or any other value
                // picks fail_favorite and leaves ok at 0.
                if (re != null && "success".equals(re.getResult())) {
                    ok = 1;
                    if (collect) {
                        i = R.string.success_favorite;
                    } else {
                        i = R.string.success_cancel_favorite;
                    }
                } else {
                    i = R.string.fail_favorite;
                }
                // The message carries the toast string, the success flag and the entity to the
                // handler, which applies the change on the UI thread.
                Message msg = new Message();
                msg.what = DO_FAVORITE;
                msg.arg1 = i;
                msg.arg2 = ok;
                msg.obj = topicEntity;
                handler.sendMessage(msg);
            }
        }.start();
    }

    public void reduceReplyCount() {
        replyCount--;
    }

    private void handleContent(TextView tv_content, String topicContent) {
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        String s = (topicContent == null) ? ("") : (topicContent);
        // Old link previews are removed first, so a reload does not stack a second set into
        // layoutWrapLink.
        layoutWrapLink.removeAllViews();
        // Link previews use their own loader with a link placeholder image rather than the avatar
        // loader.
        HttpPhotoLoader mLoader2 = new HttpPhotoLoader(this, R.drawable.url_img_default);
        // The text passes through link parsing, then image replacement, then mention and smiley
        // formatting; a null content is treated as an empty string.
        String shareContent = SmileyAtReplyParser.replaceImg(TopicParserUtil.parseLink(this, layoutWrapLink, mLoader2, s));

        CharSequence cs = SmileyAtReplyParser
                .formatAtReplySmiley(shareContent, snsDscsFwdMbr, null, null);
        tv_content.setText(cs);
        // LinkMovementMethod is what makes the link spans in the formatted text respond to taps.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void handleAvatar(QuestionEntity topicEntity) {
        if (mLoader != null) {
            // The avatar URL is the read-attachment base joined with the entity's icon path.
            mLoader.loadPhoto(mIvHead, (Global.getReadAttachUrl() + topicEntity.getIconUrl()));
        }
    }

    private void handleDelTopic(QuestionEntity topicEntity) {
        // The delete control shows only when the question's creator id equals the signed-in
        // member's id.
        if (topicEntity.getCreatePerson().equals(Global.getMember().getId())) {
            mDelTopicTv.setVisibility(View.VISIBLE);
        } else {
            mDelTopicTv.setVisibility(View.GONE);
        }
    }

    /**
     * Builds matching comma-joined thumbnail and original path strings from the attachments whose
     * type is in picfileExtList, strips the trailing comma, and splits them with
     * PicHelper.getPicUrls. For two picture files the strings become "a,b," and then "a,b". Both
     * lists are filled in the same loop, so index i in each names the same file, which
     * showOriginalPics relies on.
     */
    private void handleServerFile(Group<SnsFileItem> snsItemFiles) {
        if (snsItemFiles != null && snsItemFiles.size() > 0) {
            StringBuilder sbThumbnail = new StringBuilder();
            StringBuilder sbOriginal = new StringBuilder();
            for (SnsFileItem fileItem : snsItemFiles) {
                if (picfileExtList.contains(fileItem.getFileType())) {
                    sbThumbnail.append(fileItem.getShortPath() + ",");
                    sbOriginal.append(fileItem.getFilePath() + ",");
                }
            }
            final String thumbnailStr = sbThumbnail.toString();
            String originalStr = sbOriginal.toString();
            // An empty originals string means no attachment had a picture type, so the grid is
            // hidden.
            if (TextUtils.isEmpty(originalStr)) {
                mPictureGv.setVisibility(View.GONE);
            } else {
                mPictureGv.setVisibility(View.VISIBLE);
                String thumbnailUrl = thumbnailStr.substring(0, thumbnailStr.lastIndexOf(","));
                String originalUrl = originalStr.substring(0, originalStr.lastIndexOf(","));
                final String[] thumbnails = PicHelper.getPicUrls(thumbnailUrl);
                final String[] originals = PicHelper.getPicUrls(originalUrl);
                if (thumbnails.length > 0) {
                    HttpPhotoLoader mLoader1 = new HttpPhotoLoader(this, R.drawable.thumble_default_photo);
                    PictureAdapter pictureAdapter = new PictureAdapter(this, mLoader1, thumbnails);
                    mPictureGv.setAdapter(pictureAdapter);
                    mPictureGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            showOriginalPics(position, thumbnails, originals);
                        }
                    });
                }

            }
        } else {
            // The attachment list is hidden only when there are no attachments at all.
            mPictureGv.setVisibility(View.GONE);
            mAttachLv.setVisibility(View.GONE);
        }
    }

    /**
     * PhotoBrowseActivity gets the tapped position plus both arrays, so it can show thumbnails
     * first and then the originals.
     */
    private void showOriginalPics(int position, String[] thumbnails, String[] originals) {
        Intent intent = new Intent(this, PhotoBrowseActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("thumbnails", thumbnails);
        intent.putExtra("originals", originals);
        startActivity(intent);
    }

    private void openAttach(Attach attach, View itemView) {
        ProgressBar progressAttach = (ProgressBar) itemView.findViewById(R.id.progressbar_attach);
        // The progress bar's tag holds the local path of an earlier download; if that file still
        // exists it is opened directly instead of being fetched again.
        Object attachObj = progressAttach.getTag();
        String localPath = null;
        if (attachObj != null && !"".equals(attachObj)) {
            localPath = (String) attachObj;
            if (FileUtil.isFileExists(localPath)) {
                AttachHelper.open(this, localPath);
                return;
            }
        }
        progressAttach.setVisibility(View.VISIBLE);
        // Otherwise the bar is shown and mFileLoader downloads the attachment, reporting back
        // through onLoadComplete.
        mFileLoader.loadFile(Global.getReadAttachUrl() + attach.attachUrl, progressAttach);
    }

    private void initTopBar() {
        titleBar = (TitleBar) findViewById(R.id.bar);

        titleLl = titleBar.getTitleLl();
        titleTv = titleBar.getTitleTv();
        titleTv.setText("详情");
        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                // "change" is true if a reply screen was opened, a favorite toggle succeeded, or
                // ReplyQuestionAdapter's static isDelete flag is set.
                if (!replyFlag && !changeColFlag && !ReplyQuestionAdapter.isDelete) {
                    intent.putExtra("change", false);
                } else {
                    intent.putExtra("change", true);
                }
                setResult(5, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than Back keep their default handling; Back returns the same result as the
        // title bar's left icon and is consumed.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        Intent intent = new Intent();
        if (!replyFlag && !changeColFlag && !ReplyQuestionAdapter.isDelete) {
            intent.putExtra("change", false);
        } else {
            intent.putExtra("change", true);
        }
        setResult(5, intent);
        finish();
        return true;
    }

    private View footerView;
    private View mHeadPhotoLayout;
    private ImageView mIvHead;
    private TextView mTvName;
    private ReplyQuestionAdapter mAdapter;
    private TextView mTvContent;
    private String mContent;
    private TextView mTvTime;
    private TextView mTvQuestionTextViewType;
    private TextView mTvSupplement;
    private LinearLayout layoutWrapLink;

    private GridView mPictureGv;

    private ListView mAttachLv;

    private View mDelTopicTv;

    /**
     * Set when the question is found missing or deleted.
     */
    private boolean mFlagDel;

    private View mLayoutComment;
    TextView mTvFavorite;
    LinearLayout collect_ll;
    /**
     * Set by a successful favorite toggle or by opening the reply screen; reported to the caller
     * as "change".
     */
    private boolean changeColFlag;
    /**
     * True while a favorite request is waiting for its reply; cleared in the DO_FAVORITE branch of
     * the handler.
     */
    private boolean mFavoriteRequesting;

    private View mQuestionViewHeadView;

    private HttpFileLoader mFileLoader;
    private HttpPhotoLoader mLoader;
    private LayoutInflater mInflater;
    private String mUserName;
    private TitleBar titleBar;

    private LinearLayout titleLl;

    private TextView titleTv;
    /**
     * Starts empty so the adapter has a group before the fetch, and is later replaced by the
     * server's answer list.
     */
    private Group<SnsItem> replyGroup = new Group<SnsItem>();
    private Group<ForwardMember> snsDscsFwdMbr;

    private SnsItem mEntity;
    private String topicId;

    /**
     * Holds the intent's question type at first, then the last favorite operation (1 collect, 0
     * cancel).
     */
    private int mTopicType;

    /**
     * Null until a detail fetch succeeds; the click handlers read it directly.
     */
    private QuestionEntity mTopicEntity;

    private int replyCount;
    private boolean replyFlag;
    private List<String> picfileExtList;
    private List<String> attachFileExtList;

    @Override
    public void onLoadComplete(ProgressBar progressAttach) {

    }

    @Override
    public void onClick(View v) {
        // Only the header's delete control is registered with this listener.
        switch (v.getId()) {
        case R.id.topic_delete_ll:
            deleteComment();
            break;

        default:
            break;
        }

    }

    /** 确认后删除该问题 */
    private void deleteComment() {
        AlertDialog deleteMessageDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.delete_share).setMessage(R.string.delete_ok)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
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

    /** 请求API */
    private void doDeleteTopicRequest() {
        String url = HttpParameters.deletequestion(mTopicEntity.getId());
        HttpApi httpApi = ((TApplication) getApplication()).getHttpApi();
        Log.w("TAG", "--" + url);
        Result re = httpApi.doGetRequest(url, Result.class, false, false);
        Log.w("TAG", "---" + re);
        Log.w("TAG", "---" + (re == null ? null : re.getResult()));
        if (re != null && "success".equals(re.getResult())) {
            mFlagDel = true;
            Intent i = new Intent();
            i.putExtra("id", mTopicEntity.getId());
            setResult(1, i);
            finish();
        } else {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    CustomToast.toast(QuesDetailActivity.this, R.string.fail_favorite);
                }
            });
        }
    }

    /** 回复评论的监听方法 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and super is called only for those.
        if (resultCode == Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {

            // After a reply is posted, the whole detail is fetched again so the new answer appears
            // in the list.
            case REQUEST_DETAIL:
                showProgressDialog(R.string.loading);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        doRequestShareDetail();
                        dismissProgressDialog();

                    }
                }).start();
                break;
            }

        }

    }

}
