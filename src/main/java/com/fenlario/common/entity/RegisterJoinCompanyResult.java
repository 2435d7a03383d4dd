/*
 * Binds a two-field answer, a result string and an exception text, and ignores any other keys.
 * Both stay null when absent, so code reading them must check for null before comparing.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RegisterJoinCompanyResult implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;
	private String result;
	private String exception;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}
}
