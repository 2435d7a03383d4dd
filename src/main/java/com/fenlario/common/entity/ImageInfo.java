package com.fenlario.common.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * A picture chosen for upload: its MediaStore id and file, or the server path it already has.
 */
public class ImageInfo implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The MediaStore id of the picture (MediaStore column _id).
	 */
	public String _id;
	/**
	 * The file path of the picture (MediaStore column _data).
	 */
	public String _data;
	public transient Bitmap bm;

	private String newPath;
	private String serverPath;
	private boolean checked;

	public String getNewPath() {
		return newPath;
	}

	public void setNewPath(String newPath) {
		this.newPath = newPath;
	}

	public String getServerPath() {
		return serverPath;
	}

	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
