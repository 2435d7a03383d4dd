package com.fenlario.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small file helpers over plain paths.
 */
public class FileUtil {
	private FileUtil() {
	}

	/**
	 * Creates the directory and its parents when missing.
	 */
	public static void checkDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public static boolean isFileExists(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * Deletes a file, or a directory with all it holds.
	 */
	public static void delete(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/**
	 * Writes the bytes to the file, replacing what it held; false when the write fails.
	 */
	public static boolean writeFile(String path, byte[] bytes) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			out.write(bytes);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * The name after the last "/", e.g. "a.jpg" for "/x/y/a.jpg".
	 */
	public static String getFilename(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * The extension of the file name without the dot, e.g. "jpg"; empty when it has none.
	 */
	public static String getFileExt(String path) {
		String name = getFilename(path);
		int i = name.lastIndexOf('.');
		return i == -1 ? "" : name.substring(i + 1);
	}
}
