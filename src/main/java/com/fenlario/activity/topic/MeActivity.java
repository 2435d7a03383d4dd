/*
 * Hosts MeTabFragment in a wrapper layout and closes itself when a broadcast with the SELF_FINISH
 * action arrives. The receiver is registered in onCreate and unregistered in onDestroy, so it
 * listens for the activity's whole lifetime, and each finish reports RESULT_OK to the caller.
 */
package com.fenlario.activity.topic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.MeTabFragment;
import com.tarena.car.R;

public class MeActivity extends BaseActivity {

	/**
	 * Action that other components broadcast to close this screen.
	 */
	public static final String SELF_FINISH = "com.tarena.car.meactivity.finish";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_wrapper_layout);
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		Fragment fragment = Fragment.instantiate(this, MeTabFragment.class.getName());
		ft.add(R.id.fragment_wrapper_panel, fragment);
		ft.commit();
		innerReceiver = new InnerReceiver();
		IntentFilter filter = new IntentFilter(SELF_FINISH);
		registerReceiver(innerReceiver, filter);
	}
	
	/**
	 * Sets RESULT_OK on every close, including one triggered by the receiver.
	 */
	public void finish(){
		setResult(RESULT_OK);
		super.finish();
	}

	private InnerReceiver innerReceiver;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(innerReceiver);
	}

	class InnerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			MeActivity.this.finish();
		}

	}
}
