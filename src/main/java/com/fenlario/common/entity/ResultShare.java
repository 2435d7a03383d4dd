/*
 * Binds a result string and a nested ReleaseEntity. Jackson builds the nested object from the
 * discuss key, using the setter's parameter type.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Answer of a release: the created discussion.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultShare implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private String result;
	/**
	 * Null when the answer has no discuss key.
	 */
	private ReleaseEntity discuss;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public ReleaseEntity getDiscuss() {
		return discuss;
	}

	public void setDiscuss(ReleaseEntity discuss) {
		this.discuss = discuss;
	}

}
