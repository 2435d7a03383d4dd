/*
 * Keeps the request of the latest start or bind in fields, runs one download per start() call on a
 * new thread, and shares a cancel flag between the binder and that thread. The data goes through
 * an 8 KB buffer into a side file that is renamed to the target name only after a full read.
 */
package com.fenlario.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.fenlario.common.utils.DownloadFileServiceUtil.ICallbackResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file ("downloadurl") to "sdcardSavePath" + "filename". The bound client starts
 * and cancels it through DownloadAttachBinder; progress goes to the callback as (percent,
 * bytes read, length), percent 1-100 while loading, 0 once the file is complete and -1 when the
 * download fails. Each download reports to the callback that was added when it started.
 */
public class DownLoadFileService extends Service {
	private String mFileName;
	private String mDownloadUrl;
	private String mSavePath;
	private ICallbackResult mCallback;
	/**
	 * Volatile, so a cancel() from the client's thread is seen by the download loop.
	 */
	private volatile boolean mCanceled;
	private final DownloadAttachBinder mBinder = new DownloadAttachBinder();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			readExtras(intent);
		}
		// The system does not recreate the service on its own after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind overwrites the request fields, so the extras of the latest bind are the ones
		// the next start() uses.
		readExtras(intent);
		return mBinder;
	}

	private void readExtras(Intent intent) {
		mFileName = intent.getStringExtra("filename");
		mDownloadUrl = intent.getStringExtra("downloadurl");
		mSavePath = intent.getStringExtra("sdcardSavePath");
	}

	public class DownloadAttachBinder extends Binder {

		public void addCallback(ICallbackResult callback) {
			mCallback = callback;
		}

		public void start() {
			// Cleared so that an earlier cancel does not stop the new download.
			mCanceled = false;
			new Thread(new Runnable() {
				@Override
				public void run() {
					download();
				}
			}).start();
		}

		public void cancel() {
			mCanceled = true;
		}

		public boolean isCanceled() {
			return mCanceled;
		}
	}

	private void download() {
		// Read once, so a callback added later does not receive this download's progress.
		ICallbackResult callback = mCallback;
		File file = new File(mSavePath + mFileName);
		File part = new File(file.getPath() + ".part");
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(mDownloadUrl).openConnection();
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = null;
			byte[] buffer = new byte[8192];
			int read;
			int count = 0;
			try {
				out = new FileOutputStream(part);
				// The flag is checked before each read, so a cancel takes effect within one
				// buffer.
				while (!mCanceled && (read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					count += read;
					// The long product keeps files over 21 MB from overflowing; with length 50000
					// and 8192 bytes read, percent = 819200 / 50000 = 16. An unknown length of -1
					// gives 1.
					int percent = length > 0 ? Math.max(1, (int) (count * 100L / length)) : 1;
					// 100 is held back, so 0 alone marks completion.
					if (callback != null && percent < 100) {
						callback.OnBackResult(percent, count, length);
					}
				}
			} finally {
				if (out != null) {
					out.close();
				}
				in.close();
				conn.disconnect();
			}
			// A canceled download sends no callback at all.
			if (mCanceled) {
				part.delete();
				return;
			}
			// The target name appears only after the whole file is written.
			part.renameTo(file);
			if (callback != null) {
				callback.OnBackResult(0, count, length);
			}
		} catch (Exception e) {
			e.printStackTrace();
			part.delete();
			if (callback != null) {
				callback.OnBackResult(-1, null, null);
			}
		}
	}
}
