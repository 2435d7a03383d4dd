/*
 * Binds a result string and an error message from JSON and drops unknown keys. No value is checked
 * here, and either field is null when the server leaves it out.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RegisterUserResult implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;
	private String result;
	private String errormsg;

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
