/*
 * Rejects an approval requisition built from the intent's "data" JSON. Its history and node lists
 * become display-name arrays for a picker. The user either rejects outright, an option offered
 * only to organization admins, or sends the task back to a chosen node. rejectFlag holds the mode:
 * 0 for none, 1 for reject, 2 for turn back. The picker callback sets mCurrentNodeIndex, and
 * rejectReq reads both values to build the form. Sending checks that a reason was entered, then
 * posts the form on a worker thread. Success sets RESULT_OK and finishes; any other outcome
 * dismisses the progress dialog on the UI thread and shows a message.
 */
package com.fenlario.activity.requisition;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.Global;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.address.model.Member;
import com.fenlario.activity.requisition.model.RequisitionMaster;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.common.ITopicListDialogListener;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.HistoryNode;
import com.fenlario.common.entity.Result;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.T;
import com.tarena.car.R;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class RequisitionRejectActivity extends BaseActivity implements View.OnClickListener,ITopicListDialogListener{
	
	private static final int TYPE_OF_REJECT = 1;
	private static final int TYPE_OF_TURN = 2;
	/**
	 * Picker type tag passed to showTypeView and checked again in onListItemSelected; its value
	 * equals TYPE_OF_REJECT, but the two are never compared with each other.
	 */
	private static final int TYPE_OF_TASK_TYPE = 1;
	
	private static final int MESSAGE_REJECT_SUCCESS = 1;
	private static final int MESSAGE_REJECT_FAIL = 2;

	private TextView mTurnNodeTv;
	private TextView mChooseNodeTv;
	private TextView mDisFlowTv;
	private ImageView mDisFlowIv;
	private ImageView mTurnNodeIv;
	
	private View mLineDisFlow;
	private View mChooseNodeLayout;
	private View mContentLayout;
	private EditText mContent;
	
	/**
	 * Display names offered in the node picker: mHisArr for non-admins, mNodeArr for admins. Each
	 * stays null when its source list is missing or empty.
	 */
	String[] mHisArr;
	String[] mNodeArr;
	private boolean mIsAdmin;
	
	private RequisitionMaster mRequisitionMaster;
	// 1表示普通审核人拒绝，2，表示拒绝回到某节点后继续审核流程
	private int rejectFlag;
	/**
	 * Index into whichever array the picker showed. It is applied to getNodeList() for admins and
	 * to getHisList() for others, and it matches because the arrays are built from those lists in
	 * the same order.
	 */
	private int mCurrentNodeIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.requisition_reject_layout);
		
		Intent intent = getIntent();
		if (intent.hasExtra("data")) {
			String json = intent.getStringExtra("data");
			mRequisitionMaster = JSonUtils.readValue(json, RequisitionMaster.class);
			// The arrays are filled before initViews, so they are ready when the picker is first
			// opened.
			handleHisList(mRequisitionMaster.getHisList());
			handleNodeList(mRequisitionMaster.getNodeList());
		}
		initTopBar();
		initViews();
	}
	
	private void initViews(){
		View layoutDisFlow = findViewById(R.id.layout_dis_flow);
		mChooseNodeLayout = findViewById(R.id.layout_choose_node);
		mChooseNodeLayout.setOnClickListener(this);
		mDisFlowIv = (ImageView) findViewById(R.id.iv_dis_flow);
		mTurnNodeIv = (ImageView) findViewById(R.id.iv_turn_node);
		
		mContentLayout = findViewById(R.id.content_layout);	
		mContent = (EditText) findViewById(R.id.edit_content);
		
		mChooseNodeTv = (TextView) findViewById(R.id.tv_choose_node);
		mDisFlowTv = (TextView) findViewById(R.id.tv_dis_flow);
		mTurnNodeTv = (TextView) findViewById(R.id.tv_turn_node);
		mLineDisFlow = findViewById(R.id.line_dis_flow);
		
		findViewById(R.id.layout_turn_node).setOnClickListener(this);
		Member m = Global.getMember();
		// Only admins get the reject-outright row and its click listener. Non-admins can therefore
		// only reach rejectFlag 0 or 2. The choose-node row starts hidden in both cases until
		// turn-back is toggled on.
		if (m != null && m.getIsOrgzAdmin()) {
			mIsAdmin = true;
			mLineDisFlow.setVisibility(View.VISIBLE);
			layoutDisFlow.setVisibility(View.VISIBLE);
			layoutDisFlow.setOnClickListener(this);
			mChooseNodeLayout.setVisibility(View.GONE);
		} else {
			mIsAdmin = false;
			mLineDisFlow.setVisibility(View.GONE);
			layoutDisFlow.setVisibility(View.GONE);
			mChooseNodeLayout.setVisibility(View.GONE);
			mTurnNodeIv.setImageResource(R.drawable.choose_no);
		}
		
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
		TextView mTitle = (TextView) findViewById(R.id.header_title);
		mTitle.setText(R.string.approval_schedule_info_reject);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_REJECT_SUCCESS:
				CustomToast.toast(RequisitionRejectActivity.this, Gravity.BOTTOM, R.string.requistion_hint_rejected);
				break;
			case MESSAGE_REJECT_FAIL:
				CustomToast.toast(RequisitionRejectActivity.this, Gravity.BOTTOM, R.string.requistion_hint_reject_fail);
				break;
			}
		}
	};
	
	//历史节点
    private void handleHisList(Group<HistoryNode> mHisList) {
		// Returning early leaves mHisArr null, which the choose-node click then reports as no
		// nodes.
		if (mHisList == null || mHisList.size() == 0) {
			return;
		}
		mHisArr = new String[mHisList.size()];
	    for (int i = 0; i < mHisList.size(); i++) {
	    	mHisArr[i] = mHisList.get(i).getDisplayName();
	    }
	}
    
    //节点
	private void handleNodeList(Group<HistoryNode> mNodeList) {
		if (mNodeList == null || mNodeList.size() == 0) {
			return;
		}
		mNodeArr = new String[mNodeList.size()];
	    for (int i = 0; i < mNodeList.size(); i++) {
	    	mNodeArr[i] = mNodeList.get(i).getDisplayName();
	    }
	}
	
    protected void send() {
    	if (!checkInput())
    		return;
    	// An unchosen node is detected by comparing the label with the tip string, because
    	// onListItemSelected replaces the label text with the chosen name.
    	if(rejectFlag == 2 && mChooseNodeTv.getText().toString().equals(getResources().getString(R.string.tip_choose_node))) {
    		CustomToast.toast(this, Gravity.BOTTOM, R.string.forget_choose_node);
    	} else {
    	    Runnable runnable = new Runnable() {
			    @Override
			    public void run() {
				    rejectReq();					
			    }	
    	    };
		    // The dialog is shown before the worker starts; rejectReq dismisses it only on its
		    // failure paths.
		    showProgressDialog(R.string.sending);
	        new Thread(runnable).start();
    	}
    }
	
    /**
     * Runs on the worker thread started by send, so the blocking POST stays off the UI thread.
     */
    private void rejectReq() {
    	MultiValueMap<String, String> message = new LinkedMultiValueMap<String, String>();
		message.add("orderId", mRequisitionMaster.getOrderId());                               //id
		message.add("taskId", mRequisitionMaster.getTaskId());
		message.add("processId", mRequisitionMaster.getProcessId());
		
		// Admin case: flag 1 sends operation "5". Flag 2 sends "6" with jumptaskName taken from
		// the node list. Flag 0 sends "6" and jumps to the current task. For example, an admin who
		// picks the third node has index 2, so the form sends getNodeList().get(2).getTaskName()
		// with operation "6".
		if(mIsAdmin) {
			if (rejectFlag == TYPE_OF_REJECT) {
				message.add("approveOperation", "5");
		    } else if (rejectFlag == TYPE_OF_TURN) {
		    	//退回重填
		    	//从节点列表中获取
				message.add("jumptaskName", mRequisitionMaster.getNodeList().get(mCurrentNodeIndex).getTaskName());
				message.add("approveOperation", "6");
		    } else if(rejectFlag == 0) {
		    	message.add("jumptaskName", mRequisitionMaster.getCurrentTaskName());
				message.add("approveOperation", "6");
		    }
		} else {
			// Non-admin case: flag 2 jumps to a task from the history list, and flag 0 jumps to
			// the current task. Both send operation "2" and taskName "apply".
			if (rejectFlag == TYPE_OF_TURN) {
		    	//从历史记录中获取
				message.add("jumptaskName", mRequisitionMaster.getHisList().get(mCurrentNodeIndex).getTaskName());
				message.add("approveOperation", "2");
				message.add("taskName", "apply");
		    }else if(rejectFlag == 0) {
		    	message.add("jumptaskName", mRequisitionMaster.getCurrentTaskName());
				message.add("approveOperation", "2");
				message.add("taskName", "apply");
		    }
		}
		message.add("approveSuggestion", mContent.getText().toString());         //拒绝内容

		HttpApi httpApi = TApplication.getInstance().getHttpApi();
		String url = HttpParameters.rejectOrAgreeRequisition();
		// A null result is treated as no response from the server; a non-null result is checked
		// for the literal "success".
		final Result result = httpApi.doPostRequest(url, message, Result.class, false, false);
		if (result != null) {
			if ("success".equals(result.getResult())) {
				setResult(Activity.RESULT_OK); 
				finish();
			}else {
				// UI work must be posted back to the main thread. The server's result string
				// itself is shown as the error text.
				runOnUiThread(new Runnable() {		
					@Override
					public void run() {
						dismissProgressDialog();
						T.showLong(RequisitionRejectActivity.this, result.getResult());
					}
				});
			}
		} else {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dismissProgressDialog();
					T.showLong(RequisitionRejectActivity.this, R.string.exception_not_responding);
				}
			});
		}
	}

	protected boolean checkInput() {
		boolean checkRet = true;
		String reason = mContent.getText().toString();
		// Only an empty reason blocks sending; a reason of whitespace alone passes.
		if (TextUtils.isEmpty(reason)) {
			CustomToast.toast(RequisitionRejectActivity.this, Gravity.BOTTOM, R.string.hint_input_content);
			checkRet = false;
		} 
		return checkRet;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_dis_flow:
			// Tapping toggles: if reject is on, it turns off and the flag returns to 0. Otherwise
			// reject is selected, turn-back is deselected, and the node chooser is hidden.
			if(rejectFlag == TYPE_OF_REJECT) {
				mDisFlowIv.setImageResource(R.drawable.choose_no);
				rejectFlag = 0;
			} else{
				mDisFlowIv.setImageResource(R.drawable.choose_yes);
				mTurnNodeIv.setImageResource(R.drawable.choose_no);
				mChooseNodeLayout.setVisibility(View.GONE);
				// 表示当前为拒绝流程状态
				rejectFlag = TYPE_OF_REJECT;
			}
			break;
			
		case R.id.layout_turn_node:
		    // Turn-back is toggled by whether the chooser row is visible, not by rejectFlag.
		    // Turning it on clears the reject icon and sets the flag to 2; turning it off sets the
		    // flag to 0.
		    if(mChooseNodeLayout.getVisibility() == View.GONE) {
		    	mDisFlowIv.setImageResource(R.drawable.choose_no);
				mTurnNodeIv.setImageResource(R.drawable.choose_yes);
				mChooseNodeLayout.setVisibility(View.VISIBLE);
				//表示退回流程状态
		    	rejectFlag = TYPE_OF_TURN;
		    } else {
		    	mTurnNodeIv.setImageResource(R.drawable.choose_no);
		    	mChooseNodeLayout.setVisibility(View.GONE);
		    	rejectFlag = 0;
		    }
		    break;
		    
		case R.id.layout_choose_node:
			// Admins pick from the node list and others from the history list, which decides the
			// list mCurrentNodeIndex is later read against.
			if(mIsAdmin) {
				if(mNodeArr != null && mNodeArr.length > 0  ) {
					TopicHelper.showTypeView(this, TYPE_OF_TASK_TYPE,findViewById(R.id.requistion_reject_root), mNodeArr, getResources().getString(R.string.tip_choose_node));
			    } else {
				    CustomToast.toast(this, Gravity.BOTTOM, R.string.error_no_node);
			    }
			} else {
				if(mHisArr != null && mHisArr.length > 0  ) {
					TopicHelper.showTypeView(this, TYPE_OF_TASK_TYPE,findViewById(R.id.requistion_reject_root), mHisArr, getResources().getString(R.string.tip_choose_node));
			    } else {
				    CustomToast.toast(this, Gravity.BOTTOM, R.string.error_no_node);
			    }
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onListItemSelected(int index, String value, int type) {
		// 选择任务类型
		if(type == TYPE_OF_TASK_TYPE) {
		  mCurrentNodeIndex = index;
	      mChooseNodeTv.setText(value);
		}
	}

}
