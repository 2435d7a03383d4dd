/*
 * Keeps bitmaps as files in one directory on external storage, keyed by strings. Each key maps to
 * a file name through EncryptDecryptUtil.encrypt. The public static methods delegate to the nested
 * DiskPhotoCache, which writes, reads and deletes that file through FileUtil and ImageUtil.
 */
package com.fenlario.common.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

public class PhotoCache {

    /**
     * Computed once when the class loads, from the external storage root. It ends with a separator
     * so getFilename can append a name directly.
     */
    public static final String DISK_CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tianan" + File.separator + "cache" + File.separator;
    
    static {
    	// 创建下载图片缓存目录
    	FileUtil.checkDirectory(DISK_CACHE_PATH);
    }
    
    static class DiskPhotoCache {

        /**
         * The first bitmap stored under a key wins: later calls with that key return without
         * writing, so a changed image needs removeFromCache first. A bitmap that converts to null
         * or zero bytes is not written.
         */
        public static void addToCache(String key, Bitmap bitmap) {
            String filename = PhotoCache.getFilename(key);
            if (FileUtil.isFileExists(filename)) {
                return;
            } else {
                // 存入磁盘
                byte[] bytes = ImageConverter.toBytes(bitmap);
                if (bytes != null && bytes.length > 0)
                    FileUtil.writeFile(filename, bytes);
            }
        }

        public static Bitmap getFromCache(String key) {
            String filename = PhotoCache.getFilename(key);
            return ImageUtil.getBitmap(filename);
        }

        public static void removeFromCache(String key) {
            String filename = PhotoCache.getFilename(key);
            if (FileUtil.isFileExists(filename)) {
                FileUtil.delete(filename);
            }
        }
    }
    

    public static void addToCache(String key, Bitmap bitmap) {
		DiskPhotoCache.addToCache(key, bitmap);
    }

    /**
     * A null key returns null without touching the disk. Otherwise the result of the disk read is
     * returned, null included.
     */
    public static Bitmap getFromCache(String key) {
        if (key == null)
            return null;
        Bitmap bitmap = DiskPhotoCache.getFromCache(key);
        if(bitmap == null){
        	return null;
        }
        return bitmap;
    }

	public static void removeFromCache(String key) {
		DiskPhotoCache.removeFromCache(key);
	}
	
    /**
     * A key always yields the same path, so add, get and remove all act on the same file.
     */
    public static String getFilename(String key) {
        return DISK_CACHE_PATH +  EncryptDecryptUtil.encrypt(key);
    }
}
