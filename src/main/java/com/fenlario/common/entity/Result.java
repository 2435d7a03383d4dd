/*
 * Binds the result string and the two ids from a JSON answer. Any other keys are ignored, and each
 * field stays null when its key is absent.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Plain answer of a write request: "success" or not, and the ids it created.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Result implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private String result;
	/**
	 * Both ids are strings, with the same names as in ReleaseEntity.
	 */
	private String discussionId;
	private String dscsItemId;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getDiscussionId() {
		return discussionId;
	}

	public void setDiscussionId(String discussionId) {
		this.discussionId = discussionId;
	}

	public String getDscsItemId() {
		return dscsItemId;
	}

	public void setDscsItemId(String dscsItemId) {
		this.dscsItemId = dscsItemId;
	}

}
