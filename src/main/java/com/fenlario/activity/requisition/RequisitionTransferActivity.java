/*
 * Lets the user pass an approval task to other users with a written comment. It reads the
 * requisition from the "data" extra and lets the user pick users from AddressActivity, storing
 * their ids as one comma-joined string. It then posts the request on a background thread. Success
 * returns RESULT_OK and closes. Failures come back to the main thread as a toast or the server's
 * message.
 */
package com.fenlario.activity.requisition;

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
import com.fenlario.activity.TApplication;
import com.fenlario.activity.address.AddressActivity;
import com.fenlario.activity.requisition.model.RequisitionMaster;
import com.fenlario.common.entity.Actor;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.Result;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.T;
import com.tarena.car.R;

import java.util.ArrayList;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/** 审批转办 */
public class RequisitionTransferActivity extends BaseActivity {

    /** 转办申请成功 */
    private static final int MESSAGE_REJECT_SUCCESS         = 1;
    /** 转办申请失败 */
    private static final int MESSAGE_REJECT_FAIL            = 2;

    /** 选择指定流程用户 */
    private static final int REQUEST_GET_ZHUANBAN           = 1;

    private RequisitionMaster mRequisitionMaster;
    private EditText mContent;
    String[] mNodeArr;

    /**
     * Comma-joined ids of the chosen users. It stays null until a selection returns, and send
     * refuses to post while it is empty.
     */
    String mTurnToUserIds;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_REJECT_SUCCESS:
                    CustomToast.toast(RequisitionTransferActivity.this, Gravity.BOTTOM, R.string.requistion_hint_rejected);
                    break;
                case MESSAGE_REJECT_FAIL:
                    dismissProgressDialog();
                    CustomToast.toast(RequisitionTransferActivity.this, Gravity.BOTTOM, R.string.requistion_hint_reject_fail);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.requisition_transfer_layout);
        Intent intent = getIntent();
        // Without this extra mRequisitionMaster stays null, and rejectReq reads it when posting.
        if (intent.hasExtra("data")) {
            String json = intent.getStringExtra("data");

            mRequisitionMaster = JSonUtils.readValue(json, RequisitionMaster.class);
        }
        initTopBar();
        initViews();
    }

    private void initViews() {
        mContent = (EditText) findViewById(R.id.edit_content);
        // Multi-select picker. Its result comes back through onActivityResult.
        setSelectWorkersListener(R.id.layout_transfer_req, REQUEST_GET_ZHUANBAN, false);

    }

    protected void initTopBar() {
        Button mIvLeft = (Button) findViewById(R.id.iv_left);
        mIvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView mTvRight = (TextView) findViewById(R.id.tv_right);
        mTvRight.setText(R.string.reject_send);
        mTvRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                send();

            }
        });
        TextView mHeaderTitle = (TextView) findViewById(R.id.header_title);
        mHeaderTitle.setText(R.string.transfer_req);

    }

    protected void send() {
        // The comment is checked first, then the user selection. Each failure shows its own toast
        // and nothing is sent.
        if (checkInput()) {

            if (TextUtils.isEmpty(mTurnToUserIds)) {
                CustomToast.toast(this, Gravity.BOTTOM, R.string.hint_zb_error_info);
                return;
            }

            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    rejectReq();

                }
            };

            showProgressDialog(R.string.sending);
            // The POST blocks, so it runs on a new thread while the progress dialog shows.
            new Thread(runnable).start();
        }

    }

    private void rejectReq() {
        String url = HttpParameters.rejectOrAgreeRequisition();

        MultiValueMap<String, String> message = new LinkedMultiValueMap<String, String>();
        // Order, task and process ids come from the requisition passed in.
        message.add("orderId", mRequisitionMaster.getOrderId());
        message.add("taskId", mRequisitionMaster.getTaskId());
        message.add("processId", mRequisitionMaster.getProcessId());
        message.add("approveOperation", "3");
        // 转办用户
        message.add("turnToUserIds", mTurnToUserIds);
        //意见
        message.add("approveSuggestion", mContent.getText().toString());

        HttpApi httpApi = TApplication.getInstance().getHttpApi();
        final Result result = httpApi.doPostRequest(url, message, Result.class, false, false);

        // Success returns RESULT_OK to the caller and closes. A null result shows the failure
        // toast through the main-thread handler. Any other result text is shown to the user as
        // returned, on the main thread.
        if (result != null && "success".equals(result.getResult())) {
            setResult(RESULT_OK);
            finish();
        } else if (result == null) {
            mHandler.sendEmptyMessage(MESSAGE_REJECT_FAIL);
        } else {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dismissProgressDialog();
                    T.showLong(RequisitionTransferActivity.this, result.getResult());
                }
            });
        }

    }

    /** 检查输入信息 */
    protected boolean checkInput() {
        // Only an empty comment fails; whitespace-only text passes.
        boolean isRightInfo = true;

        String reason = mContent.getText().toString();

        if (TextUtils.isEmpty(reason)) {
            CustomToast.toast(this, Gravity.BOTTOM, R.string.hint_input_content);
            isRightInfo = false;
        }

        return isRightInfo;
    }

    private void setSelectWorkersListener(int resId, final int requestCode, final boolean singleSelect) {
        View view = findViewById(resId);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    selectWorkers(requestCode, singleSelect);
                }

            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result with data is treated as a user selection; only one request code is used
        // here.
        if (resultCode == RESULT_OK && data != null) {
            onWokersSelected(requestCode, data);
        }
    }

    private void onWokersSelected(int requestCode, Intent data) {
        // The picker returns parallel "ids" and "names" lists. The ids are joined for the POST and
        // the names are shown on screen.
        ArrayList<String> idList = data.getStringArrayListExtra("ids");
        ArrayList<String> nameList = data.getStringArrayListExtra("names");
        mTurnToUserIds = toString(idList);

        // 设置流程用户信息
        setText(R.id.tv_transfer_node_result, toString(nameList));
    }

    private void setText(int resId, CharSequence text) {
        View view = findViewById(resId);
        // Does nothing when the view is missing or is not a TextView.
        if (view != null && view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setText(text);
        }
    }

    /**
     * Pairs ids and names by index, each with status 0. The id list sets the length, and a null
     * list gives an empty group.
     */
    private Group<Actor> toActors(ArrayList<String> idList, ArrayList<String> nameList) {
        Group<Actor> actors = new Group<Actor>();

        if (idList != null && nameList != null) {
            for (int i = 0; i < idList.size(); i++) {
                String id = idList.get(i);

                Actor actor = new Actor();
                actor.setId(id);
                actor.setName(nameList.get(i));
                actor.setStatus(0);

                actors.add(actor);
            }
        }

        return actors;
    }

    /**
     * Joins items with commas and no spaces, so ["a","b","c"] becomes "a,b,c". The list must be
     * non-null, since the for-each dereferences it.
     */
    private <T> String toString(ArrayList<T> list) {
        StringBuffer sb = new StringBuffer();

        for (T item : list) {
            if (sb.length() > 0) {
                sb.append(",");
            }

            sb.append(item.toString());
        }

        return sb.toString();
    }

    private void selectWorkers(int requestCode, boolean singleSelect) {
        Intent intent = new Intent(this, AddressActivity.class);
        intent.putExtra("mode", 1);
        // Choice 0 is single select and 1 is multi select; this screen always passes false, so it
        // sends 1.
        intent.putExtra("choice", singleSelect ? 0 : 1);

        String exclude = "";
        if (!TextUtils.isEmpty(exclude)) {
            intent.putExtra("exclude", exclude);
        }

      
        startActivityForResult(intent, requestCode);
    }
}
