/*
 * Binds one like as the liking member's id and name, both strings, set by Jackson through the
 * setters.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A like of a share.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SnsPraise implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private String memberId;
	/**
	 * Uses the same key name, createMbrName, as the author name in SnsItem.
	 */
	private String createMbrName;

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getCreateMbrName() {
		return createMbrName;
	}

	public void setCreateMbrName(String createMbrName) {
		this.createMbrName = createMbrName;
	}

}
