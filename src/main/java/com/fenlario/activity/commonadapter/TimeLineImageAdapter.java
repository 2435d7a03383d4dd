/*
 * Fills each cell of a timeline picture grid with a thumbnail, trying the fastest source first.
 * getView uses a bitmap already held by the CustomGridImage, then the thumbnail in the disk cache
 * under CacheUtil.THUMBNAIL_CACHE_PATH, and otherwise starts an asynchronous network load that
 * reports through the Handler given to the constructor.
 */
package com.fenlario.activity.commonadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenlario.common.entity.CustomGridImage;
import com.fenlario.common.utils.CacheUtil;
import com.fenlario.common.utils.LruCacheUtil;
import com.fenlario.common.utils.ShareUtil;
import com.tarena.car.R;

/**
 * 时间轴图片adapter（同事圈）
 */
public class TimeLineImageAdapter extends BaseGroupAdapter<CustomGridImage> {
	/**
	 * 上下文
	 */
	private Context mContext;

	/**
	 * 图片异步加载使用
	 */
	private Handler mImageHandler;

	/**
	 * 布局填充类
	 */
	private LayoutInflater inflater;

	/**
	 * 根据传入的上下文创建一个Adapter
	 * 
	 * @param context
	 *            上下文
	 */
	public TimeLineImageAdapter(Context context, Handler mImageHandler) {
		super(context);
		this.mContext = context;
		// The handler is kept only to be passed to ShareUtil.asyncLoadTimeLineImage for cells that
		// miss the disk cache.
		this.mImageHandler = mImageHandler;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_timeline_image, null);
			holder.iv_timeline = (ImageView) convertView
					.findViewById(R.id.iv_timeline);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CustomGridImage timelineImage = getItem(position);
		// A bitmap already set on the item is shown directly, and neither cache is read.
		if (timelineImage.bitmap == null) {

			final Bitmap image = CacheUtil.restoreBitmapWithSuffix(CacheUtil.THUMBNAIL_CACHE_PATH, timelineImage.thumbnailUrl);
			if (image != null) {
				holder.iv_timeline.setImageBitmap(image);
				// A disk hit is also put in the in-memory LRU cache, keyed by the thumbnail URL.
				LruCacheUtil.getInstance().addBitmapToMemoryCache(
						timelineImage.thumbnailUrl, image);
			} else {
				// The recycled cell's ImageView is handed to the loader, so the picture arrives
				// after getView has returned.
				ShareUtil.asyncLoadTimeLineImage(timelineImage.thumbnailUrl,
						timelineImage.originalUrl, holder.iv_timeline,
						mImageHandler);
			}
		} else {
			holder.iv_timeline.setImageBitmap(timelineImage.bitmap);
		}
		return convertView;
	}

	static class ViewHolder {
		public ImageView iv_timeline;
	}
}
