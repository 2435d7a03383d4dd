/*
 * Reads one string meta-data value, by key, from the application entry of the manifest.
 */
package com.fenlario.baidupush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 推送工具
 */
public class Utils {

	private Utils() {
	}

	/**
	 * 读取 AndroidManifest.xml 中 application 的 meta-data 值，读不到时返回 null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares none. getString also returns null for a
			// missing key or for a value that is not a string.
			if (ai.metaData != null) {
				return ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}
}
