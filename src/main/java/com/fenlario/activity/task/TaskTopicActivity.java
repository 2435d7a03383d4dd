/*
 * Lets the user post a text reply with attached images to a task topic. The topic, topic type and
 * discussion ids come from the launching intent; the title bar's right button checks that the text
 * is not empty, and send then posts the reply on a worker thread. On success the images are
 * submitted for the new discussion item, and the reply is returned as SnsItem JSON under "snsItem"
 * with RESULT_OK before the activity finishes. On failure, mHandler shows an error toast on the UI
 * thread.
 */
package com.fenlario.activity.task;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ReleaseEntity;
import com.fenlario.common.entity.ResultShare;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.SnsItem;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.GridViewHelper;
import com.fenlario.common.ui.widget.ShareGridView;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.service.UpPicService;
import com.tarena.car.R;

import java.util.List;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 任务话题回复发布
 * 
 */
public class TaskTopicActivity extends BaseActivity {

    /**
     * Sent from the worker thread so that the handler, not the worker, shows the error toast.
     */
    private static final int MESSAGE_HINT_SEND_ERROR = 1;
    private String mTopicId;
    private String mDiscussionId;
    private String mTopicTypeId;
    private EditText mContent;
    private ShareGridView mShareView;

    /**
     * {@link Activity#onCreate(Bundle)}<br>
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_topic_layout);
        // A missing extra becomes null through getStringExtra.
        mTopicId = getStringExtra("topicId");
        mTopicTypeId = getStringExtra("topicTypeId");
        mDiscussionId = getStringExtra("discussionId");
        initViews();
        initTopBar();
    }
    /**
     * {@link Activity#onActivityResult(int, int, Intent)}<br>
     * {@inheritDoc}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, goes to the share grid, which is looked up
        // again here before use.
        mShareView = (ShareGridView) findViewById(R.id.share_release_gv);
        mShareView.onResult(requestCode, resultCode, data);
    }

    private void initViews() {
        mContent = (EditText) findViewById(R.id.edit_content);
        mShareView = (ShareGridView) findViewById(R.id.share_release_gv);
    }

    protected void initTopBar() {
        Button mIvLeft = (Button) findViewById(R.id.iv_left);
        mIvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();               
            }});
        TextView mTvRight = (TextView) findViewById(R.id.tv_right);
        mTvRight.setText(R.string.task_publish_report);
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only non-empty text is sent; send reads the text again on the worker thread.
                if (checkInput()) {
                    send();
                }
            }
        });
        TextView textView = (TextView) findViewById(R.id.header_title);
        textView.setText(R.string.task_title_topic2);
    }

    private boolean checkInput() {
        boolean valid = true;
        String content = mContent.getText().toString();
        // Whitespace-only text counts as content, because isEmpty checks only for null or zero
        // length.
        if (TextUtils.isEmpty(content)) {
            valid = false;
            CustomToast.toast(this, Gravity.BOTTOM, R.string.hint_input_content);
        }
        return valid;
    }

    private void send() {
        showProgressDialog(R.string.sending);
        new Thread(new Runnable() {

            @Override
            public void run() {
                String content = mContent.getText().toString();
                publicTopic(content);
                // Runs after publicTopic returns, on both the success path and the failure path.
                dismissProgressDialog();
            }
        }).start();
    }

    private void publicTopic(String content) {
        // An absent or empty discussion id is sent as an empty string.
        String discussId = "";
        if (!TextUtils.isEmpty(mDiscussionId)) {
            discussId += mDiscussionId;
        }
        String topicId = mTopicId;
        String url = HttpParameters.publishReply2();
        
        MultiValueMap<String, String> message = new LinkedMultiValueMap<String, String>();
        message.add("discussId", discussId);
        message.add("content", content);
        message.add("parentId", "-1");
        // String concatenation turns a null id into the text "null" instead of dropping the field;
        // with no topicTypeId extra, "null" is sent.
        message.add("topicTypeId", ""+mTopicTypeId);
        message.add("topicId", "" + topicId);
        message.add("mobileType", "Android");
        message.add("attachmentFile", GridViewHelper.getAllImagePath(mShareView));
        
        HttpApi httpApi = new HttpApi(TaskTopicActivity.this);
        ResultShare result = httpApi.doPostRequest(url, message,ResultShare.class,false,false);
        // Success needs a result field equal to "success" and a discussion entity; anything else,
        // including a null response, takes the error path.
        if (result != null && "success".compareTo(result.getResult()) == 0 && result.getDiscuss() != null) {
            ReleaseEntity entity = result.getDiscuss();
            // Images are submitted separately, tied to the new item's id, and the helper's map is
            // cleared afterwards.
            List<String> images = mShareView.dscsitemSubmit(UpPicService.UpPicType.task, entity.getDscsItemId());
            GridViewHelper.clearMap();
            onFinishOperation(entity,images);
        } else {
            mHandler.sendEmptyMessage(MESSAGE_HINT_SEND_ERROR);
        }
    }

    private void onFinishOperation(ReleaseEntity entity, List<String> images) {
        SnsItem snsItem = TaskTopicListActivity.toSnsItem(entity);
        
        // If no image paths come back, the item is returned without an image list.
        if (images != null) {
            Group<SnsFileItem> fileItems = ServerFileConvertor.toSnsFileItem(images);
            snsItem.setSnsItemImage(fileItems);
        }
        
        Intent intent = new Intent();
        String data = JSonUtils.toJSon(snsItem);
        intent.putExtra("snsItem", data);
        setResult(RESULT_OK, intent);
        finish();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_HINT_SEND_ERROR:
                    CustomToast.toast(TaskTopicActivity.this, Gravity.BOTTOM,
                            R.string.error_send);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Returns the extra's value when the intent has it, otherwise defaultValue.
     */
    private int getIntExtra(String name, int defaultValue) {
        Intent intent = getIntent();
        if (intent.hasExtra(name)) {
            return intent.getIntExtra(name, -1);
        }
        return defaultValue;
    }

    /**
     * Returns null when the intent lacks the extra.
     */
    private String getStringExtra(String name) {
        Intent intent = getIntent();
        if (intent.hasExtra(name)) {
            return intent.getStringExtra(name);
        }
        return null;
    }
}
