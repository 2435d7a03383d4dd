package com.fenlario.common.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenlario.activity.Global;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.pictrue.ShareImageCategoryActivity02;
import com.fenlario.activity.pictrue.model.UpImageInfoModel;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.utils.HttpPhotoLoader;
import com.fenlario.service.UpPicService;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Grid of the pictures picked for a release, measured at full height. The last cell is the add
 * tile (an empty ImageInfo) while fewer than MAX_COUNT pictures are picked, so a list of size 1
 * means no picture. Tapping the add tile opens the album picker, which keeps the picks in
 * TApplication.mImageMap; the host passes its activity results to onResult, and the grid then
 * shows the map again.
 */
public class ShareGridView extends GridView {

	/** Request code of the album picker; the hosts forward every result to onResult. */
	public static final int REQUEST_PICK_IMAGE = 0x2001;
	/** Key of the add tile in TApplication.mImageMap, as the picker screens use it. */
	private static final String ADD_KEY = "_id";
	/** The picker screens stop adding the add tile at this many pictures. */
	private static final int MAX_COUNT = 7;

	private final List<ImageInfo> mImageList = new ArrayList<ImageInfo>();
	private final ImageAdapter mAdapter = new ImageAdapter();
	private HttpPhotoLoader mPicLoader;

	public ShareGridView(Context context) {
		super(context);
		init();
	}

	public ShareGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ShareGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		loadFromMap();
		setAdapter(mAdapter);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isAddTile(mImageList.get(position)) && getContext() instanceof Activity) {
					((Activity) getContext()).startActivityForResult(
							new Intent(getContext(), ShareImageCategoryActivity02.class), REQUEST_PICK_IMAGE);
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	private static boolean isAddTile(ImageInfo info) {
		return (info._data == null || info._data.trim().length() == 0)
				&& (info.getServerPath() == null || info.getServerPath().trim().length() == 0);
	}

	/** The picked pictures of TApplication.mImageMap, then the add tile when there is room. */
	private void loadFromMap() {
		List<ImageInfo> infos = new ArrayList<ImageInfo>();
		for (Map.Entry<String, ImageInfo> entry : TApplication.mImageMap.entrySet()) {
			if (!ADD_KEY.equals(entry.getKey())) {
				infos.add(entry.getValue());
			}
		}
		setImageList(infos);
	}

	public List<ImageInfo> getImageList() {
		return mImageList;
	}

	/**
	 * Shows these pictures, followed by the add tile when there are fewer than MAX_COUNT.
	 */
	public void setImageList(List<ImageInfo> infos) {
		mImageList.clear();
		mImageList.addAll(infos);
		if (mImageList.size() < MAX_COUNT) {
			ImageInfo addTile = TApplication.mImageMap.get(ADD_KEY);
			mImageList.add(addTile != null ? addTile : new ImageInfo());
		}
		mAdapter.notifyDataSetChanged();
	}

	/** Loader for the pictures that are already on the server. */
	public void setPicLoader(HttpPhotoLoader loader) {
		mPicLoader = loader;
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Takes the album picker's result: the picks are in TApplication.mImageMap whatever the
	 * result code is. Other request codes are left to the host.
	 */
	public void onResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PICK_IMAGE) {
			loadFromMap();
		}
	}

	/**
	 * Queues the local pictures for upload under the item id and returns the server path of
	 * every picture, the same paths GridViewHelper.getAllImagePath sent with the item.
	 */
	public List<String> dscsitemSubmit(UpPicService.UpPicType upPicType, String dscsitemId) {
		List<String> paths = new ArrayList<String>();
		List<ImageInfo> locals = new ArrayList<ImageInfo>();
		for (int i = 0; i < mImageList.size(); i++) {
			ImageInfo info = mImageList.get(i);
			if (info._data != null && info._data.trim().length() > 0) {
				// Named as getAllImagePath names them when the item was sent without it.
				if (info.getNewPath() == null) {
					info.setNewPath(String.valueOf(new Date().getTime()) + i);
				}
				locals.add(info);
				paths.add("/user" + GridViewHelper.setImageServerPath(info.getNewPath()));
			} else if (info.getServerPath() != null && info.getServerPath().trim().length() > 0) {
				paths.add(info.getServerPath());
			}
		}
		if (!locals.isEmpty()) {
			List<UpImageInfoModel> models = GridViewHelper.cacheFile(getContext(), upPicType, locals,
					dscsitemId, 0, 0, 0);
			GridViewHelper.startUpPicService(getContext(), models);
		}
		return paths;
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mImageList.size();
		}

		@Override
		public Object getItem(int position) {
			return mImageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				iv = new ImageView(getContext());
				int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
						getResources().getDisplayMetrics());
				iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			ImageInfo info = mImageList.get(position);
			if (isAddTile(info)) {
				iv.setImageResource(R.drawable.shared_add_image_normal);
			} else if (info._data != null && info._data.trim().length() > 0) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 4;
				iv.setImageBitmap(BitmapFactory.decodeFile(info._data, opts));
			} else if (mPicLoader != null) {
				mPicLoader.loadPhoto(iv, Global.getReadAttachUrl() + info.getServerPath());
			}
			return iv;
		}
	}
}
