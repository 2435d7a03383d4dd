/*
 * Binds a result string and two tokens from JSON, skipping unknown keys.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Answer of the token endpoint (auth/token.json).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TokenResult implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when the answer has no result key.
	 */
	private String result;
	/**
	 * Maps the JSON key access_token onto this camel-case field when reading; without the
	 * annotation, Jackson would look for accessToken.
	 */
	@JsonProperty("access_token")
	private String accessToken;
	/**
	 * Maps refresh_token the same way.
	 */
	@JsonProperty("refresh_token")
	private String refreshToken;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

}
