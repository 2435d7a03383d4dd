package com.fenlario.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.common.entity.ResultState;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Share timeline helpers: pictures restored from the disk caches or fetched in the background
 * (results are handed to the UI through the caller's Handler), face pictures in HTML text, and the
 * praise request.
 */
public class ShareUtil {
	private static final Pattern IMG_PATTERN = Pattern.compile("<\\s*img\\s+[^>]*>");
	private static final Pattern FACE_PATTERN = Pattern.compile("faces/(\\d+)\\.gif");

	private ShareUtil() {
	}

	/**
	 * The originals already in the cache folder, in order; missing ones are left out, so a shorter
	 * list means some must still be loaded.
	 */
	public static List<Bitmap> restoreOriginalBitmap(String parentPath, String[] urls) {
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		for (String url : urls) {
			Bitmap bitmap = CacheUtil.restoreBitmap(parentPath, url);
			if (bitmap != null) {
				bitmaps.add(bitmap);
			}
		}
		return bitmaps;
	}

	/**
	 * Like restoreBitmapNotNeedCache, and a loaded picture is also kept in the memory cache.
	 */
	public static Bitmap restoreBitmap(String parentPath, String url, Handler handler,
			ImageView imageView, boolean isNeedZoom, int maxWidth, int maxHeight) {
		return restore(parentPath, url, handler, imageView, isNeedZoom, maxWidth, maxHeight, true);
	}

	/**
	 * Shows the picture from the cache folder at once and returns it; when it is not there it is
	 * downloaded in the background, saved in the folder and shown through the handler, and null
	 * is returned.
	 */
	public static Bitmap restoreBitmapNotNeedCache(String parentPath, String url, Handler handler,
			ImageView imageView, boolean isNeedZoom, int maxWidth, int maxHeight) {
		return restore(parentPath, url, handler, imageView, isNeedZoom, maxWidth, maxHeight, false);
	}

	private static Bitmap restore(final String parentPath, final String url, Handler handler,
			final ImageView imageView, final boolean isNeedZoom, final int maxWidth,
			final int maxHeight, final boolean memoryCache) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		Bitmap bitmap = CacheUtil.restoreBitmapWithSuffix(parentPath, url, isNeedZoom, maxWidth, maxHeight);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			if (memoryCache) {
				LruCacheUtil.getInstance().addBitmapToMemoryCache(url, bitmap);
			}
			return bitmap;
		}
		download(url, parentPath, imageView, handler, memoryCache);
		return null;
	}

	/**
	 * Loads a timeline thumbnail into the thumbnail folder and the memory cache, and shows it
	 * through the handler. The original is fetched only when the picture is opened.
	 */
	public static void asyncLoadTimeLineImage(String thumbnailUrl, String originalUrl,
			ImageView imageView, Handler handler) {
		download(thumbnailUrl, CacheUtil.THUMBNAIL_CACHE_PATH, imageView, handler, true);
	}

	/**
	 * The image view shows the picture only while its tag is still this URL, so a recycled row
	 * does not get another row's picture.
	 */
	private static void download(final String url, final String parentPath,
			final ImageView imageView, final Handler handler, final boolean memoryCache) {
		imageView.setTag(url);
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = HttpUtil.downloadImage(url);
				if (bitmap == null) {
					return;
				}
				CacheUtil.saveImageToPath(bitmap, parentPath + suffixName(url));
				if (memoryCache) {
					LruCacheUtil.getInstance().addBitmapToMemoryCache(url, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * The file name CacheUtil.restoreBitmapWithSuffix looks for.
	 */
	private static String suffixName(String url) {
		int dot = url.lastIndexOf(".");
		if (dot == -1 || dot == url.length() - 1) {
			return EncryptDecryptUtil.encrypt(dot == -1 ? url : url.substring(0, dot)) + ".jpg";
		}
		return EncryptDecryptUtil.encrypt(url.substring(0, dot)) + url.substring(dot);
	}

	/**
	 * True when the HTML text holds an image tag (a face).
	 */
	public static boolean handleFace(String content) {
		return content != null && IMG_PATTERN.matcher(content).find();
	}

	/**
	 * The HTML text with its images drawn: faces from the assets, other pictures from the cache
	 * map or the face folder. A picture in neither is downloaded into the folder, and textView
	 * (when given) is redrawn once it is there.
	 */
	public static Spanned asyncLoadTextViewImage(final Context context, final String html,
			final HashMap<String, Drawable> cache, final TextView textView) {
		return Html.fromHtml(html, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(final String source) {
				Drawable drawable = cache.get(source);
				if (drawable == null) {
					Matcher m = FACE_PATTERN.matcher(source);
					Bitmap bitmap = m.find()
							? SmileyAtReplyParser.getImageFromAssetsFile(context, m.group(1) + ".gif")
							: CacheUtil.restoreBitmap(CacheUtil.FACE_CACHE_PATH, source);
					if (bitmap == null) {
						new Thread() {
							@Override
							public void run() {
								Bitmap loaded = HttpUtil.downloadImage(source);
								if (loaded != null && CacheUtil.saveImageToPath(loaded,
										CacheUtil.FACE_CACHE_PATH + EncryptDecryptUtil.encrypt(source))
										&& textView != null) {
									textView.post(new Runnable() {
										@Override
										public void run() {
											textView.setText(asyncLoadTextViewImage(context, html, cache, textView));
										}
									});
								}
							}
						}.start();
						return null;
					}
					drawable = new BitmapDrawable(context.getResources(), bitmap);
					int size = ContextUtil.dipTopx(context.getResources().getDisplayMetrics(), 20);
					drawable.setBounds(0, 0, size, size);
					cache.put(source, drawable);
				}
				return drawable;
			}
		}, null);
	}

	/**
	 * Sends a praise (flag 1) or takes it back (flag 0) for the share. On success the like button
	 * flips, userName is added to or removed from the comma-separated praise names, and the
	 * praise row (and the comment area holding it) shows only while it names someone; on failure a toast says so. The answer is
	 * handled on the handler's thread.
	 */
	public static void addOrCanclePraise(final int flag, final Context context, final Handler handler,
			final TextView tvLike, final View layoutPraise, final TextView tvPraise,
			final String userName, String memberId, Object topicId, TopicEntity shareEntity,
			final View layoutComment) {
		final String url = HttpParameters.addOrCanclePraise(1, topicId);
		new Thread() {
			@Override
			public void run() {
				ResultState re = new HttpApi(context).doGetRequest(url, ResultState.class, false, false);
				final boolean ok = re != null && re.getState() == 0;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!ok) {
							CustomToast.toast(context, R.string.hint_fail);
							return;
						}
						List<String> names = new ArrayList<String>();
						for (String name : tvPraise.getText().toString().split(",")) {
							if (name.length() > 0 && !name.equals(userName)) {
								names.add(name);
							}
						}
						if (flag == 1) {
							names.add(userName);
						}
						tvPraise.setText(TextUtils.join(",", names));
						tvLike.setText(flag == 1 ? R.string.timeline_like_cancle : R.string.timeline_like);
						layoutPraise.setVisibility(names.isEmpty() ? View.GONE : View.VISIBLE);
						if (!names.isEmpty()) {
							layoutComment.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}.start();
	}
}
