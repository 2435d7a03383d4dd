/*
 * Describes one stored file by four strings: the full path, the short path, a type and the
 * original name. Jackson binds them through the setters and skips unknown keys.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A file stored on the server: original and thumbnail paths.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerFile implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private String filePath;
	/**
	 * The JSON key is shortpath, all lower case, because Jackson names the property from
	 * setShortpath. SnsFileItem uses shortPath instead.
	 */
	private String shortpath;
	private String fileType;
	private String originalFileName;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getShortpath() {
		return shortpath;
	}

	public void setShortpath(String shortpath) {
		this.shortpath = shortpath;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getOriginalFileName() {
		return originalFileName;
	}

	public void setOriginalFileName(String originalFileName) {
		this.originalFileName = originalFileName;
	}

}
