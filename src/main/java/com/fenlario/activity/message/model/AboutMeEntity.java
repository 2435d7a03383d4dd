/*
 * Holds one entry of a message list as Jackson reads it from JSON. Unknown keys are skipped. The
 * keys taskTitle and taskId fill content and topicId, and every other field binds under its own
 * name through its getter and setter.
 */
package com.fenlario.activity.message.model;

import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Without ignoreUnknown, any extra key in the server JSON would make parsing of the whole list
 * fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AboutMeEntity implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The JSON title arrives under taskTitle, so callers read it through getContent. Renaming this
	 * field leaves the JSON key unchanged.
	 */
	@JsonProperty("taskTitle")
	private String content;
	/**
	 * The task id is exposed as topicId, so the same getter serves both task and topic ids.
	 */
	@JsonProperty("taskId")
	private String topicId;
	
	private String messageType;
	private String message;
	private String parentreply;
	/**
	 * Kept as the raw string from JSON, with no date parsing here.
	 */
	private String updateTime;
	private String sponsorphotoUrl;
	private String sponsorName;
	private String topictypeid;
	private String discussionid;
	private String parentid;
	
	public String getParentid() {
		return parentid;
	}
	public void setParentid(String parentid) {
		this.parentid = parentid;
	}
	public String getDiscussionid() {
		return discussionid;
	}
	public void setDiscussionid(String discussionid) {
		this.discussionid = discussionid;
	}
	public String getTopictypeid() {
		return topictypeid;
	}
	public void setTopictypeid(String topictypeid) {
		this.topictypeid = topictypeid;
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
	public String getTopicId() {
		return topicId;
	}
	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getMessageType() {
		return messageType;
	}
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getParentreply() {
		return parentreply;
	}
	public void setParentreply(String parentreply) {
		this.parentreply = parentreply;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
