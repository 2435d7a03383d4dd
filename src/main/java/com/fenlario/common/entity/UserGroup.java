/*
 * Binds one group as an id, a name and an integer status from JSON, skipping unknown keys.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserGroup implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private String groupId;
	private String groupName;
	/**
	 * 0 为无效，1 为有效
	 */
	private int status;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Also returns 0 when the JSON had no status key, which reads the same as a status of 0.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
