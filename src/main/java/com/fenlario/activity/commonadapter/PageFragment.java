/*
 * One page of an image pager. newInstance puts the preview bitmap, the flag, the original URL and
 * a shared task set straight into fields. onCreateView shows the preview full size and, when an
 * original is wanted and its URL is known, overlays a spinner and starts a BitmapWorkerTask. Each
 * task is added to the shared set while it runs and removes itself when done, so the owner of the
 * set can see the downloads in flight.
 */
package com.fenlario.activity.commonadapter;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenlario.common.utils.CacheUtil;
import com.fenlario.common.utils.EncryptDecryptUtil;
import com.fenlario.common.utils.HttpUtil;

import java.util.Set;

/**
 * One page of ImageShowAdapter: shows the given bitmap and, when asked, downloads the original,
 * stores it in the original cache and shows it in place of the bitmap.
 */
public class PageFragment extends Fragment {
	private Bitmap mBitmap;
	private boolean mNeedLoadOriginal;
	private String mOriginalUrl;
	/**
	 * Shared by the pages of one pager; may be null, in which case tasks are not tracked.
	 */
	private Set<BitmapWorkerTask> mTaskCollection;

	public static PageFragment newInstance(Bitmap bitmap, boolean isNeedLoadOriginal,
			String originalUrl, Set<BitmapWorkerTask> taskCollection) {
		PageFragment fragment = new PageFragment();
		fragment.mBitmap = bitmap;
		fragment.mNeedLoadOriginal = isNeedLoadOriginal;
		fragment.mOriginalUrl = originalUrl;
		fragment.mTaskCollection = taskCollection;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout layout = new FrameLayout(getActivity());
		ImageView imageView = new ImageView(getActivity());
		imageView.setImageBitmap(mBitmap);
		layout.addView(imageView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Both the flag and a non-null URL are needed; otherwise only the preview is shown.
		if (mNeedLoadOriginal && mOriginalUrl != null) {
			ProgressBar progressBar = new ProgressBar(getActivity());
			layout.addView(progressBar, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			BitmapWorkerTask task = new BitmapWorkerTask(imageView, progressBar);
			if (mTaskCollection != null) {
				mTaskCollection.add(task);
			}
			// The view is returned at once; the original replaces the preview later in
			// onPostExecute.
			task.execute(mOriginalUrl);
		}
		return layout;
	}

	/**
	 * Downloads one original picture and saves it under the original cache, named as
	 * CacheUtil.restoreBitmap looks it up.
	 */
	public class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
		private ImageView mImageView;
		private ProgressBar mProgressBar;

		BitmapWorkerTask(ImageView imageView, ProgressBar progressBar) {
			mImageView = imageView;
			mProgressBar = progressBar;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// Network work on the background thread; a null result means the download failed.
			Bitmap bitmap = HttpUtil.downloadImage(params[0]);
			// Only a decoded picture is cached, so a failure leaves no file behind.
			if (bitmap != null) {
				CacheUtil.saveImageToPath(bitmap,
						CacheUtil.ORIGINAL_CACHE_PATH + EncryptDecryptUtil.encrypt(params[0]));
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// The spinner is hidden on failure too, leaving the preview in place.
			mProgressBar.setVisibility(View.GONE);
			if (bitmap != null) {
				mImageView.setImageBitmap(bitmap);
			}
			if (mTaskCollection != null) {
				// The task leaves the shared set whether or not the download succeeded.
				mTaskCollection.remove(this);
			}
		}
	}
}
