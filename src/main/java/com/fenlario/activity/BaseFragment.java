/*
 * Abstract fragment base that mirrors the activity helpers and adds a no-network banner shown as a
 * crouton. On creation it resets the Resources configuration to defaults. The progress dialog is
 * created lazily, dismissed and dropped on destroy. showCustomViewCrouton keeps its crouton in a
 * field that getCrouton exposes, so subclasses and callers can reach the banner later. Every
 * helper builds views, dialogs or intents from getActivity(), so it only works while the fragment
 * is attached.
 */
package com.fenlario.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenlario.common.ui.customview.CustomProgressDialog;
import com.fenlario.common.ui.customview.crouton.Crouton;
import com.tarena.car.R;

public abstract class BaseFragment extends Fragment {
	
	protected final static String TAG = BaseFragment.class.getSimpleName();
	protected View contentView;
	/**
	 * Null until showCustomViewCrouton runs; each call replaces it with a newly made crouton.
	 */
	protected Crouton crouton;
	private CustomProgressDialog mProgressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//限制用户调整大小
	    Resources res = getResources();
	    
	    // setToDefaults puts the font scale back to 1, so updating with this configuration undoes
	    // a larger system text size. The update applies to the Resources instance itself, not only
	    // to this fragment.
	    Configuration config = new Configuration();
	    config.setToDefaults();
	    res.updateConfiguration(config, res.getDisplayMetrics());
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes any open dialog; because the field is cleared, a later show would create a new
		// one.
		dismissProgressDialog();
	}
	
	/**
	 * Reuses the current dialog or builds a cancelable one from the host activity.
	 */
	protected void showProgressDialog(int msgId) {
		if (mProgressDialog == null) {
			mProgressDialog = CustomProgressDialog.createDialog(getActivity());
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
	public Crouton getCrouton(){
		return crouton;
	}
	/**
	 * Inflates the no-network banner and shows it inside the alternate_view_group container. Both
	 * the banner's button and the banner itself open system settings.
	 */
	public void showCustomViewCrouton(){
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.share_no_network_view, null);
		view.findViewById(R.id.share_no_network_view_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						toNetWorkSetting();
					}
				});
		crouton = Crouton.make(getActivity(), view,R.id.alternate_view_group);
		// The configuration is set before show() so that it governs this display; the crouton
		// stays in the field for getCrouton.
		crouton.setConfiguration(new com.fenlario.common.ui.customview.crouton.Configuration.Builder().setDuration(-1).build()).show();
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toNetWorkSetting();
			}
		});
	}
	

	/**
	 * 跳转到网络设置页面
	 */
	private void toNetWorkSetting() {
		Intent intent = null;
		if (Build.VERSION.SDK_INT > 10) {
			intent = new Intent(Settings.ACTION_SETTINGS);
		} else {
			intent = new Intent();
			ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.Settings");
			intent.setComponent(comp);
			intent.setAction("android.intent.action.VIEW");
		}
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	
	/**
	 * Works like the activity version: the hidden loading layout goes into the list's own parent,
	 * and a null list is ignored.
	 */
	protected void showProgressView(ListView listView){
		if (listView != null) {
			ViewGroup rootView = (ViewGroup) listView.getParent();
			View mLoadLayout = getActivity().getLayoutInflater().inflate(R.layout.load_data_layout, null);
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
	 * Variant for layouts where the list's parent is not the right container. The loading view is
	 * added to the given rootView instead, which must be non-null whenever listView is.
	 */
	protected void showProgressView(ListView listView, ViewGroup rootView){
		if (listView != null) {
			View mLoadLayout = getActivity().getLayoutInflater().inflate(R.layout.load_data_layout, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.CENTER;
			mLoadLayout.setLayoutParams(lp);
			mLoadLayout.setVisibility(View.GONE);
			rootView.addView(mLoadLayout);
			listView.setEmptyView(mLoadLayout);
		}
	}
}
