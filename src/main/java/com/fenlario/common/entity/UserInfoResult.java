/*
 * Wraps a JSON response whose "userList" key holds a Group of User objects; other keys are
 * ignored, and the wrapper is Serializable.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfoResult implements SnsType ,Serializable{

	private static final long serialVersionUID = 1L;

	@JsonProperty("userList")
	private Group<User> userList;

	public Group<User> getUserList() {
		return userList;
	}

	public void setUserList(Group<User> userList) {
		this.userList = userList;
	}


}
