/*
 * Static helper that keeps a queue of images waiting for upload. The queue is stored as JSON under
 * one key in a preferences file and mirrored in the static infoModels list. cacheFile merges the
 * stored queue into that list, adds a model for each picked local image with a dated server path,
 * saves the new entries, then writes a downscaled, rotated, size-capped JPEG copy of each local
 * file to the upload folder. The service methods pass a queue as JSON, with an access token, to
 * UpPicService.
 */
package com.fenlario.common.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.fenlario.activity.Global;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.pictrue.model.UpImageInfoModel;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.utils.CacheUtil;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.PictureUtil;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.service.UpPicService;
import com.fenlario.service.UpPicService.UpPicType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * GridView 帮助，用于缓存图片信息
 */
public class GridViewHelper {
	/**
	 * Created lazily from the first context passed in and reused afterwards.
	 */
	private static SharedPreferences upPicSp;
	private static final String spName = "upPic_v1";
	public static final String SUFFIX = ".jpeg";
	private static int saveWidth = 480;
	private static int saveHeight = 800;
	/**
	 * Shared by every call and only ever added to here; cacheFile returns this same list object,
	 * so callers see entries from earlier calls too.
	 */
	private static List<UpImageInfoModel> infoModels = new ArrayList<UpImageInfoModel>();

	/**
	 * 缓存上传图片到本地文件夹
	 */
	public static List<UpImageInfoModel> cacheFile(Context context,
			UpPicType upPicType, List<ImageInfo> list, String dscsitemId,
			int pId, int imgWidth, int imgHeight) {

		// Stored entries whose "filePath" parameter is already in the list are skipped, so
		// repeated calls add no duplicates.
		addModels(getUpPicList(context));

		Log.v("UpPicServic", "infoModels.size() = " + infoModels.size());

		getType(upPicType);
		if (list != null && !list.isEmpty()) {
			List<UpImageInfoModel> newModels = new ArrayList<UpImageInfoModel>();
			for (ImageInfo upPicParam : list) {
				// 缓存图片
				if (upPicParam._data == null
						|| (upPicParam._data.trim().length() == 0)) { // 云服务器上取得图片
					continue;
				}
				UpImageInfoModel upImg = new UpImageInfoModel();
				HashMap<String, String> paramMap = new HashMap<String, String>();
				String newFilePath = upPicParam.getNewPath();
				// Both this call and getAllImagePath build the server name from newPath, so the
				// name getAllImagePath assigned to the same ImageInfo is the one used here when it
				// ran first.
				String serverImgPath = setImageServerPath(newFilePath);
				System.out.println("serverImgPath------" + serverImgPath);
				// The model's filePath is the local source file, while the "filePath" parameter is
				// the server path; the two are different values.
				upImg.setFilePath(upPicParam._data);
				upImg.setPicType(upPicType);
				paramMap.put("filePath", serverImgPath);
				upImg.setParamMap(paramMap);

				infoModels.add(upImg);
				newModels.add(upImg);
			}
			// Only the new models are appended to the stored JSON, because the merged ones came
			// from storage already.
			addUpPicList(newModels, context);
		}

		// Copies every queued entry, not only the new ones, so each call re-encodes all local
		// files still in the list.
		copyToCache(infoModels);

		return infoModels;
	}

	public static void updateUpPicServiceToken(Context context, String tokeng) {
		Intent intent = new Intent(context, UpPicService.class);
		// Sends the queue read from preferences, not the in-memory list.
		intent.putExtra("list", JSonUtils.toJSon(getUpPicList(context)));
		intent.putExtra("token", tokeng);
		context.startService(intent);
	}

	public static void startUpPicService(Context context,
			List<UpImageInfoModel> infoModels) {
		Intent intent = new Intent();
		intent.setClass(context, UpPicService.class);
		intent.putExtra("list", JSonUtils.toJSon(infoModels));
		intent.putExtra("token", Global.getAccessToken());
		context.startService(intent);
	}

	public static void addModels(List<UpImageInfoModel> models) {
		boolean isSave = true;
		for (UpImageInfoModel m : models) {
			isSave = true;
			for (UpImageInfoModel m1 : infoModels) {
				// Entries count as equal only by their "filePath" parameter; the loop keeps
				// running after a match, with the same outcome.
				if (m.getParamMap().get("filePath")
						.equals(m1.getParamMap().get("filePath"))) {
					isSave = false;
				}
			}
			if (isSave) {
				infoModels.add(m);
			}
		}
	}

	public static String getUpPicListJson(Context context) {
		String json = getUpPicSp(context).getString("upPicList", "");
		Log.v("getUpPicListJson", json);
		return json;
	}

	private static SharedPreferences getUpPicSp(Context context) {
		if (upPicSp == null) {
			// The two flags are distinct bits, so adding them equals OR-ing them.
			upPicSp = context.getSharedPreferences(spName, Context.MODE_PRIVATE
					+ Context.MODE_MULTI_PROCESS);
		}
		return upPicSp;
	}

	public static List<UpImageInfoModel> getUpPicList(Context context) {
		String json = getUpPicListJson(context);
		List<UpImageInfoModel> infoModels = new ArrayList<UpImageInfoModel>();
		// A blank string gives an empty list, and a parse failure also gives an empty list after
		// printing the trace.
		if (json.trim().length() > 0) {
			try {
				infoModels = JSonUtils.readValue(json,
						new TypeReference<List<UpImageInfoModel>>() {
						});
			} catch (Exception e) {
				e.printStackTrace();
				infoModels = new ArrayList<UpImageInfoModel>();
			}
		}
		return infoModels;
	}

	public static String getNewFilePath(String filePath) {
		String imgPath = CacheUtil.PROFILE_UPPIC_PATH + filePath + SUFFIX;
		return imgPath;
	}


	/**
	 * 日期+图片名称+后缀
	 * @param filePath
	 * @return
	 */
	public static String setImageServerPath(String filePath) {
		return StringFormatters.DATE_FORMAT_YEAR_TO_DAY1.format(new Date()
				.getTime())
				+ filePath
				+ SUFFIX;
	}

	public static void addUpPicList(List<UpImageInfoModel> list, Context context) {
		String json = "";
		List<UpImageInfoModel> infoModels = getUpPicList(context);
		if (list != null && !list.isEmpty()) {
			infoModels.addAll(list);
			json = JSonUtils.toJSon(infoModels);
		}

		SharedPreferences sp = getUpPicSp(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("upPicList", json);
		// commit writes synchronously, so a later getUpPicList sees the appended list.
		editor.commit();
		System.out.println("添加上传列表！！！！！！！！");
	}

	private static void copyToCache(List<UpImageInfoModel> upImgList) {
		if (upImgList == null || upImgList.isEmpty()) {
			return;
		}
		String newFilePath;
		for (UpImageInfoModel upImg : upImgList) {
			if (upImg.getFilePath() == null
					|| (upImg.getFilePath().trim().length() == 0)) { // 云服务器上取得图片
				continue;
			}
			try {
				String serverfilePath = (String) upImg.getParamMap().get(
						"filePath");
				// Takes the text between the last "/" and the last "."; with no "/" the index is
				// -1 + 1 = 0, so "abc.jpeg" gives "abc", and the copy goes to the upload folder as
				// "abc.jpeg".
				String newPathName = serverfilePath.substring(
						serverfilePath.lastIndexOf("/") + 1,
						serverfilePath.lastIndexOf("."));
				newFilePath = getNewFilePath(newPathName);
				File file = new File(upImg.getFilePath());
				// A missing source clears the model's filePath, so this loop skips that model on
				// later passes.
				if (!file.exists()) { // 本地文件不存在时清空路径
					upImg.setFilePath(null);
					continue;
				}
				Bitmap bitmapFile = getimage(upImg.getFilePath());
				if (bitmapFile != null) {
					CacheUtil.saveImageToPath(bitmapFile, newFilePath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 压缩图片
	 * 
	 * @param image
	 * 
	 */
	private static Bitmap compressImage(Bitmap image) {
		Bitmap bitmap = null;
		if (image != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
			int options = 100;
			// Since options drops after each compress, the qualities tried are 100, 100, 90, 80
			// and so on; integer division means the loop stops below 103,424 bytes, e.g. 103,000 /
			// 1024 = 100, which is not over 100.
			while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
				// 重置baos即清空baos
				baos.reset();
				// 每次都减少10
				image.compress(Bitmap.CompressFormat.JPEG, options, baos);
				options -= 10;
			}
			ByteArrayInputStream isBm = new ByteArrayInputStream(
					baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
			// Decoding the compressed bytes gives a bitmap of the same pixel size; only the
			// quality loss carries over.
			bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		}
		return bitmap;
	}

	/**
	 * 根据路径获得图片并压缩，返回bitmap用于显示
	 * 
	 * @param srcPath
	 * 
	 * @return
	 * 
	 */
	private static Bitmap getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call fills outWidth and outHeight without decoding
		// pixels.
		BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		// 现在主流手机比较多是800*480分辨率，所以高和宽我们设置为
		float hh = saveHeight;// 设置高度为800f
		float ww = saveWidth;// 设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// Example: 3000x2000 is wider than 480, so be = 3000 / 480 = 6; 1080x1920 gives be = 1920
		// / 800 = 2; a square image takes neither branch and keeps be = 1.
		if (w > h && w > ww) {// 如果宽度大于高度，并且宽度大于设置值
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度大于宽度，并且高度大于设置值
			be = (int) (newOpts.outHeight / hh);
		}
		// Keeps the sample size at least 1.
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		int degree = PictureUtil.readPictureDegree(srcPath);
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		// 压缩好比例大小后再进行质量压缩
		return compressImage(PictureUtil.rotaingImageView(degree, bitmap));
	}

	/**
	 * Maps each upload type to a numeric code; null or any type not listed gives 0.
	 */
	private static int getType(UpPicType upPicType) {
		if (upPicType == null) {
			return 0; // 仅上传图片
		} else if (upPicType == UpPicType.task) {
			return 4;
		} else if (upPicType == UpPicType.article) {
			return 8;
		} else if (upPicType == UpPicType.subscribe) {
			return 10;
		} else if (upPicType == UpPicType.leave) {
			return 5;
		} else if (upPicType == UpPicType.dorm) {
			return 11;
		}else if (upPicType == UpPicType.metting) {
			return 7;
		}else if (upPicType == UpPicType.reception) {
			return 6;
		}
		return 0;
	}

	/**
	 * 把选择对多的图片转换成路径字符串
	 * 
	 * @param shareView
	 */
	public static String getAllImagePath(ShareGridView shareView) {
		if (shareView != null) {
			StringBuilder sb = new StringBuilder();
			List<ImageInfo> list = shareView.getImageList();
			for (int i = 0; i < list.size(); i++) {
				ImageInfo info = list.get(i);
				// The list index is appended to the current milliseconds, e.g. time t and index 2
				// give "t2", so names stay distinct within one call even in the same millisecond.
				String currentTime = new StringBuilder(String.valueOf(new Date().getTime())).append(
						i).toString();
				info.setNewPath(currentTime);
				// Local images get "/user" plus the dated server path, server images keep their
				// stored path, and items with neither are left out; commas go only between
				// entries.
				if (info._data != null && info._data.trim().length() > 0) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append("/user"+setImageServerPath(info.getNewPath()));
				} else if (info.getServerPath() != null && info.getServerPath().trim().length() > 0) { // 云服务器上取得图片
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(info.getServerPath());
				}
			}
			return sb.toString();
		}
		return "";
	}

	/**
	 * 清空选择图片缓存
	 */
	public static void clearMap() {
		// Resets the global picked-image count and map held in TApplication.
		TApplication.count = 0;
		TApplication.mImageMap.clear();
	}
}
