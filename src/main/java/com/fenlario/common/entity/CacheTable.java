/*
 * Maps an ORMLite table named cache_table that stores one text content per URL.
 */
package com.fenlario.common.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The JSON text of the last result fetched from each URL.
 */
@DatabaseTable(tableName = "cache_table")
public class CacheTable implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * The unique constraint allows one row per URL, so inserting a second row with the same URL
	 * fails instead of adding a copy.
	 */
	@DatabaseField(unique = true)
	private String url;
	@DatabaseField
	private String content;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
