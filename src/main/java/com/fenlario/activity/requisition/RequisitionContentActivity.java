/*
 * Lets the user write a remark and submit an approval for one requisition. The requisition arrives
 * as JSON in the "data" extra, and the action (1 agree, 2 reject) arrives in "action". Tapping the
 * top bar's right button runs execute. If the remark is empty, a confirmation dialog opens first,
 * and confirming sets flag so the repeated check passes. The request runs on a worker thread, and
 * toasts return to the main thread through mHandler. On success, the updated requisition goes back
 * to the caller as JSON under "data" with RESULT_OK.
 */
package com.fenlario.activity.requisition;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.requisition.model.RequisitionMaster;
import com.fenlario.common.entity.Result;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.T;
import com.tarena.car.R;

public class RequisitionContentActivity extends BaseActivity {

	/**
	 * Message codes for mHandler. MSG_HINT carries a string resource id in arg1.
	 */
	private static final int MESSAGE_HINT_SUCCESS = 1;
	private static final int MESSAGE_HINT_SEND_ERROR = 2;
	private static final int MSG_HINT = 3;
	/**
	 * Becomes true once the user confirms sending without a remark. Each button tap resets it, so
	 * every new send checks the remark again.
	 */
	private boolean flag;
	private EditText mContentEdit;
	/**
	 * This empty instance is used when the intent has no "data" extra.
	 */
	private RequisitionMaster mRequisitionMaster = new RequisitionMaster();
	// 1 = agree, 2 = reject
	private int mAction = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.requesition_content_layout);
		Intent intent = getIntent();
		if (intent.hasExtra("data")) {
			String json = intent.getStringExtra("data");
			mRequisitionMaster = JSonUtils.readValue(json,
					RequisitionMaster.class);
		}
		if (intent.hasExtra("action")) {
			// The 0 default applies only when the extra exists but is not an int. In that case the
			// title is empty and send makes no request.
			mAction = intent.getIntExtra("action", 0);
		}
		initTopBar();
		initViews();
	}

	protected void initTopBar() {
		Button mIvLeft = (Button) findViewById(R.id.iv_left);
		mIvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		TextView mTvRight = (TextView) findViewById(R.id.tv_right);
		mTvRight.setText(R.string.reject_send);
		mTvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Resetting the flag here means an earlier confirmation never skips the remark
				// check for a later send.
				flag = false;
				execute();
			}
		});

		((TextView) findViewById(R.id.header_title))
				.setText(getActionDescription());
	}

	/**
	 * Returns false and opens the confirmation dialog only when the remark is empty and not yet
	 * confirmed. For example, an empty remark with flag false opens the dialog, and after Yes the
	 * same input passes.
	 */
	protected boolean checkInput() {
		boolean bRet = true;
		// Without a remark, ask the user to confirm before sending
		if (!flag) {
			if (TextUtils.isEmpty(mContentEdit.getText().toString())) {
				bRet = false;
				dialogRequisition();
			}
		}

		return bRet;
	}

	protected void execute() {
		if (checkInput()) {
			// send blocks on the network, so it runs off the main thread. The progress dialog is
			// shown before the thread starts.
			final Runnable action = new Runnable() {
				@Override
				public void run() {

					// "Y" only picks the toast wording: on success it shows
					// requistion_hint_approved, and on failure requistion_hint_approve_fail.
					RequisitionMaster master = send("Y");
					dismissProgressDialog();
					if (master != null) {
						Intent data = new Intent();
						data.putExtra("data", JSonUtils.toJSon(master));
						setResult(RESULT_OK, data);
						finish();
					} else {
						// If send already posted a failure hint, this error toast is queued after
						// it.
						mHandler.sendEmptyMessage(MESSAGE_HINT_SEND_ERROR);
					}
				}
			};
			showProgressDialog(R.string.sending);
			new Thread(action).start();
		}
	}

	/**
	 * The dialog cannot be cancelled, so the user must choose Yes or No.
	 */
	private void dialogRequisition() {
		new AlertDialog.Builder(this)
				.setMessage(
						R.string.requistion_hint_input_approve_reasion_confirm)
				.setCancelable(false)
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The flag is set before re-running execute, so checkInput passes
								// the empty remark this time.
								flag = true;
								execute();
							}
						})
				.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// flag stays false and nothing is sent, so the user can add a
								// remark or leave.
							}
						}).create().show();
	}

	/**
	 * Only action 1 contacts the server. It copies the remark into approveSuggestion, posts to
	 * rejectOrAgreeRequisition, and counts as success only when the result string is exactly
	 * "success". It then returns the same updated instance. Every other case returns null.
	 */
	protected RequisitionMaster send(String status) {
		if (mAction == 1) {
			String url = HttpParameters.rejectOrAgreeRequisition();
			mRequisitionMaster.setApproveSuggestion(mContentEdit.getText().toString());
			Result result = RequisitionHelper.doApproveRequisition(
					mRequisitionMaster, 1, url);
			if (result != null && "success".equals(result.getResult())) {
				hintApproveResult(status, true);
				return mRequisitionMaster;
			} else {
				hintApproveResult(status, false);
			}
		}
		return null;
	}

	private void hintApproveResult(String status, boolean success) {

		// Success with "Y" shows approved, and success with any other status shows rejected.
		// Failure with "Y" shows approve_fail, and failure otherwise shows reject_fail.
		int hintResId = R.string.requistion_hint_approved;
		if (success) {
			if ("Y".compareTo(status) == 0) {
				hintResId = R.string.requistion_hint_approved;
			} else {
				hintResId = R.string.requistion_hint_rejected;
			}
		} else {
			if ("Y".compareTo(status) == 0) {
				hintResId = R.string.requistion_hint_approve_fail;
			} else {
				hintResId = R.string.requistion_hint_reject_fail;
			}
		}
		hint(hintResId);
	}

	/**
	 * The handler is created on the main thread during construction, so posting through it lets
	 * the worker thread show toasts safely on that thread.
	 */
	private void hint(int resId) {
		Message msg = mHandler.obtainMessage(MSG_HINT);
		msg.arg1 = resId;
		mHandler.sendMessage(msg);
	}

	private void onFinishOperation(String todoId) {
		Intent intent = new Intent();
		intent.putExtra("id", todoId);
		setResult(RESULT_OK, intent);
		finish();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MESSAGE_HINT_SUCCESS:
				T.showShort(RequisitionContentActivity.this, R.string.hint_success);
				break;
			case MESSAGE_HINT_SEND_ERROR:
				T.showShort(RequisitionContentActivity.this, R.string.error_send);
				break;
			case MSG_HINT:
				int resource = msg.arg1;
				T.showShort(RequisitionContentActivity.this, resource);
				break;
			default:
				break;
			}
		};
	};

	private void initViews() {
		mContentEdit = ((EditText) findViewById(R.id.edit_remark));

	}

	/**
	 * The header title is agree for 1, reject for 2 and empty for any other value.
	 */
	private CharSequence getActionDescription() {
		return mAction == 1 ? getResources()
				.getText(R.string.approval_agree)
				: mAction == 2 ? getResources()
						.getText(R.string.approval_reject) : "";
	}

}
