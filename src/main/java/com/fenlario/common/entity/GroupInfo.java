/*
 * Describes a group and its members as parsed from JSON, with plain accessors and no checks. The
 * annotation drops extra JSON keys, and a key the payload lacks leaves its field null, or 0 for
 * status.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 群组信息（实体类）
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupInfo implements SnsType, Serializable {
	private static final long serialVersionUID = 1L;
	private String groupId;
	private String groupName;
	private String groupDescription;
	/**
	 * Despite the List suffix this is a Group of GroupMember, so callers get what Group offers and
	 * not a java.util.List.
	 */
	private Group<GroupMember> groupMemberList; 
	/**
	 * The begin and invalid times stay as strings, and nothing here parses them or checks their
	 * order.
	 */
	private String groupBeginTime;
	private String groupInvalidTime;
	private String huanxinGroupId;
	/**
	 * Int state with no range check; the code that reads it decides what each value means.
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

	public String getGroupDescription() {
		return groupDescription;
	}

	public void setGroupDescription(String groupDescription) {
		this.groupDescription = groupDescription;
	}

	public String getGroupBeginTime() {
		return groupBeginTime;
	}

	public void setGroupBeginTime(String groupBeginTime) {
		this.groupBeginTime = groupBeginTime;
	}

	public String getGroupInvalidTime() {
		return groupInvalidTime;
	}

	public void setGroupInvalidTime(String groupInvalidTime) {
		this.groupInvalidTime = groupInvalidTime;
	}

	public String getHuanxinGroupId() {
		return huanxinGroupId;
	}

	public void setHuanxinGroupId(String huanxinGroupId) {
		this.huanxinGroupId = huanxinGroupId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Group<GroupMember> getGroupMemberList() {
		return groupMemberList;
	}

	public void setGroupMemberList(Group<GroupMember> groupMemberList) {
		this.groupMemberList = groupMemberList;
	}

}
