/*
 * Carries a single page number bound from JSON.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PageEnity implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 when the JSON has no currentPage key.
	 */
	private int currentPage;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

}
