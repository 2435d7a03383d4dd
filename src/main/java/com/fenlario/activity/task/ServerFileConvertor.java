/*
 * Turns lists of image path strings into ServerFile objects, either as a plain list or each
 * wrapped in an SnsFileItem inside a Group; both routes share the private single-path converter.
 */
package com.fenlario.activity.task;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class ServerFileConvertor {

	public static List<ServerFile> toServerFile(List<String> images){
		List<ServerFile> files = new ArrayList<ServerFile>();
		// An empty list gives an empty result, and a null list throws NullPointerException when
		// the loop starts.
		for(String image : images){
			ServerFile file = toServerFile(image);
			files.add(file);
		}
		return files;
	}
	
	public static Group<SnsFileItem> toSnsFileItem(List<String> images){
		// 创建附加图片
		Group<SnsFileItem> files = new Group<SnsFileItem>();
		for(String image : images){
			SnsFileItem fileItem = new SnsFileItem();
			// 创建服务器图片类型
			ServerFile file = toServerFile(image);
			fileItem.setSnsServerFile(file);
			files.add(fileItem);
		}
		return files;
	}
	
	/**
	 * The same path fills both the short path and the full path; the file name and the extension
	 * come from the FileUtil helpers.
	 */
	private static ServerFile toServerFile(String image){
		ServerFile file = new ServerFile();
		file.setOriginalFileName(FileUtil.getFilename(image));
		file.setFileType(FileUtil.getFileExt(image));
		file.setShortpath(image);
		file.setFilePath(image);
		return file;
	}
	
}
