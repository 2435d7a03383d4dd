/*
 * Carries one notification as five string properties that Jackson fills through the setters,
 * skipping keys it does not know. Nothing is parsed or checked, so the picture URL and date arrive
 * exactly as the server sent them.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationMessageEntity implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private String username;
	private String picurl;
	private String content;
	private String bbs019Content;
	/**
	 * Kept as text: no date parsing happens here, so any format the server sends is accepted.
	 */
	private String commentdate;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBbs019Content() {
		return bbs019Content;
	}

	public void setBbs019Content(String bbs019Content) {
		this.bbs019Content = bbs019Content;
	}

	public String getCommentdate() {
		return commentdate;
	}

	public void setCommentdate(String commentdate) {
		this.commentdate = commentdate;
	}

}
