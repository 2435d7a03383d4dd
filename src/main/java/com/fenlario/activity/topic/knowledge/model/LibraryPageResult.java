package com.fenlario.activity.topic.knowledge.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Paging of a library list: where the next page starts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LibraryPageResult implements Serializable {

	private static final long serialVersionUID = 1L;
	private int recordStart;

	public int getRecordStart() {
		return recordStart;
	}

	public void setRecordStart(int recordStart) {
		this.recordStart = recordStart;
	}
}
