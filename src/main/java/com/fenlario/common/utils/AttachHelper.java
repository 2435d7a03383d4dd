/*
 * Opens attachment files in an external viewer chosen by file suffix, and builds attachment lists
 * with matching icons from comma-separated path and tip strings. open maps the suffix to a MIME
 * type and asks the PackageManager for a matching activity. It falls back to PluginInstallActivity
 * when no activity matches. Suffix tests are case-sensitive, so "report.PDF" counts as
 * unsupported.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.fenlario.activity.PluginInstallActivity;
import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.Group;
import com.tarena.car.R;

import java.io.File;
import java.util.List;

public class AttachHelper {

	private AttachHelper() {
	}

	public static void open(Context context, String path) {
		// This literal path marks a missing file, and the method then only shows a toast.
		if ("file_not_found".equals(path)) {
			T.showShort(context, R.string.file_not_found);
		} else {
			String type = getDataType(path);
			// An empty type means no known suffix matched.
			if (type.length() != 0) {
				Intent intent = getIntent(path, type);
				PackageManager pm = context.getPackageManager();
				List<ResolveInfo> list = pm.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);
				// Starting an intent that no activity handles would throw, so matches are checked
				// first.
				if (list.size() > 0) {
					context.startActivity(intent);
				} else {
					try {
						Intent in = new Intent(context,
								PluginInstallActivity.class);
						// NEW_TASK is needed because context may not be an Activity.
						in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(in);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				T.showShort(context, R.string.file_not_support);
			}
		}
	}

	private static String getDataType(String path) {
		String type = "";
		// Only the office, pdf and txt suffixes map to a type, and anything else, .rar included,
		// yields the empty string.
		if (path.endsWith(".doc") || path.endsWith(".docx")) {
			type = "application/msword";
		} else if (path.endsWith(".xls") || path.endsWith(".xlsx")) {
			type = "application/vnd.ms-excel";
		} else if (path.endsWith(".ppt") || path.endsWith(".pptx")) {
			type = "application/vnd.ms-powerpoint";
		} else if (path.endsWith(".pdf")) {
			type = "application/pdf";
		} else if (path.endsWith(".txt")) {
			type = "text/plain";
		}
		return type;
	}

	private static Intent getIntent(String path, String type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(path));
		intent.setDataAndType(uri, type);
		return intent;
	}
	
	public static Group<Attach> getAttaches(String attachPath, String attachTip) {
		Group<Attach> list = new Group<Attach>();
		if (!TextUtils.isEmpty(attachPath)) {
			// split drops trailing empty strings, so "a.doc," yields a single path.
			String[] attachPaths = attachPath.split(",");
			String[] attachTips;
			if (!TextUtils.isEmpty(attachTip)) {
				attachTips = attachTip.split(",");
			} else {
				// Without tips, each Attach gets a null tip. With tips, entries are paired by
				// index, so the tips must split into at least as many parts as the paths.
				attachTips = new String[attachPaths.length];
			}
			for (int i = 0; i < attachPaths.length; i++) {
				// For paths "a.doc,b.pdf" and tips "A,B", this builds two entries with the word
				// and pdf icons.
				int imgResId = getAttachResId(attachPaths[i]);
				list.add(new Attach(null, imgResId, attachTips[i],
						attachPaths[i], null));
			}
		}
		return list;
	}
	
	public static int getAttachResId(String attachPath) {
		// Null, empty or unknown paths keep the unsupported icon. .rar has its own icon here even
		// though open treats it as unsupported.
		int imgResId = R.drawable.image_not_support;
		if (!TextUtils.isEmpty(attachPath)) {
			if (attachPath.endsWith(".doc") || attachPath.endsWith(".docx")) {
				imgResId = R.drawable.image_word;
			} else if (attachPath.endsWith(".xls")
					|| attachPath.endsWith(".xlsx")) {
				imgResId = R.drawable.image_excel;
			} else if (attachPath.endsWith(".ppt")
					|| attachPath.endsWith(".pptx")) {
				imgResId = R.drawable.image_ppt;
			} else if (attachPath.endsWith(".pdf")) {
				imgResId = R.drawable.image_pdf;
			} else if (attachPath.endsWith(".txt")) {
				imgResId = R.drawable.image_txt;
			}else if(attachPath.endsWith(".rar")){
				imgResId = R.drawable.image_rar;
			}
		}
		return imgResId;
	}
	
}
