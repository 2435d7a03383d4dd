/*
 * Carries one schedule reminder message as string fields filled by Jackson through the setters,
 * linking a task id and title to the sponsor who sent it; unrecognised JSON keys are ignored.
 */
package com.fenlario.activity.message.model;

import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 日程提醒消息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScheduleMsgEntity implements SnsType, Serializable {

	/**
	 * Fixed at 1 so that serialized instances stay compatible while fields are only added.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String taskId;
	private String taskTitle;
	private String message;
	private String sponsorId;
	private String sponsorName;
	/**
	 * The setter is setSponsorphotoUrl, so Jackson maps the JSON key sponsorphotoUrl exactly; a
	 * key spelled sponsorPhotoUrl is dropped silently because unknown keys are ignored.
	 */
	private String sponsorphotoUrl;
	/**
	 * A plain string; no date parsing happens here.
	 */
	private String updateTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskTitle() {
		return taskTitle;
	}

	public void setTaskTitle(String taskTitle) {
		this.taskTitle = taskTitle;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSponsorId() {
		return sponsorId;
	}

	public void setSponsorId(String sponsorId) {
		this.sponsorId = sponsorId;
	}

	public String getSponsorName() {
		return sponsorName;
	}

	public void setSponsorName(String sponsorName) {
		this.sponsorName = sponsorName;
	}

	public String getSponsorphotoUrl() {
		return sponsorphotoUrl;
	}

	public void setSponsorphotoUrl(String sponsorphotoUrl) {
		this.sponsorphotoUrl = sponsorphotoUrl;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
