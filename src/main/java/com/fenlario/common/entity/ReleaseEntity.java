/*
 * Holds five strings bound from JSON: the ids of a discussion, an item and a topic, plus content
 * and time. ResultShare nests one of these under its discuss property, so Jackson builds it while
 * binding that answer.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The discussion or item that a release created.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReleaseEntity implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private String discussionId;
	private String dscsItemId;
	private String topicId;
	private String content;
	/**
	 * Left as text, with no time format enforced.
	 */
	private String time;

	public String getDiscussionId() {
		return discussionId;
	}

	public void setDiscussionId(String discussionId) {
		this.discussionId = discussionId;
	}

	public String getDscsItemId() {
		return dscsItemId;
	}

	public void setDscsItemId(String dscsItemId) {
		this.dscsItemId = dscsItemId;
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
