/*
 * Dialog styled by CustomProgressDialog and filled from custom_progress_dialog at construction;
 * setMessage returns the dialog so calls chain, e.g. createDialog(ctx).setMessage(text).show().
 */
package com.fenlario.common.ui.customview;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.tarena.car.R;

/**
 * 加载中对话框：转圈进度条加一行提示文字
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.custom_progress_dialog);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	public CustomProgressDialog setMessage(String message) {
		// Works right after construction because setContentView already ran in the constructor.
		TextView messageTv = (TextView) findViewById(R.id.progress_dialog_message);
		messageTv.setText(message);
		return this;
	}
}
