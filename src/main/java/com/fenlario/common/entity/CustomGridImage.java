package com.fenlario.common.entity;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A timeline picture: its view, the loaded bitmap and its thumbnail and original addresses.
 */
public class CustomGridImage implements SnsType {

	public ImageView imageView;
	public Bitmap bitmap;
	public String thumbnailUrl;
	public String originalUrl;
}
