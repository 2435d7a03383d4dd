/*
 * JSON model of an invited colleague holding a real name and a username; unknown fields are
 * ignored and neither value is checked.
 */
package com.fenlario.activity.address.model;

import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 被邀请的同事（姓名、手机号作为用户名）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InviteEntity implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;
	private String realName;
	private String username;

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
