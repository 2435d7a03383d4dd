package com.fenlario.common;

import android.content.Intent;

/**
 * A tab fragment that takes the activity results its host activity hands on.
 */
public interface OnTabActivityResultListener {
	public void onTabActivityResult(int requestCode, int resultCode, Intent data);
}
