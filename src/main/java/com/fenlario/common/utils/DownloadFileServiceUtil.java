/*
 * Starts, binds and stops a file-download service for one caller and passes its progress on to a
 * Handler. startDownloadFileService starts and binds the service; once connected, conn keeps the
 * binder, registers callback and tells the binder to start. From then on, callback turns each
 * result into a Message for mHandler. stopDownloadFileService unbinds if bound and stops the
 * service only when the binder reports a cancel.
 */
package com.fenlario.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.fenlario.common.entity.ProgressEntity;
import com.fenlario.service.DownLoadFileService;

public class DownloadFileServiceUtil {
	private DownLoadFileService.DownloadAttachBinder mBinder;
	private boolean isBinded;
	private Context mContext;
	/**
	 * Starts true, so the first startDownloadFileService call starts a download.
	 */
	private boolean isInstall =true;
	private Handler mHandler;

	public DownloadFileServiceUtil(Context mContext, Handler mHandler) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
	}

	/**
	 * Each call toggles between two actions. Odd calls start and bind the service. Even calls
	 * cancel through the binder, which is set only once onServiceConnected has run; until then
	 * they do nothing and the next call tries again.
	 */
	public void startDownloadFileService(String filename, String dowload,
			String path) {
		if (isInstall) {
			Intent it = new Intent(mContext, DownLoadFileService.class);
			it.putExtra("filename", filename);
			it.putExtra("downloadurl", dowload);
			it.putExtra("sdcardSavePath", path);
			mContext.startService(it);
			mContext.bindService(it, conn, Context.BIND_AUTO_CREATE);
			isInstall = false;
		} else if (mBinder != null) {
			mBinder.cancel();
			isInstall = true;
		}
	}

	public void stopDownloadFileService() {
		if (isBinded) {
			System.out.println(" onDestroy   unbindservice");
			mContext.unbindService(conn);
		}

		if (mBinder != null) {
			// A download still running is left going after unbinding; only a canceled one has its
			// service stopped.
			if (mBinder.isCanceled()) {
				System.out.println(" onDestroy  stopservice");
				Intent it = new Intent(mContext, DownLoadFileService.class);
				mContext.stopService(it);
			}
		}
	}

	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			isBinded = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mBinder = (DownLoadFileService.DownloadAttachBinder) service;
			isBinded = true;
			mBinder.addCallback(callback);
			mBinder.start();
		}
	};

	private ICallbackResult callback = new ICallbackResult() {
		@Override
		public void OnBackResult(Object result, Object arg1, Object arg2) {
			// result must be an Integer; it becomes message.what and is also stored in the
			// ProgressEntity along with the other two values, which are passed through as given.
			int code = (Integer) result;
			Message message = mHandler.obtainMessage();
			message.what = code;
			message.obj = new ProgressEntity(code, arg1, arg2);
			mHandler.sendMessage(message);
		}
	};

	public interface ICallbackResult {
		public void OnBackResult(Object code, Object length1, Object length2);
	}

}
