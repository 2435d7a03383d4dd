/*
 * Fetches the file at the URL in the "filepath" extra into CacheUtil.TIANAN_ROOT_PATH, under the
 * name in the "filename" extra, and updates a single notification with the percentage as bytes
 * arrive. On success, that notification is replaced by one whose tap opens the package installer
 * through a FileProvider URI. On any exception, the partial file is deleted and a failure notice
 * replaces it. builder() supplies the shared icon and title, and from API 26 the channel that
 * onHandleIntent registers before anything is posted.
 */
package com.fenlario.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.fenlario.common.utils.CacheUtil;
import com.tarena.car.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's package ("filepath", saved as "filename") that UpdateHelper offers,
 * showing its progress in a notification; once complete, tapping the notification installs it.
 */
public class DownLoadUpdateService extends IntentService {
	/**
	 * Every notify call reuses this ID, so the progress, done and failure notices replace one
	 * another rather than stacking.
	 */
	private static final int NOTIFY_ID = 0x2001;
	private static final String CHANNEL_ID = "update";

	public DownLoadUpdateService() {
		super("DownLoadUpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String filePath = intent.getStringExtra("filepath");
		String fileName = intent.getStringExtra("filename");
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// From API 26 a notification needs an existing channel, so the channel is registered
		// before the first notify; low importance keeps the frequent progress updates silent.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.update_download_title), NotificationManager.IMPORTANCE_LOW));
		}
		File file = new File(CacheUtil.TIANAN_ROOT_PATH, fileName);
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(filePath).openConnection();
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = null;
			byte[] buffer = new byte[8192];
			int read;
			int count = 0;
			// Starts at -1 so the first block always posts a notification, even when the computed
			// percentage is 0.
			int shown = -1;
			try {
				out = new FileOutputStream(file);
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					count += read;
					// getContentLength gives -1 when the server sends no length; then percent
					// stays 0 and the bar is indeterminate. The multiplication is done in long so
					// count*100 cannot overflow past about 21 MB; for example, 50000 of 200000
					// bytes gives 5000000/200000 = 25.
					int percent = length > 0 ? (int) (count * 100L / length) : 0;
					// Posting only when the whole percentage changes caps progress notices at 101,
					// instead of one per 8 KB read.
					if (percent != shown) {
						shown = percent;
						nm.notify(NOTIFY_ID, builder().setContentText(percent + "%")
								.setProgress(100, percent, length <= 0).setOngoing(true).build());
					}
				}
			} finally {
				if (out != null) {
					out.close();
				}
				in.close();
				conn.disconnect();
			}
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(FileProvider.getUriForFile(this, CacheUtil.FILE_PROVIDER_AUTHORITY, file),
					"application/vnd.android.package-archive");
			// NEW_TASK is needed because the activity is started from a service rather than an
			// activity, and the read grant lets the installer open the FileProvider URI.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			PendingIntent pi = PendingIntent.getActivity(this, 0, install, PendingIntent.FLAG_IMMUTABLE);
			nm.notify(NOTIFY_ID, builder().setContentText(getString(R.string.update_download_done))
					.setContentIntent(pi).setAutoCancel(true).build());
		} catch (Exception e) {
			e.printStackTrace();
			// Removes the partly written file so a truncated package is not left in the download
			// folder.
			file.delete();
			nm.notify(NOTIFY_ID, builder().setContentText(getString(R.string.update_download_fail))
					.setAutoCancel(true).build());
		}
	}

	@SuppressWarnings("deprecation")
	private Notification.Builder builder() {
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26
				? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
		return builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.update_download_title));
	}
}
