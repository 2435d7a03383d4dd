/*
 * Binds one comment from JSON: who wrote it, whom it answers, its text and its date, all as plain
 * strings set through the setters.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A comment of a share, maybe answering another member.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReplyEntity implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private String userName;
	/**
	 * Null when the JSON has no toUsername key; the setter stores the value as given.
	 */
	private String toUsername;
	private String content;
	/**
	 * Stored as the raw string, with no date parsing or time zone handling.
	 */
	private String commentDate;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getToUsername() {
		return toUsername;
	}

	public void setToUsername(String toUsername) {
		this.toUsername = toUsername;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCommentDate() {
		return commentDate;
	}

	public void setCommentDate(String commentDate) {
		this.commentDate = commentDate;
	}

}
