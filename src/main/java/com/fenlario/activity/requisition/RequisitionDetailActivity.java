/*
 * Shows one requisition's details. onCreate parses the requisition passed as JSON in the launching
 * Intent and picks the avatar path and creator id. requestRequisitionDetail then fetches the full
 * record on a worker thread, stores it in mRequisition and posts MSG_LOAD_SUCCESS or
 * MESSAGE_HINT_LOAD_FAIL to mHandler, so the content views and action buttons are filled on the
 * main thread only after loading. Approve, reject and transfer open other activities for result,
 * and onActivityResult turns their RESULT_OK into this screen's own result. Direct approval and
 * read marking call the server on worker threads and report back through toasts posted to
 * mHandler.
 */
package com.fenlario.activity.requisition;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.Global;
import com.fenlario.activity.requisition.model.RequisitionMaster;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.common.entity.ApproveTo;
import com.fenlario.common.entity.CopyTo;
import com.fenlario.common.entity.Result;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.customview.UIManager;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.HttpPhotoAsyncTask;
import com.fenlario.common.utils.HttpPhotoLoader;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.PicHelper;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 审批详情页
 */
public class RequisitionDetailActivity extends BaseActivity {
	
	/** 通过/拒绝审批返回 */
	private static final int REQUEST_APPROVE_REQUISITION = 1;
	/**
	 * Reject and transfer results are handled like approval in onActivityResult: a RESULT_OK
	 * returns the task id to the caller and closes this screen.
	 */
	private static final int REQUEST_REJECT_REQUISITION = 2;
	private static final int REQUEST_TRANSFER_REQUISITION = 3;
	
	/** 提示 */
	private static final int MSG_HINT = 1;
	/**
	 * Codes that worker threads post to mHandler; MESSAGE_HINT_LOAD_FAIL also closes the screen
	 * after its toast.
	 */
	private static final int MSG_LOAD_SUCCESS = 2;
	private static final int MSG_LOADING = 3;
	private static final int MESSAGE_HINT_LOAD_FAIL = 10;
	
	/**
	 * Starts as an empty object so code that reads it before the load finishes does not hit a null
	 * reference; loadRequisitionDetail replaces it with the server record.
	 */
	private RequisitionMaster mRequisition = new RequisitionMaster();//审批
	

	/**
	 * Expected result value in the read-marking and termination responses.
	 */
	private static final String SUCCESS = "sucess";

	/**
	 * User id whose person page the avatar opens; the transfer button is also hidden when it
	 * equals the signed-in member's id.
	 */
	private String mCreatorId;

	/**
	 * List type the screen was opened from; only TYPE_APPROVETO can show the action bar (see
	 * initAction).
	 */
	private String mType = RequisitionHelper.TYPE_APPROVETO;

	/**
	 * Position passed by the caller; a nonzero value hides the transfer button in initTopBar.
	 */
	private int mCurrentPosition;
	
	/**
	 * Loaders for picture thumbnails and attachments; onDestroy stops both.
	 */
	private HttpPhotoLoader mLoader;
	private HttpFileLoader mFileLoader;
	
	/**
	 * Taken first from the passed requisition, then replaced from the loaded one; when both are
	 * true the transfer button and the action bar are hidden.
	 */
	private boolean isActor;
	private boolean isSelf;
	private TextView mTvRight;
	/**
	 * Relative avatar path, appended to Global.getReadAttachUrl() when the sponsor photo is
	 * loaded.
	 */
	private String mPhotoUrl;	

	private HttpPhotoAsyncTask mhttpPhotoLoad;
	
	/**
	 * Built while the activity is constructed on the main thread, so worker threads post here to
	 * show toasts, fill the views and finish the activity.
	 */
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_HINT:
				// arg1 holds a string resource id set by hint().
				int textResid = msg.arg1;
				CustomToast.toast(RequisitionDetailActivity.this, Gravity.BOTTOM, textResid);
				break;
			case MSG_LOAD_SUCCESS:				
				init();
				break;
			case MESSAGE_HINT_LOAD_FAIL:
				CustomToast.toast(RequisitionDetailActivity.this, Gravity.BOTTOM, R.string.requisition_hint_load_fail);
				// Closing on load failure keeps the user from acting on a requisition whose
				// details never arrived.
				finish();
				break;
			case MSG_LOADING:
				CustomToast.toast(RequisitionDetailActivity.this, Gravity.BOTTOM, R.string.hint_loading);
				break;
			default:
				break;
			}
		}		
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.requisition_detail_layout);
		
		// The placeholder drawable is shown until each thumbnail arrives.
		mLoader = new HttpPhotoLoader(this, R.drawable.thumble_default_photo);
		mFileLoader = new HttpFileLoader();
		mhttpPhotoLoad = new HttpPhotoAsyncTask(2, 10.f);
		
		Intent intent = getIntent();
		String data;
		if (intent.hasExtra(RequisitionHelper.EXTRA_DATA)) {
			data = intent.getStringExtra(RequisitionHelper.EXTRA_DATA);//获得上一个页面的数据 data 
			//反序列化RequisitionMaster 
            final RequisitionMaster master = JSonUtils.readValue(data, RequisitionMaster.class);
            
            // With no sponsor id, or with a requisition id, the creator photo is used; only a
            // sponsor id without an id selects the sponsor photo. An EXTRA_URL extra read below
            // overrides either choice.
            if (TextUtils.isEmpty(master.getSponsorId()) || !TextUtils.isEmpty(master.getId())) {
    			mPhotoUrl = master.getCreatorPhotoUrl();
    		} else {
    			mPhotoUrl = master.getSponsorphotoUrl();
    		}
            
            mCreatorId = master.getCreator();//获得 创建者id
            isActor = master.isActor();
            isSelf =  master.isSelf();
            
            // The USER marker is stripped from creator ids, e.g. USER123 becomes 123, so it can
            // match plain member ids; without a creator the sponsor id is used.
            if (mCreatorId != null) {
                //移除字符串中的 USER 
            	mCreatorId = mCreatorId.replace("USER", "");
            } else {
            	mCreatorId = master.getSponsorId();
            }
            
            //请求审批的详情...
            requestRequisitionDetail(master);
		} else {
			//没有数据,直接关闭
			finish();
		}
		
		// These extras are read even after finish() above, because finish only schedules the close
		// and does not stop this method.
		if(intent.hasExtra(RequisitionHelper.EXTRA_TYPE)){
			mType = intent.getStringExtra(RequisitionHelper.EXTRA_TYPE);
		}
		//得到审批人的图片路径
		if (intent.hasExtra(RequisitionHelper.EXTRA_URL)) {
			mPhotoUrl = intent.getStringExtra(RequisitionHelper.EXTRA_URL);
		}
		
		if (intent.hasExtra(RequisitionHelper.EXTRA_POSITION)) {
			mCurrentPosition = intent.getIntExtra(RequisitionHelper.EXTRA_POSITION, 0);
		}
		
		// Sets up the header before the load finishes so the back button works at once; init calls
		// it again with the loaded flags.
		initTopBar();
	}
	
	/**
	 *  发送请求,加载审批的详情页的数据....
	 * @param master
	 */
	private void requestRequisitionDetail(final RequisitionMaster master) {
		// The dialog stays until the worker ends, whether loading succeeded or failed.
		showProgressDialog(R.string.loading);
		new Thread(new Runnable() {

			@Override
			public void run() {
				loadRequisitionDetail(master);
				dismissProgressDialog();
			}
					
		}).start();
	}
	
	/**
	 * 加载审批详情页面的信息
	 * @param master
	 */
	 private void loadRequisitionDetail(RequisitionMaster master) {
   		// Blocking network call that must stay off the main thread. Loading fails when nothing was
   		// parsed, or when neither the loaded task id nor the passed id exists.
   		RequisitionMaster info = RequisitionHelper.loadRequisitionDetail(master);
   		if(info == null || (info.getTaskId() == null && master.getId() == null)){
   			mHandler.sendEmptyMessage(MESSAGE_HINT_LOAD_FAIL);
   		} else {
   			// These fields are written on the worker thread and read on the main thread only after
   			// MSG_LOAD_SUCCESS is handled.
   			mRequisition = info;
   			mCreatorId = mRequisition.getCreator();
   			isActor = mRequisition.isActor();
   			isSelf =  mRequisition.isSelf();
   			mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
   		}
   	}
    
    @Override
    protected void onDestroy() {
    	// Stops pending image and file downloads so they do not outlive the screen.
    	if(mLoader!=null){
    		mLoader.stop();
    		mLoader = null;
    	}
    	if(mFileLoader!=null){
    		mFileLoader.stop();
    		mFileLoader = null;
    	}
    	mhttpPhotoLoad = null;
    	super.onDestroy();
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each of the three request codes finishes with the loaded task id; other codes and
		// cancelled results leave the screen open.
		if(resultCode == RESULT_OK){
			if(resultCode ==  RESULT_OK){
				if(requestCode == REQUEST_REJECT_REQUISITION){
					onFinishOperation(mRequisition.getTaskId());
				} else if(requestCode == REQUEST_APPROVE_REQUISITION){
					onFinishOperation(mRequisition.getTaskId());
				} else if(requestCode == REQUEST_TRANSFER_REQUISITION){
					onFinishOperation(mRequisition.getTaskId());
				}
			}
		}
	}
	
	/**
	 * Hands the task id back as EXTRA_ID with RESULT_OK and closes the screen.
	 */
	private void onFinishOperation(String id){
		Intent intent = new Intent();
		intent.putExtra(RequisitionHelper.EXTRA_ID, id);
		setResult(RESULT_OK, intent);
		finish();
	}
    
	/**
	 * Runs on the main thread after MSG_LOAD_SUCCESS; the header is set up again so the transfer
	 * button reflects the loaded isActor, isSelf and creator.
	 */
	private void init() {
		initViews();
		initTopBar();
		initAction();
        setOnClickListener();
	}								
	
	private void initViews() {
		//申请人头像
		ImageView headIv = (ImageView)findViewById(R.id.sponsor_photo_iv);
		// Opens the person page for mCreatorId as it stands at click time.
		headIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TopicHelper.showPersonCenter(RequisitionDetailActivity.this, mCreatorId);
			}
			
		});
		//姓名
		
		if (!TextUtils.isEmpty(mRequisition.getSponsorId()) && TextUtils.isEmpty(mRequisition.getId())) {
			setText(R.id.sponsor_name_tv, mRequisition.getApplyPersonName());
		}else {
			setText(R.id.sponsor_name_tv, mRequisition.getApplyPersonName());
		}

		// Without a photo path no request is made, and the layout's own image stays.
		if(mPhotoUrl != null){
			mhttpPhotoLoad.load(headIv, Global.getReadAttachUrl() + mPhotoUrl);
		}
		// Shows category and process, e.g. type name A and process name B give "A > B".
		setText(R.id.req_type_tv, mRequisition.getProcessTypeName() + " > " +mRequisition.getProcessName());
		
		setText(R.id.content_tv, mRequisition.getSummary(this));
		// A long press highlights the text and opens a popup with its full text.
		findViewById(R.id.content_tv).setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				v.setBackgroundResource(R.drawable.share_detail_pressed_bg);
				UIManager.showPopup(RequisitionDetailActivity.this, v, ((TextView)v).getText().toString(), true);
				return true;
			}
		});
		
		GridView gridView = (GridView)findViewById(R.id.picture_gv);
        gridView.setVisibility(View.VISIBLE);
		List<SnsFileItem> pictures = mRequisition.getSnsItemImage();
		// The grid shows only when pictures exist; a null or empty list hides it.
		if(pictures != null && pictures.size() > 0){
			gridView.setVisibility(View.VISIBLE);
			PicHelper.showImages(this, gridView, mLoader, pictures);
		}else{
			gridView.setVisibility(View.GONE);
		}
		
		ListView attachListView = (ListView)findViewById(R.id.attachment_lv);
		List<SnsFileItem> attachs = mRequisition.getSnsItemFile();
		if(attachs != null && attachs.size() > 0){
			attachListView.setVisibility(View.VISIBLE);
			PicHelper.showAttachs(this, attachListView, mFileLoader, attachs);
		}else{
			attachListView.setVisibility(View.GONE);
		}
		
        View reqRecordLayout = findViewById(R.id.req_record_layout);
		// The history section is hidden for a null or empty list of history tasks.
		if(mRequisition.getHistoryTasks() == null || mRequisition.getHistoryTasks().size() == 0) {
			reqRecordLayout.setVisibility(View.GONE);
		} else {
			reqRecordLayout.setVisibility(View.VISIBLE);
			ListView listView = (ListView)findViewById(R.id.req_record_list);
			RequisitionRecordAdapter adapter = new RequisitionRecordAdapter(this);
			listView.setAdapter(adapter);
			adapter.setGroup(mRequisition.getHistoryTasks());
		}
	}
	
    /**
     * Splits a semicolon-separated name list, drops entries that are the literal text null and
     * joins the rest with semicolons; e.g. a;null;b gives a;b, while null or empty input gives an
     * empty string.
     */
    private String getApproveName(String name){
        if (!TextUtils.isEmpty(name)) {
            StringBuilder rlt = new StringBuilder();
            String[] names = name.split(";");
            List<String> myList = new ArrayList<String>();  
            Collections.addAll(myList, names);
            for (Iterator<String> iter = myList.iterator();iter.hasNext();) {
                if (iter.next().equals("null")) {
                    iter.remove();
                }
            }
            // The separator goes after every entry but the last, so no trailing semicolon remains.
            for (int i = 0; i < myList.size(); i++) {
                if (i != myList.size() - 1) {
                    rlt.append(myList.get(i)).append(";");
                } else {
                    rlt.append(myList.get(i));
                }
            }
            return rlt.toString();
        }
        return "";
    }
    
    /**
     * Finds the first approver whose step equals the current step and returns its name plus its
     * comma-joined copy-to names; returns null when there is no list or no match.
     */
    String[] getApproveToList(){
        String[] approveAndCopy = null;
        List<ApproveTo> approveList = mRequisition.getResuisitionApproveList();
        if(approveList != null){
            int currentStep = mRequisition.getCurrentStep();
            for(ApproveTo approve : approveList){
                if(approve.getApproveStep() == currentStep){
                    List<CopyTo> copyList = approve.getResuisitionCopyList();
                    approveAndCopy = new String[]{approve.getApproveMbrName(), getCopyToList(copyList)};
                    break;
                }
            }
        }
        return approveAndCopy;
    }
    
    /**
     * Comma-joins copy-to names, e.g. A and B give A,B; a null list gives an empty string.
     */
    private String getCopyToList(List<CopyTo> copyList){
        StringBuffer sb = new StringBuffer();
        if(copyList != null){
            for(CopyTo copy : copyList) {
                if(sb.length() > 0){
                    sb.append(",");
                }
                sb.append(copy.getCopyMbrName());
            }
        }
        return sb.toString();
    }	
		
	/**
	 * The back button closes the screen; the right-hand button opens the transfer screen once an
	 * id is known.
	 */
	protected void initTopBar() {
		Button mIvLeft = (Button) findViewById(R.id.iv_left);
		mIvLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTvRight = (TextView) findViewById(R.id.tv_right);
		mTvRight.setText(R.string.transfer_req);
		mTvRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before the detail has loaded, both ids may be empty, so the click only shows a
				// loading hint.
				if (mRequisition == null
						|| (TextUtils.isEmpty(mRequisition.getTaskId()) && TextUtils
								.isEmpty(mRequisition.getId()))) {
					mHandler.sendEmptyMessage(MSG_LOADING);
					return;
				}
				doTransferTask();
			}
		});

		final TextView mTitle = (TextView) findViewById(R.id.header_title);
		mTitle.setText(R.string.tip_requisition_detail);

		// Transfer is hidden when the user is both actor and self; otherwise it is hidden for a
		// nonzero list position or when the creator is the signed-in member. Nothing here sets it
		// back to visible, so a second call cannot undo an earlier hide.
		if (isActor && isSelf) {
			mTvRight.setVisibility(View.GONE);
		} else {
			if (mCurrentPosition != 0) {
				mTvRight.setVisibility(View.GONE);
			}
			if (Global.getMember() != null && mCreatorId != null
					&& mCreatorId.equals(Global.getMember().getId())) {
				mTvRight.setVisibility(View.GONE);
			}
		}
	}
	
	private void doTransferTask() {
		Intent intent = new Intent(this, RequisitionTransferActivity.class);
		// The whole loaded requisition travels as JSON; RESULT_OK comes back to onActivityResult
		// under REQUEST_TRANSFER_REQUISITION.
		String data = JSonUtils.toJSon(mRequisition);
		intent.putExtra(RequisitionHelper.EXTRA_DATA, data);
		startActivityForResult(intent, REQUEST_TRANSFER_REQUISITION);
	}
	
	private void initAction() {
		// The action_start_ll bar shows only for TYPE_APPROVETO lists, and never when isActor and
		// isSelf are both true.
		if (isActor && isSelf) {
			setVisibility(R.id.action_start_ll, View.GONE);
		} else {
			if (mType.compareTo(RequisitionHelper.TYPE_APPROVETO) == 0) {
				setVisibility(R.id.action_start_ll, View.VISIBLE);
			} else {
				setVisibility(R.id.action_start_ll, View.GONE);
			}
		}
	}
	
	/**
	 * Shared by the approve, reject and read buttons registered in setOnClickListener.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.action_reject_tv://拒绝
				doRejectRequisition();
				break;
			case R.id.action_approve_tv://通过
            	dialogRequisition(RequisitionHelper.APPROVE_STATUS_YES);
				break;
			case R.id.action_progress_tv://阅读
				setRead();
				break;
			default:
				break;
			}
		}		
	};
	
	private void setOnClickListener(){
		addOnClickListener(R.id.action_approve_tv, mOnClickListener);
		addOnClickListener(R.id.action_reject_tv, mOnClickListener);
		addOnClickListener(R.id.action_progress_tv, mOnClickListener);
	}
	
	/**
	 * Ignores ids that are missing or do not belong to a TextView.
	 */
	private void setText(int resId, CharSequence text){
		View view = findViewById(resId);
		if(view != null && view instanceof TextView){
			((TextView)view).setText(text);
		}
	}
	/**
	 * Sends the approval on a worker thread; status only chooses the toast text.
	 */
	private void approveRequisition(final String status) {
		showProgressDialog(R.string.loading);
		new Thread(new Runnable() {

			@Override
			public void run() {
				doApproveRequisition(status);
				dismissProgressDialog();
			}
					
		}).start();
	}
	
	/**
	 * Answering yes opens the screen for entering an approval reason; answering no approves at
	 * once without one. The dialog cannot be cancelled, so one of the two always runs.
	 */
	private void dialogRequisition(final String status) {
		new AlertDialog.Builder(RequisitionDetailActivity.this)
		.setMessage(R.string.requistion_hint_input_approve_reasion)
		.setCancelable(false)
		.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				doApproveRequisition();
			}
		}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				approveRequisition(status);
			}
		}).create().show();
	}
	
	private void doApproveRequisition(String status) {
		String url = HttpParameters.rejectOrAgreeRequisition();
		// Operation type 1 and the requisition's stored suggestion are posted; status only affects
		// the toast.
		Result result = RequisitionHelper.doApproveRequisition(mRequisition, 1, url);
		
		// On success the caller receives the task id through onFinishOperation. The toast goes
		// through mHandler because this runs on a worker thread.
		if(result != null && "success".equals(result.getResult())){
			onFinishOperation(mRequisition.getTaskId());		
			hintApproveResult(status, true);
			
		}else{
			hintApproveResult(status, false);
		}
	}

	/**
	 * Picks one of four texts: approved or rejected on success, approve failure or reject failure
	 * otherwise; any status other than APPROVE_STATUS_YES counts as a rejection.
	 */
	private void hintApproveResult(String status, boolean success) {
		int hintResId;
		if(success){
			if(RequisitionHelper.APPROVE_STATUS_YES.compareTo(status) == 0){
				hintResId =  R.string.requistion_hint_approved;
			}else{
				hintResId =  R.string.requistion_hint_rejected;
			}
		}else{
			if(RequisitionHelper.APPROVE_STATUS_YES.compareTo(status) == 0){
				hintResId =  R.string.requistion_hint_approve_fail;
			}else{
				hintResId =  R.string.requistion_hint_reject_fail;
			}
		}
		hint(hintResId);
	}
	
	/**
	 * Callable from worker threads: the resource id travels in arg1 to mHandler, which shows the
	 * toast on the main thread.
	 */
	private void hint(int resId){
		Message msg = mHandler.obtainMessage(MSG_HINT);
		msg.arg1 = resId;
		mHandler.sendMessage(msg);
	}
	
	/**拒绝*/
	private void doRejectRequisition(){
		Intent intent = new Intent(this, RequisitionRejectActivity.class);
		String data = JSonUtils.toJSon(mRequisition);
		intent.putExtra(RequisitionHelper.EXTRA_DATA, data);
		startActivityForResult(intent, REQUEST_REJECT_REQUISITION);
	}
	
	/**
	 * 通过
	 */
	private void doApproveRequisition(){
		Intent intent = new Intent(this, RequisitionContentActivity.class);
		String data = JSonUtils.toJSon(mRequisition);
		intent.putExtra(RequisitionHelper.EXTRA_DATA, data);
		startActivityForResult(intent, REQUEST_APPROVE_REQUISITION);
	}

	private void setRead(){
		showProgressDialog(R.string.loading);
		new Thread(new Runnable() {

			@Override
			public void run() {
				doSetRead();
				dismissProgressDialog();
			}
					
		}).start();
	}
	
	/**
	 * Marks this requisition as read on the server; on success the updated object is returned to
	 * the caller as JSON.
	 */
	private void doSetRead(){
		HttpApi httpApi = new HttpApi(this);
		String url = HttpParameters.saveIsRead(mRequisition.getId(), mRequisition.getRequisitionType());

		Result result = httpApi.doGetRequest(url, Result.class, false, false);
		
		if(result != null && SUCCESS.compareTo(result.getResult()) == 0){
			hint(R.string.requisiton_hint_read);
			
			mRequisition.setRead(true);
			onFinishOperation(mRequisition);
		}else{
			hint(R.string.requisiton_hint_read_fail);
		}
	}
	
	/**
	 * Unlike the id overload, this returns the whole requisition as EXTRA_DATA JSON, so the caller
	 * sees the changed read flag or state.
	 */
	private void onFinishOperation(RequisitionMaster task){
		Intent intent = new Intent();
		String data = JSonUtils.toJSon(task);
		intent.putExtra(RequisitionHelper.EXTRA_DATA, data);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Runs the termination request on a worker thread behind the loading dialog.
	 */
	private void terminateRequisition() {
		showProgressDialog(R.string.loading);
		new Thread(new Runnable() {

			@Override
			public void run() {
				doTerminateRequisition();
				dismissProgressDialog();
			}
					
		}).start();
	}
	
	private void doTerminateRequisition(){
		HttpApi httpApi = new HttpApi(this);
		String url = HttpParameters.saveOperation(mRequisition.getId(), null);

		Result result = httpApi.doGetRequest(url, Result.class, false, false);
		
		if(result != null && SUCCESS.compareTo(result.getResult()) == 0){
			hint(R.string.requisiton_hint_terminated);

			// On success the local copy is marked STATE_STOP before it is returned to the caller.
			mRequisition.setFinalStates(RequisitionHelper.STATE_STOP);
			onFinishOperation(mRequisition);
		}else{
			hint(R.string.requisiton_hint_terminate_fail);
		}
	}
	
	/**
	 * Missing views are skipped, so layouts without one of the buttons still work.
	 */
	private void addOnClickListener(int resid, View.OnClickListener listener){
		View view = findViewById(resid);
		if(view != null){
			view.setOnClickListener(listener);
		}
	}

	void setVisibility(int resid, int visibility){
		View view = findViewById(resid);
		if(view != null){
			view.setVisibility(visibility);
		}
	}

	/**
	 * Static form for code that holds only an Activity reference.
	 */
	static void setVisibility(Activity activity, int resid, int visibility){
		View view = activity.findViewById(resid);
		if(view != null){
			view.setVisibility(visibility);
		}
	}
}
