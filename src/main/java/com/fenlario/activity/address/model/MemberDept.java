/*
 * JSON model linking a member id to a department id, with a deletion flag; unknown fields are
 * ignored.
 */
package com.fenlario.activity.address.model;

import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Links a member to a department.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MemberDept implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private String mbrId;
	private String depId;
	/**
	 * Boxed so an absent field stays null rather than false; unboxing it directly would throw on
	 * that null.
	 */
	private Boolean isDel;

	public String getMbrId() {
		return mbrId;
	}

	public void setMbrId(String mbrId) {
		this.mbrId = mbrId;
	}

	public String getDepId() {
		return depId;
	}

	public void setDepId(String depId) {
		this.depId = depId;
	}

	public Boolean getIsDel() {
		return isDel;
	}

	public void setIsDel(Boolean isDel) {
		this.isDel = isDel;
	}

}
