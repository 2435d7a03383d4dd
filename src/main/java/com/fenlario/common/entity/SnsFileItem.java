/*
 * Describes one attached file by its name, paths and type, plus a nested ServerFile. Jackson fills
 * the nested object from the snsServerFile key using the setter's parameter type.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A file attached to a discussion item.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SnsFileItem implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private String fileName;
	private String filePath;
	/**
	 * Bound from the camel-case key shortPath, so a JSON object shaped like ServerFile would not
	 * fill this field.
	 */
	private String shortPath;
	private String fileType;
	/**
	 * Null when the key is absent.
	 */
	private ServerFile snsServerFile;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getShortPath() {
		return shortPath;
	}

	public void setShortPath(String shortPath) {
		this.shortPath = shortPath;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public ServerFile getSnsServerFile() {
		return snsServerFile;
	}

	public void setSnsServerFile(ServerFile snsServerFile) {
		this.snsServerFile = snsServerFile;
	}

}
