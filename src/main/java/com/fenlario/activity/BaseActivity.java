/*
 * Base activity that logs each creation under the concrete subclass name and offers shared
 * helpers: a progress dialog, a hidden loading view for lists, and a jump to system settings. The
 * single mProgressDialog is created on demand by getmProgressDialog or showProgressDialog.
 * dismissProgressDialog closes it and drops it. onDestroy calls dismissProgressDialog, so any
 * dialog still open is closed along with the activity.
 */
package com.fenlario.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenlario.common.ui.customview.CustomProgressDialog;
import com.tarena.car.R;

public class BaseActivity extends FragmentActivity {

	/**
	 * Null means no dialog exists; after a dismiss the field is cleared, so the next show builds a
	 * fresh cancelable dialog.
	 */
	private CustomProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("BaseActivity", "onCreate = " + getClass().getName());
	}

	/**
	 * Adds a hidden loading layout to the list's parent and registers it as the list's empty view,
	 * so the ListView toggles it while its adapter has no items. The parent must be a ViewGroup
	 * for the cast to work, and a null list does nothing.
	 */
	protected void showProgressView(ListView listView) {
		if (listView != null) {
			ViewGroup rootView = (ViewGroup) listView.getParent();
			View mLoadLayout = getLayoutInflater().inflate(R.layout.load_data_layout, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.CENTER;
			mLoadLayout.setLayoutParams(lp);
			mLoadLayout.setVisibility(View.GONE);
			rootView.addView(mLoadLayout);
			listView.setEmptyView(mLoadLayout);
		}
	}
	
	/**
	 * 获取进度对话框，不存在时创建
	 * @return
	 */
	public CustomProgressDialog getmProgressDialog(){
		if(mProgressDialog == null){
			mProgressDialog = CustomProgressDialog.createDialog(this);
			mProgressDialog.setCancelable(true);
		}
		return mProgressDialog;
	}

	

	protected void showProgressDialog(int msgId) {
		if (mProgressDialog == null) {
			mProgressDialog = CustomProgressDialog.createDialog(this);
			mProgressDialog.setCancelable(true);
		}
		mProgressDialog.show();
	}

	protected void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	
	/**
	 * 跳转到网络设置页面
	 */
	protected void toNetWorkSetting() {
		Intent intent = null;
		// Above SDK level 10 the general settings screen is opened by its action; older levels
		// name the settings app's component directly with a VIEW action.
		if (Build.VERSION.SDK_INT > 10) {
			intent = new Intent(Settings.ACTION_SETTINGS);
		} else {
			intent = new Intent();
			ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.Settings");
			intent.setComponent(comp);
			intent.setAction("android.intent.action.VIEW");
		}
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super runs, while the activity's window still exists.
		dismissProgressDialog();
		super.onDestroy();
	}
}
