/*
 * Describes one picture folder: its name, a count, and the ImageInfo entries in it.
 */
package com.fenlario.common.entity;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A folder of the phone's pictures.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageGroup implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private String folderName;
	/**
	 * The count is set apart from the list, so nothing here keeps it equal to imgeInfos.size().
	 */
	private int imageCount;
	/**
	 * ImageInfo's bitmap is transient, so serializing a group carries ids and paths but no decoded
	 * pictures.
	 */
	private List<ImageInfo> imgeInfos;

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public int getImageCount() {
		return imageCount;
	}

	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}

	public List<ImageInfo> getImgeInfos() {
		return imgeInfos;
	}

	public void setImgeInfos(List<ImageInfo> imgeInfos) {
		this.imgeInfos = imgeInfos;
	}

}
