/*
 * Runs a GET request on a new thread and passes the parsed result to a callback, optionally
 * showing a progress dialog in the meantime.
 */
package com.fenlario.activity.topic.knowledge;

import android.app.Activity;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.ui.customview.CustomProgressDialog;

/**
 * 联网请求的通用方法
 * 
 */
public class OnestopService {

	String result = null;

	Activity activity;
	CustomProgressDialog dialog;

	/**
	 * Uses the BaseActivity's shared progress dialog when there is one, otherwise creates a dialog
	 * for this activity.
	 */
	public OnestopService(Activity activity) {
		this.activity = activity;
		if (dialog == null) {
			if (activity instanceof BaseActivity) {
				BaseActivity baseActivity = (BaseActivity) activity;
				dialog = baseActivity.getmProgressDialog();
			} else {
				dialog = new CustomProgressDialog(activity);
			}
		}

	}

	public interface IhttpResul<T> {
		public void getResul(T entity);
	}

	/**
	 * 联网请求获取数据
	 * 
	 */
	public <T> T getData(final Class<T> responseType, final String url, boolean isLoading, final IhttpResul ihttpResul) {
		if (isLoading) {
			dialog.show();
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpApi httpApi = new HttpApi(activity);
				T baseEntity = httpApi.doGetRequest(url, responseType, false, true);
				ihttpResul.getResul(baseEntity);
				dialog.dismiss();
			}
		}).start();
		return null;
	}

}
