/*
 * Loads files on one background thread and shows their progress on ProgressBars. loadFile records
 * a key-to-bar request and posts to a handler on the thread that built the loader, which starts
 * the worker thread on first use. The worker runs mOnLoadListener.onLoad for each pending request
 * and posts progress and results back. On the handler's thread each bar is then updated, the
 * result path goes into the bar's tag, the request is removed and mOnLoadCompleteListener is told.
 */
package com.fenlario.common.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ProgressBar;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileLoader<T> implements Handler.Callback {
	private static final String LOADER_THREAD_NAME = "FileLoader";
	/**
	 * 请求加载
	 */
	private static final int MESSAGE_REQUEST_LOADING = 0;
	/**
	 * 加载中
	 */
	private static final int MESSAGE_FILE_LOADING = 1;
	/**
	 * 加载完毕
	 */
	private static final int MESSAGE_FILE_LOADED = 2;

	private OnLoadListener<T> mOnLoadListener;
	private OnLoadCompleteListener mOnLoadCompleteListener;

	/**
	 * Used by both threads: the handler thread adds and removes entries while the worker iterates,
	 * which a concurrent map allows without ConcurrentModificationException.
	 */
	private final ConcurrentHashMap<T, ProgressBar> mRequests = new ConcurrentHashMap<T, ProgressBar>();
	private final Handler mMainThreadHandler;
	private LoadThread mLoadThread;

	public void setOnLoadListener(OnLoadListener<T> listener) {
		this.mOnLoadListener = listener;
	}

	public void setOnLoadCompleteListener(OnLoadCompleteListener listener) {
		this.mOnLoadCompleteListener = listener;
	}

	public FileLoader() {
		// Handler(Callback) binds to the current thread's Looper, so the loader must be built on a
		// thread that has one; all bar updates then run on that thread.
		mMainThreadHandler = new Handler(this);
	}

	/**
	 * 加载文件
	 * 
	 * @param path
	 * @param progressBar
	 */
	public void loadFile(T path, ProgressBar progressBar) {
		if (path != null && progressBar != null) {
			progressBar.setProgress(0);
			// A second call with the same key replaces the earlier bar, so only the latest bar
			// receives progress.
			mRequests.put(path, progressBar);
			mMainThreadHandler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
		}
	}

	/**
	 * 停止加载
	 */
	public void stop() {
		// After the clear, any progress or result messages still queued are ignored, because
		// updateProgress and updateLoaded check for the key first.
		mRequests.clear();
		if (mLoadThread != null) {
			mLoadThread.quit();
			mLoadThread = null;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean handled = true;
		switch (msg.what) {
		case MESSAGE_FILE_LOADING: {
			@SuppressWarnings("unchecked")
			T path = (T) msg.obj;
			int progress = msg.arg1;
			updateProgress(path, progress);
			break;
		}
		case MESSAGE_REQUEST_LOADING: {
			requestLoading();
			break;
		}
		case MESSAGE_FILE_LOADED: {
			Object[] obj = (Object[]) msg.obj;
			@SuppressWarnings("unchecked")
			T path = (T) obj[0];
			// A null result becomes an empty string, which updateLoaded treats the same as
			// file_not_found.
			String localPath = obj[1] == null ? "" : (String) obj[1];
			updateLoaded(path, localPath);
			break;
		}
		default:
			handled = false;
		}
		return handled;
	}

	/**
	 * 请求读取
	 */
	private void requestLoading() {
		if (mLoadThread == null) {
			mLoadThread = new LoadThread();
			mLoadThread.start();
		}
		mLoadThread.requestLoading();
	}

	private void updateProgress(T path, int progress) {
		if (mRequests.containsKey(path)) {
			ProgressBar progressBar = mRequests.get(path);
			progressBar.setProgress(progress);
		}
	}

	/**
	 * 更新请求
	 * 
	 * @param path
	 * @param localPath
	 */
	private void updateLoaded(T path, String localPath) {
		if (mRequests.containsKey(path)) {

			ProgressBar progressBar = mRequests.get(path);
			// An empty path or the text file_not_found leaves the bar at 0; anything else counts
			// as success and sets it to 100.
			if (TextUtils.isEmpty(localPath)
					|| "file_not_found".equals(localPath)) {
				progressBar.setProgress(0);
			} else {
				progressBar.setProgress(100);
			}
			progressBar.setTag(localPath);
			mRequests.remove(path);
			if (mOnLoadCompleteListener != null) {
				mOnLoadCompleteListener.onLoadComplete(progressBar);
			}
		}
	}

	/**
	 * 实际加载线程，这里使用了HandlerThread,处理比较简单
	 * 
	 */
	private class LoadThread extends HandlerThread implements Handler.Callback {
		private T mCurrentPath;
		private Handler mLoaderThreadHandler;
		private ProgressCallback mCallback = new ProgressCallback() {

			@Override
			public void onProgressUpdate(int progress) {
				sendProgress(mCurrentPath, progress);
			}
		};

		public LoadThread() {
			super(LOADER_THREAD_NAME);
		}

		public void requestLoading() {
			if (mLoaderThreadHandler == null) {
				// getLooper waits until the started thread has prepared its looper, so the handler
				// is created once and then reused.
				mLoaderThreadHandler = new Handler(getLooper(), this);
			}
			mLoaderThreadHandler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
		}

		@Override
		public boolean handleMessage(Message msg) {
			loadFiles();
			return true;
		}

		/**
		 * 加载文件
		 */
		private void loadFiles() {
			Iterator<Map.Entry<T, ProgressBar>> iterator = mRequests.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Map.Entry<T, ProgressBar> entry = iterator.next();
				// mCurrentPath is set before onLoad so that progress reported through mCallback is
				// tagged with the key now loading; onLoad runs synchronously, so keys load one at
				// a time.
				mCurrentPath = entry.getKey();
				// Without a load listener nothing is sent back, and the requests stay in the map.
				if (mOnLoadListener != null) {
					String localPath = mOnLoadListener.onLoad(mCurrentPath,
							mCallback);
					sendLoaded(mCurrentPath, localPath);
				}
			}
		}

		/**
		 * 发送下载进度
		 * 
		 * @param path
		 */
		private void sendProgress(T path, int progress) {
			Message msg = mMainThreadHandler.obtainMessage();
			msg.what = MESSAGE_FILE_LOADING;
			msg.obj = path;
			msg.arg1 = progress;
			mMainThreadHandler.sendMessage(msg);
		}

		/**
		 * 发送更新信息
		 * 
		 * @param path
		 */
		private void sendLoaded(T path, String localPath) {
			Message msg = mMainThreadHandler.obtainMessage();
			msg.what = MESSAGE_FILE_LOADED;
			msg.obj = new Object[] { path, localPath };
			mMainThreadHandler.sendMessage(msg);
		}
	}

	public interface OnLoadCompleteListener {
		public void onLoadComplete(ProgressBar progressBar);
	}

	public interface OnLoadListener<T> {
		public String onLoad(T path, ProgressCallback callback);
	}

	public interface ProgressCallback {
		public void onProgressUpdate(int progress);
	}
}
