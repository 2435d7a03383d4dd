/*
 * Holds one like record for a shared item and maps the lowercase JSON keys userid, shareid and
 * praisetime onto camel-case fields.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 点赞表Like对应的实体类
 * 
 */
public class PraiseEntity implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The three-argument constructor does not set it, so it stays 0 until setId is called or the
	 * JSON supplies it.
	 */
	private int id;
	@JsonProperty("userid")
	private String userId;
	@JsonProperty("shareid")
	private String shareId;	
	@JsonProperty("praisetime")
	private String praiseTime;

	/**
	 * The no-argument form lets Jackson create the object before it fills the fields.
	 */
	public PraiseEntity() {
		super();
	}

	public PraiseEntity(String userId, String shareId, String praiseTime) {
		super();
		this.userId = userId;
		this.shareId = shareId;
		this.praiseTime = praiseTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public String getPraiseTime() {
		return praiseTime;
	}

	public void setPraiseTime(String praiseTime) {
		this.praiseTime = praiseTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
