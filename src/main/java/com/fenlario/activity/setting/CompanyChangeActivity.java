/*
 * Builds one list row per company from two parallel arrays in Global and marks the member's
 * current company as both the default row and the selected row; a tap moves that single selection.
 * The save button sends a change request on a background thread only when the selection differs
 * from the default. On a "success" result the worker swaps the access token, resets the member and
 * address data, and posts to mHandler. On the main thread, mHandler broadcasts an address update
 * and finishes. mChangeDone is set only by that handler, and finish() checks it to decide whether
 * the picked name is returned.
 */
package com.fenlario.activity.setting;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.activity.Global;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.address.AddressUtil;
import com.fenlario.activity.setting.model.CompanyChangeInfo;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.TokenResult;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.customview.CustomProgressDialog;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.T;
import com.tarena.car.R;

/**
 * Lists the member's companies and switches to the one picked. When the switch to another company
 * succeeded, the caller gets its name back in the "data" extra.
 */
public class CompanyChangeActivity extends ListActivity {

    private static final int MESSAGE_CHANGE_SUCCESS = 2;
    private static final int MESSAGE_CHANGE_ERROR = 3;
    private CompanyChangeAdapter mAdapter;
    /**
     * Rows are added in array order, so a list position is also an index into mCompanyNameArr and
     * mCompanyIdArr.
     */
    private Group<CompanyChangeInfo> mCompanyGroup = new Group<CompanyChangeInfo>();
    /**
     * Entry i of the id array belongs to entry i of the name array; the loop in onCreate runs for
     * the name array's length, so the id array must be at least that long.
     */
    private String mCompanyNameArr[], mCompanyIdArr[];
    private CustomProgressDialog mProgressDialog;
    /**
     * Row the user last tapped; it starts equal to mDefaultPosition.
     */
    private int mCurrentPosition;
    /**
     * Row of the member's company when the screen opened; if no name matches it stays 0 and no row
     * is marked, so saving with row 0 selected only shows the toast.
     */
    private int mDefaultPosition;
    private boolean mChangeDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_change_layout);
        mCompanyNameArr = Global.getCompanyNameStrArr();
        mCompanyIdArr = Global.getCompanyIdStrArr();
        for (int i = 0; i < mCompanyNameArr.length; i++) {
            CompanyChangeInfo companyInfo = new CompanyChangeInfo();
            companyInfo.setCompanyId(mCompanyIdArr[i]);
            companyInfo.setCompanyName(mCompanyNameArr[i]);
            // Rows are matched by name, not by id; an empty array entry or an empty member company
            // name never matches, and if several entries share the name the last one wins.
            if (!TextUtils.isEmpty(mCompanyNameArr[i]) && !TextUtils.isEmpty(Global.getMember().getCompanyName())
                    && Global.getMember().getCompanyName().equals(mCompanyNameArr[i])) {
                mDefaultPosition = i;
                mCurrentPosition = i;
                companyInfo.setCurrent(true);
            }
            mCompanyGroup.add(companyInfo);
        }
        mAdapter = new CompanyChangeAdapter(this);
        setListAdapter(mAdapter);
        mAdapter.setGroup(mCompanyGroup);
        initTopBar();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // clearSelected resets the flags in mCompanyGroup before the tapped row is marked, and
        // notifyDataSetChanged then redraws the check icons.
        clearSelected();
        ((CompanyChangeInfo) mAdapter.getItem(position)).setCurrent(true);
        mCurrentPosition = position;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 清除所有选择的状态
     */
    private void clearSelected() {
        for (CompanyChangeInfo info : mCompanyGroup) {
            info.setCurrent(false);
        }
    }

    private Button mIvLeft;
    private TextView mTvRight;

    private void initTopBar() {
        mIvLeft = (Button) findViewById(R.id.iv_left);
        mIvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mTvRight.setText(R.string.button_save);
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comparing positions avoids a request when the selection is unchanged;
                // doRequestChangeCompany checks again by name.
                if (mDefaultPosition != mCurrentPosition) {
                    doRequestChangeCompany(mCurrentPosition);
                } else {
                    CustomToast.toast(CompanyChangeActivity.this, "请选择其他公司");
                }
            }
        });
        ((TextView) findViewById(R.id.header_title)).setText(R.string.setting_company_change);
    }

    @Override
    public void finish() {
        // The picked name is returned with RESULT_OK only after the company change succeeded.
        if (mChangeDone && mDefaultPosition != mCurrentPosition) {
            finishDataHandle();
        }
        super.finish();
    }

    /**
     * Puts the selected company's name under the "data" extra with RESULT_OK; it is called only
     * from finish().
     */
    private void finishDataHandle() {
        Intent data = new Intent();
        data.putExtra("data", mCompanyNameArr[mCurrentPosition]);
        setResult(RESULT_OK, data);
    }

    /**
     * The blocking GET and the Global updates run on a new thread, and the outcome reaches the
     * main thread through mHandler. Anything other than a non-null result whose result string
     * equals "success" counts as a failure.
     */
    private void doRequestChangeCompany(final int i) {
        // If the picked row has the same name as the member's current company, only a toast is
        // shown and nothing is sent.
        if (mCompanyNameArr[i].equals(Global.getMember().getCompanyName())) {
            CustomToast.toast(this, "请选择其他公司");
        } else {
            showProgressDialog(R.string.handling);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = HttpParameters.changeCompany(mCompanyIdArr[i]);
                    HttpApi httpApi = ((TApplication) getApplication()).getHttpApi();
                    TokenResult result = httpApi.doGetRequest(url, TokenResult.class, false, false);
                    if (result != null && result.getResult() != null && "success".compareTo(result.getResult()) == 0) {
                        // Every update here happens before sendMessage, so by the time the handler
                        // broadcasts the address update the new token, member index and address
                        // data have already been stored.
                        TApplication.mAddressLoadState = 2;
                        Global.clearMember();
                        Global.setAccessToken(CompanyChangeActivity.this, result.getAccessToken());
                        Global.setAddressRenewTime(CompanyChangeActivity.this, mCompanyIdArr[i], "");
                        Global.setCurrentMemberIndex(CompanyChangeActivity.this, i);
                        AddressUtil addressUtil = new AddressUtil(CompanyChangeActivity.this);
                        addressUtil.updateAddressInfo();
                        // The company name travels as the message object.
                        Message msg = mHandler.obtainMessage(MESSAGE_CHANGE_SUCCESS, mCompanyNameArr[i]);
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(MESSAGE_CHANGE_ERROR);
                    }
                }
            }).start();
        }
    }

    protected void showProgressDialog(int msgId) {
        // The dialog is created lazily and left cancelable, so the user can close it while the
        // request is still running.
        if (mProgressDialog == null) {
            mProgressDialog = CustomProgressDialog.createDialog(this);
            mProgressDialog.setCancelable(true);
        }
        mProgressDialog.show();
    }

    /**
     * Nulls the field after dismissing, so the next showProgressDialog builds a fresh dialog; it
     * does nothing when no dialog exists.
     */
    protected void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * views; the dialog is dismissed for every message, success or error.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {

                case MESSAGE_CHANGE_SUCCESS:
                    // Must be set before finish() so the override returns the picked name with
                    // RESULT_OK.
                    mChangeDone = true;
                    // Sent after the worker thread has already called updateAddressInfo.
                    sendBroadcast(new Intent("com.fenlario.address.update"));
                    T.showShort(CompanyChangeActivity.this, R.string.setting_company_change_success);
                    finish();
                    break;
                case MESSAGE_CHANGE_ERROR:
                    // On error the screen stays open, so the user can pick again and retry.
                    T.showShort(CompanyChangeActivity.this, R.string.setting_company_change_error);
                    break;
                default:
                    break;
            }
        }
    };
}
