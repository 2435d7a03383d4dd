// Stand-in for the QR capture screen (com.mining.app.zxing.MipcaActivityCapture).
// No camera: it decodes the QR code in the picture file named by the EXTRA_IMAGE_PATH extra
// with the zxing core, returns the text in the "result" extra with RESULT_OK and finishes.
// Without a picture, or when no code is found, it finishes with RESULT_CANCELED.
package com.mining.app.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class MipcaActivityCapture extends Activity {

	/** Path of the picture to decode. */
	public static final String EXTRA_IMAGE_PATH = "image_path";
	/** The decoded text in the result intent. */
	public static final String EXTRA_RESULT = "result";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = decode(getIntent().getStringExtra(EXTRA_IMAGE_PATH));
		if (text == null) {
			setResult(RESULT_CANCELED);
		} else {
			Intent data = new Intent();
			data.putExtra(EXTRA_RESULT, text);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	private static String decode(String path) {
		Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
			return new QRCodeReader().decode(binary).getText();
		} catch (Exception e) {
			return null;
		}
	}
}
