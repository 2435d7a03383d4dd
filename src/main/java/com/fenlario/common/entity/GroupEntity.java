/*
 * Binds a group's id and name from JSON, both as strings, and ignores other keys.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A group a post is visible to (TopicEntity.groupList).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupEntity implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The JSON keys must be groupId and groupName, matching these property names.
	 */
	private String groupId;
	private String groupName;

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
}
