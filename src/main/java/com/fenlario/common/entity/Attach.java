/*
 * Groups the live views and data of one attachment row: its image view, icon resource id, tip
 * text, address and progress bar, all set once through the constructor.
 */
package com.fenlario.common.entity;

import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * An attachment shown in a list: type icon, name and address.
 */
public class Attach implements SnsType {

	public ImageView attachView;
	public int attachPicResId;
	public String attachTip;
	public String attachUrl;
	public ProgressBar progressBar;

	public Attach(ImageView attachView, int attachPicResId, String attachTip, String attachUrl, ProgressBar progressBar) {
		this.attachView = attachView;
		this.attachPicResId = attachPicResId;
		this.attachTip = attachTip;
		this.attachUrl = attachUrl;
		this.progressBar = progressBar;
	}
}
