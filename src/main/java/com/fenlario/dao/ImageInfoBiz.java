/*
 * Lists pictures on external storage through the content resolver, newest modified first: either
 * all of them, grouped into one list per folder name, or only those in the folder named Camera. It
 * also fetches a MediaStore mini thumbnail by id. Both listings run the same query and turn each
 * row into an ImageInfo holding its id and file path.
 */
package com.fenlario.dao;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.fenlario.common.entity.ImageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the phone's pictures from MediaStore.
 */
public class ImageInfoBiz {

	/**
	 * The folder of the camera's pictures.
	 */
	private static final String CAMERA_FOLDER = "Camera";

	private final ContentResolver resolver;

	public ImageInfoBiz(Context context) {
		this.resolver = context.getContentResolver();
	}

	/**
	 * Every picture, grouped by the name of its folder.
	 */
	public HashMap<String, List<ImageInfo>> getAllImages() {
		HashMap<String, List<ImageInfo>> map = new HashMap<String, List<ImageInfo>>();
		// The resolver can return null, and then the map is returned empty.
		Cursor cursor = query(null, null);
		if (cursor == null) {
			return map;
		}
		try {
			while (cursor.moveToNext()) {
				// Index 2 is the folder name, by the projection order in query; folders in
				// different paths with the same name share one list.
				String folder = cursor.getString(2);
				List<ImageInfo> infos = map.get(folder);
				if (infos == null) {
					infos = new ArrayList<ImageInfo>();
					map.put(folder, infos);
				}
				infos.add(toImageInfo(cursor));
			}
		} finally {
			// Closing in finally releases the cursor even if building an entry throws.
			cursor.close();
		}
		return map;
	}

	/**
	 * The pictures of the camera's folder.
	 */
	public ArrayList<ImageInfo> getCameraImages() {
		ArrayList<ImageInfo> list = new ArrayList<ImageInfo>();
		// Only rows whose folder name equals CAMERA_FOLDER exactly are returned.
		Cursor cursor = query(MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[] { CAMERA_FOLDER });
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				list.add(toImageInfo(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * The small thumbnail of the picture with MediaStore id imageId, or null.
	 */
	public Bitmap getThumbnails(int imageId) {
		return MediaStore.Images.Thumbnails.getThumbnail(resolver, imageId, MediaStore.Images.Thumbnails.MINI_KIND, null);
	}

	private Cursor query(String selection, String[] selectionArgs) {
		// The getString calls read columns by index, so this order must stay id, path, folder
		// name.
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		return resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
	}

	private ImageInfo toImageInfo(Cursor cursor) {
		ImageInfo info = new ImageInfo();
		info._id = cursor.getString(0);
		info._data = cursor.getString(1);
		return info;
	}
}
