/*
 * Holds one application message as plain string fields that Jackson fills through the setters;
 * unknown JSON keys are skipped rather than failing the parse, and the class is also an SnsType
 * and Serializable.
 */
package com.fenlario.activity.message.model;

import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 应用消息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppMsgEntity implements SnsType, Serializable {

	/**
	 * Fixed at 1 so that serialized copies stay readable after fields are added; changing it makes
	 * earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String sponsorId;
	private String sponsorName;
	private String photoUrl;
	private String appName;
	private String noticeTitle;
	/**
	 * Kept as the raw string from the source; nothing here parses it or checks its format.
	 */
	private String createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
