/*
 * Binds a result string and an integer state from JSON.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultState implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private String result;
	/**
	 * 0 when the request succeeded.
	 */
	private int state;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * Also returns 0 when the JSON had no state key, because the int field is then never assigned,
	 * so a missing state reads the same as success.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
