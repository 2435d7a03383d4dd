package com.fenlario.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Reads pictures from files.
 */
public class ImageUtil {
	private ImageUtil() {
	}

	/**
	 * The decoded picture at path, or null when the file is missing or not a picture.
	 */
	public static Bitmap getBitmap(String path) {
		if (!FileUtil.isFileExists(path)) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}
}
