/*
 * Binds an error answer of three strings: an HTTP error code, a result and a message. The code is
 * a string, so any check against a status must compare text, for example
 * "401".equals(getHttpErrorCode()), not an int.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Error answer of the server: an expired token (httpErrorCode "401") or result "error" with errormsg.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TokenErrorEntity implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private String httpErrorCode;
	private String result;
	private String errormsg;

	public String getHttpErrorCode() {
		return httpErrorCode;
	}

	public void setHttpErrorCode(String httpErrorCode) {
		this.httpErrorCode = httpErrorCode;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}

}
