/*
 * An attachment's file name, path, format and swfpath as strings, filled by Jackson through the
 * setters with unknown keys ignored.
 */
package com.fenlario.activity.topic.knowledge.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Accessory implements Serializable {

	private static final long serialVersionUID = 1L;
	private String fileName;
	private String filePath;
	private String format;
	/**
	 * A second path stored beside filePath; nothing here links the two or checks either one.
	 */
	private String swfpath;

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

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getSwfpath() {
		return swfpath;
	}

	public void setSwfpath(String swfpath) {
		this.swfpath = swfpath;
	}
}
