/*
 * One subtask item with id, title, sponsor and a count of related roles, filled by Jackson through
 * the setters with unknown keys ignored.
 */
package com.fenlario.activity.task.model;

import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 子任务（mobileSubTaskList 中的一项）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChildTask implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String sponsor;
	/**
	 * A primitive int, so it stays 0 when the JSON has no such key.
	 */
	private int relatedRoleNum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSponsor() {
		return sponsor;
	}

	public void setSponsor(String sponsor) {
		this.sponsor = sponsor;
	}

	public int getRelatedRoleNum() {
		return relatedRoleNum;
	}

	public void setRelatedRoleNum(int relatedRoleNum) {
		this.relatedRoleNum = relatedRoleNum;
	}
}
