/*
 * Base for address fragments: onCreate registers a receiver for the "com.fenlario.address.update"
 * action on the host activity, onDestroy unregisters it, and each matching broadcast calls the
 * subclass's updateAddress. It also shares one progress dialog: showProgressDialog builds it on
 * first use and dismissProgressDialog drops it, so the next show builds it again.
 */
package com.fenlario.activity.address;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenlario.common.ui.customview.CustomProgressDialog;

public abstract class AddressBaseFragment extends Fragment {
	private CustomProgressDialog mProgressDialog;
	protected UpdateAddressReceiver mUpdateReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mUpdateReceiver = new UpdateAddressReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fenlario.address.update");
		getActivity().registerReceiver(mUpdateReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if(mUpdateReceiver != null)
			getActivity().unregisterReceiver(mUpdateReceiver);
	}

	protected void showProgressDialog(int resId){
		// The message is set only when the dialog is built, so showing again before a dismiss
		// keeps the earlier text whatever resId is passed.
		if(mProgressDialog == null){
			mProgressDialog = CustomProgressDialog.createDialog(getActivity());
			mProgressDialog.setCancelable(true);
			mProgressDialog.setMessage(getActivity().getResources().getString(resId));
		}
		mProgressDialog.show();
	}
	protected void dismissProgressDialog(){
		if(mProgressDialog!= null){
			mProgressDialog.dismiss();
			// Dropping the reference makes the next show build a fresh dialog with the new
			// message.
			mProgressDialog = null;
		}
	}

	/**
	 * Called on each "com.fenlario.address.update" broadcast between onCreate and onDestroy.
	 */
	abstract public void updateAddress();

	public class UpdateAddressReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter already limits the action; this check guards the call anyway.
			if(intent.getAction().equals("com.fenlario.address.update"))
				updateAddress();
		}
	}
}
