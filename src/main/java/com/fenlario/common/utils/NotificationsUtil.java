/*
 * Shows short toasts that name why a network call failed, chosen by the exception's type.
 * getInstance lazily creates a shared instance and, on that first call only, inflates a toast
 * layout into static fields.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tarena.car.R;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class NotificationsUtil {

	private static NotificationsUtil mInstance;

	public static NotificationsUtil getInstance(Context mContext) {
		synchronized (NotificationsUtil.class) {
			if (mInstance == null) {
				mInstance = new NotificationsUtil();
				// Only the first caller's Context inflates the view, and later calls reuse it.
				view = LayoutInflater.from(mContext).inflate(R.layout.share_no_network_view, null);
				mToastContent = (TextView) view.findViewById(R.id.toast_concent);
			}
		}
		return mInstance;
	}

	public static void ToastReasonForFailure(Context mContext, Exception mException) {
		if (mException == null) {
			// The duration 0 is Toast.LENGTH_SHORT, and a null exception gets a generic message.
			Toast.makeText(mContext, mContext.getResources().getString(R.string.exception_is_surprising), 0).show();
		} else if (mException instanceof SocketTimeoutException) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.exception_timeout), 0).show();
		} else if (mException instanceof SocketException) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.exception_not_responding), 0).show();
		} else if (mException instanceof UnknownHostException) {
			// UnknownHostException 是 IOException 的子类，须先判断
			Toast.makeText(mContext, mContext.getResources().getString(R.string.exception_not_connect_network), 0)
					.show();
		} else if (mException instanceof IOException) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.exception_io), 0).show();
		}
	}

	private static View view;
	private static TextView mToastContent;

}
