/*
 * Static helpers converting between Bitmap and JPEG bytes; the private constructor prevents
 * instances.
 */
package com.fenlario.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片转换工具类
 */
public class ImageConverter {

	private ImageConverter() {

	}

	/**
	 * bitmap转换成byte[]数组
	 */
	public static byte[] toBytes(Bitmap bitmap) {
		byte[] bytes = null;
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 100, the highest setting; JPEG keeps no alpha channel.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		bytes = out.toByteArray();
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}

	/**
	 * bitmap转换成byte[]数组 缩放为100x100
	 */
	public static byte[] toBytes(Bitmap bitmap, int destWidth, int destHeight) {
		byte[] bytes = null;
		if (bitmap == null) {
			return bytes;
		}
		Bitmap thumbnailBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
		if (thumbnailBitmap != null) {
			bytes = toBytes(thumbnailBitmap);
			// createScaledBitmap can return the input itself when the sizes already match, so only
			// a distinct thumbnail is recycled, never the caller's bitmap.
			if (thumbnailBitmap != bitmap) {
				thumbnailBitmap.recycle();
			}
		}
		return bytes;
	}

	/**
	 * byte[]转换成bitmap
	 */
	public static Bitmap toBitmap(byte[] bytes) {
		Bitmap bitmap = null;
		// Null or empty input gives null without decoding, and undecodable bytes also yield null
		// from BitmapFactory.
		if (bytes != null && bytes.length > 0) {
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}
		return bitmap;
	}

}
