/*
 * Shows one photo per page: a cached thumbnail appears at once in a placeholder while the original
 * URL is loaded into the main view. setPhoto must run before onCreateView, because the image part
 * of the layout is set up only when an original URL is present. A long press on the photo opens a
 * bottom popup, built once in onCreate, whose save button inserts the cached original file into
 * the system image store. A tap on the layout finishes the host activity.
 */
package com.fenlario.common.ui.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlario.common.ui.customview.viewpager.PhotoView;
import com.fenlario.common.utils.FileUtil;
import com.fenlario.common.utils.HttpPhotoAsyncTask;
import com.fenlario.common.utils.PhotoCache;
import com.tarena.car.R;

public class PhotoBrowseFragment extends Fragment {
	private Context mContext;
	String mThumbnailUrl;
	String mOriginalUrl;
	private PopupWindow mPopupWindow;
	public void setPhoto(String thumbnailUrl, String originalUrl){
		mThumbnailUrl = thumbnailUrl;
		mOriginalUrl = originalUrl;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is captured before initialPopupWindow runs, since that method inflates the
        // popup through this context.
        mContext = getActivity();
        initialPopupWindow();
    }
    

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View imageLayout = inflater.inflate(R.layout.item_pager_image,
				container, false);
		// With no original URL the page comes back with only the tap-to-close handler and no load
		// or long-press menu.
		if (mOriginalUrl != null) {
			PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
			ImageView tempIv = (ImageView) imageLayout.findViewById(R.id.temp_iv); 
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);			
			spinner.setVisibility(View.VISIBLE);
			tempIv.setVisibility(View.VISIBLE);
			// The thumbnail is shown only if it is already cached; on a miss the placeholder stays
			// empty while the original loads.
			Bitmap bmp = PhotoCache.getFromCache(mThumbnailUrl);  
			if (bmp != null )
				tempIv.setImageBitmap(bmp);
			// The spinner and placeholder are attached to the image view as tags keyed by their
			// own view ids before the load starts.
			imageView.setTag(R.id.loading, spinner);
			imageView.setTag(R.id.temp_iv, tempIv);
			HttpPhotoAsyncTask http = new HttpPhotoAsyncTask(0,0.0f);
			http.load(imageView, mOriginalUrl);
			imageView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// The isShowing check stops repeated long presses from showing the popup
					// again; returning true consumes the press, so no click follows it.
					if (!mPopupWindow.isShowing())
						mPopupWindow.showAtLocation(imageLayout,
								Gravity.BOTTOM, 0, 0);
					return true;
				}
			});
		}
		// A tap anywhere on the page closes the whole activity, not just this page.
		imageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		return imageLayout;
	}
	
	private void initialPopupWindow() {
		// The null check keeps the popup and its button handlers built once per fragment instance.
		if (mPopupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View menuView = inflater.inflate(
					R.layout.save_pic_popupwindow_layout, null, true);
			mPopupWindow = new PopupWindow(menuView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			// A background drawable is set, here fully transparent, because the popup needs one
			// for the outside-touch setting to dismiss it.
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x0));
			mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.update();
			TextView saveBtn = (TextView) menuView
					.findViewById(R.id.btn_save_pic);
			saveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
					// Saving works only if a file exists at the cache path for the original URL;
					// otherwise the tap just closes the popup.
					String imagePath = PhotoCache.getFilename(mOriginalUrl);
					if (FileUtil.isFileExists(imagePath))
						insertToMediaStore(imagePath);
				}
			});

			TextView cancelBtnMe = (TextView) menuView
					.findViewById(R.id.btn_cancle_save);
			cancelBtnMe.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});
		}
	}

	/**
	 * 将图片插入系统相册并广播通知媒体库刷新
	 * 
	 */
	void insertToMediaStore(String imagePath) {
		// Title and description are passed as empty strings; any exception is printed and
		// swallowed, so the caller gets no sign of failure.
		try {
			MediaStore.Images.Media.insertImage(mContext
					.getContentResolver(), imagePath, "", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
