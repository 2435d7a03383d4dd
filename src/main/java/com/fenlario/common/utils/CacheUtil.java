/*
 * Defines the cache folders under one root on external storage and creates them once when the
 * class loads. It also reads, writes, clears and measures the files in those folders. Image
 * lookups turn a URL into a file name through EncryptDecryptUtil.encrypt, so a file saved under
 * that name can be found again from the same URL. Documents are looked up by their plain name, and
 * sizes are reported in megabytes.
 */
package com.fenlario.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CacheUtil {

	/**
	 * Every cache path below is a subfolder of this root and ends with a separator, so a file name
	 * can be appended directly.
	 */
	public static final String TIANAN_ROOT_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "tianan" + File.separator;
	/** The FileProvider (res/xml/file_paths.xml) that hands files under TIANAN_ROOT_PATH to other apps. */
	public static final String FILE_PROVIDER_AUTHORITY = "com.tarena.car.fileprovider";
	public static final String PROFILE_CACHE_PATH = TIANAN_ROOT_PATH
			+ "profileimage" + File.separator;
	public static final String PROFILE_UPPIC_PATH = TIANAN_ROOT_PATH
			+ "uppic" + File.separator;
	public static final String THUMBNAIL_CACHE_PATH = TIANAN_ROOT_PATH
			+ "thumbnail" + File.separator;
	public static final String ORIGINAL_CACHE_PATH = TIANAN_ROOT_PATH
			+ "original" + File.separator;
	public static final String ATTACH_CACHE_PATH = TIANAN_ROOT_PATH + "attach"
			+ File.separator;
	public static final String FACE_CACHE_PATH = TIANAN_ROOT_PATH + "face"
			+ File.separator;
	public static final String PLUGIN_CACHE_PATH = TIANAN_ROOT_PATH + "plugin"
			+ File.separator;
	public static final String PICTURE_CACHE_PATH = TIANAN_ROOT_PATH
			+ "takenpicture" + File.separator;
	
	public static final String RES_LOGO_CACHE_PATH = TIANAN_ROOT_PATH
			+ "reslogo" + File.separator;

	static {
		// 创建目录文件
		File file_tianan = new File(TIANAN_ROOT_PATH);
		// mkdirs also creates missing parents, and folders that already exist are left alone.
		if (!file_tianan.exists()) {
			file_tianan.mkdirs();
		}
		File file_profile = new File(PROFILE_CACHE_PATH);
		if (!file_profile.exists()) {
			file_profile.mkdirs();
		}
		File file_thumb = new File(THUMBNAIL_CACHE_PATH);
		if (!file_thumb.exists()) {
			file_thumb.mkdirs();
		}
		File file_orignal = new File(ORIGINAL_CACHE_PATH);
		if (!file_orignal.exists()) {
			file_orignal.mkdirs();
		}
		File file_attach = new File(ATTACH_CACHE_PATH);
		if (!file_attach.exists()) {
			file_attach.mkdirs();
		}
		File file_face = new File(FACE_CACHE_PATH);
		if (!file_face.exists()) {
			file_face.mkdirs();
		}
		File file_plugin = new File(PLUGIN_CACHE_PATH);
		if (!file_plugin.exists()) {
			file_plugin.mkdirs();
		}
		File file_picture = new File(PICTURE_CACHE_PATH);
		if (!file_picture.exists()) {
			file_picture.mkdirs();
		}
		File file_reslogo = new File(RES_LOGO_CACHE_PATH);
		if (!file_reslogo.exists()) {
			file_reslogo.mkdirs();
		}
		File file_uppic = new File(PROFILE_UPPIC_PATH);
		if (!file_uppic.exists()) {
			file_uppic.mkdirs();
		}
	}

	// 从SD卡中还原Bitmap图片
	public static Bitmap restoreBitmap(String parentpath, String imageurl) {
		Bitmap bitmap = null;
		// The stored name is the encrypted URL with no extension appended.
		String realurl = EncryptDecryptUtil.encrypt(imageurl);
		String path = parentpath + realurl;
		// 判断是否存在
		File file = new File(path);
		if (file.exists()) {
			try {
				FileInputStream fs = new FileInputStream(file);

				// decodeStream returns null for data it cannot decode, so a null result means a
				// missing file, undecodable data or an I/O error.
				bitmap = BitmapFactory.decodeStream(fs);
				fs.close();

			} catch (IOException e) {
				return null;
			}
		}
		return bitmap;
	}

	public static Bitmap restoreBitmapWithSuffix(String parentpath,
			String imageurl) {
		Bitmap bitmap = null;
		String realurl = imageurl;
		String extand = ".jpg";
		// The URL is split at its last dot, so "photo.png" becomes encrypt("photo") + ".png",
		// while "photo" with no dot becomes encrypt("photo") + ".jpg".
		if (imageurl.lastIndexOf(".") != -1) {
			realurl = imageurl.substring(0, imageurl.lastIndexOf("."));
			extand = imageurl.substring(imageurl.lastIndexOf("."), imageurl
					.length());
			if ("".equals(extand)) {
				extand = ".jpg";
			}
		}
		realurl = EncryptDecryptUtil.encrypt(realurl) + extand;
		String path = parentpath + realurl;
		// 判断是否存在
		File file = new File(path);
		if (file.exists()) {
			try {
				FileInputStream fs = new FileInputStream(file);
				bitmap = BitmapFactory.decodeStream(fs);
				fs.close();
			} catch (IOException e) {
				return null;
			}
		}
		return bitmap;
	}

	public static Bitmap restoreBitmapWithSuffix(String parentpath,
			String imageurl, boolean isNeedZoom, int maxWidth, int maxHeight) {
		Bitmap bitmap = null;
		String realurl = imageurl;
		String extand = ".jpg";
		if (imageurl.lastIndexOf(".") != -1) {
			realurl = imageurl.substring(0, imageurl.lastIndexOf("."));
			extand = imageurl.substring(imageurl.lastIndexOf("."), imageurl
					.length());
			if ("".equals(extand)) {
				extand = ".jpg";
			}
		}
		realurl = EncryptDecryptUtil.encrypt(realurl) + extand;
		String path = parentpath + realurl;

		// 判断是否存在
		File file = new File(path);
		if (file.exists()) {
			try {
				// With zoom, PictureUtil.getSmallBitmap decodes the image bounded by maxWidth and
				// maxHeight; without it, the full image is decoded.
				if (isNeedZoom) {
					bitmap = PictureUtil
							.getSmallBitmap(path, maxWidth, maxHeight);
				} else {
					FileInputStream fs = new FileInputStream(file);
					bitmap = BitmapFactory.decodeStream(fs);
					fs.close();
				}

			} catch (IOException e) {
				return null;
			}
		}
		return bitmap;
	}

	// 从SD卡中还原文档
	public static FileInputStream restoreDocument(String parentpath,
			String fileurl) {
		String realurl = fileurl;
		// Unlike the image lookups, the file name is used as given, without encryption.
		String path = parentpath + realurl;
		// 判断是否存在
		File file = new File(path);
		FileInputStream fs = null;
		if (file.exists()) {
			try {
				fs = new FileInputStream(file);
			} catch (FileNotFoundException e) {
			}
		}
		// The stream is returned open and the caller must close it; null means the file is absent
		// or could not be opened.
		return fs;
	}

	/**
	 * saveImageToPath 将图片保存到sd卡中
	 * 
	 * @param bitmap
	 *            图片bitmap
	 * @param imagepath
	 *            图片保存路径
	 * @return 是否保存成功
	 */
	public static boolean saveImageToPath(Bitmap bitmap, String imagepath) {
		boolean bool = false;
		File mCurrentPhotoFile = new File(imagepath);
		try {
			// An existing file is overwritten, because FileOutputStream truncates it.
			if (!mCurrentPhotoFile.exists()) {
				mCurrentPhotoFile.createNewFile();
			}
			// 最好传Bitmap.CompressFormat.JPEG 质量是100表示不让压缩，如果是0的话表示尽可能的压缩
			FileOutputStream out = new FileOutputStream(mCurrentPhotoFile);
			// Quality 100 asks for the least compression. The result is true only when compress
			// reports success, and any exception leaves it false.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				bool = true;
			}
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bool;
	}

	/**
	 * saveAttachToPath 将文件保存到sd卡中，文件已存在时不写入
	 * 
	 * @param in
	 *            文件输入流
	 * @param imagepath
	 *            文件保存路径
	 */
	public static void saveAttachToPath(InputStream in, String imagepath) {

		File mCurrentPhotoFile = new File(imagepath);
		try {
			// When the file already exists nothing is read, and closing in is left to the caller.
			// Otherwise writeFile closes both streams.
			if (!mCurrentPhotoFile.exists()) {
				mCurrentPhotoFile.createNewFile();
				FileOutputStream out = new FileOutputStream(mCurrentPhotoFile);
				writeFile(in, out);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * writeFile 将输入流写入输出流，完成后关闭两个流
	 * 
	 * @param in
	 * @param out
	 * @throws IOException
	 */
	public static void writeFile(InputStream in, FileOutputStream out)
			throws IOException {
		int read;
		byte[] buffer = new byte[1024];
		// Copies in 1024-byte chunks until read returns -1 at end of stream, then flushes before
		// closing.
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		out.flush();
		out.close();
		in.close();
	}

	/**
	 * FACE_CACHE_PATH and PROFILE_UPPIC_PATH are not deleted here, so their files survive a cache
	 * clear.
	 */
	public static void clearCache() {
		FileUtil.delete(CacheUtil.THUMBNAIL_CACHE_PATH);
		FileUtil.delete(CacheUtil.ORIGINAL_CACHE_PATH);
		FileUtil.delete(CacheUtil.ATTACH_CACHE_PATH);
		FileUtil.delete(CacheUtil.PLUGIN_CACHE_PATH);
		FileUtil.delete(CacheUtil.PICTURE_CACHE_PATH);
		FileUtil.delete(CacheUtil.RES_LOGO_CACHE_PATH);
		FileUtil.delete(CacheUtil.PROFILE_CACHE_PATH);

		// PhotoCache keeps its own disk folder, which is cleared as well.
		FileUtil.delete(PhotoCache.DISK_CACHE_PATH);
	}

	/**
	 * 删除指定目录下的文件
	 * 
	 * @param path
	 */
	private static void deleteDirectory(String path) {
		// Deletes only the direct entries of path. A subfolder that still holds files stays,
		// because File.delete fails on a non-empty directory.
		File file = new File(path);
		if (file.exists()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		} else {
			return;
		}
	}

	public static double calculateSpaceUsed() {
		File file = new File(TIANAN_ROOT_PATH);

		// Returns the total megabytes used under the root, including every subfolder.
		return getSize(file);
	}

	// 返回文件或目录的大小，单位为MB
	public static double getSize(File f) {
		double size = 0;
		if (f.exists()) {
			// A directory adds up its children's results, which are already in megabytes, and
			// returns the sum undivided. A file's byte length is divided by 1024 twice, so 3145728
			// bytes gives 3.0.
			if (!f.isFile()) {
				File flist[] = f.listFiles();
				for (File file : flist) {
					size = size + getSize(file);
				}
				return size;
			} else {
				size = size + f.length();
			}
		} else {
			// A missing path counts as zero.
			return 0;
		}
		return size / 1024 / 1024;
	}
}
