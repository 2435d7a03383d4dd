/*
 * Serves both as a Jackson-bound account and as an ORMLite row of the users table. Each annotated
 * field becomes a column named after the field, and unknown JSON keys are skipped.
 */
package com.fenlario.common.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The signed-in account; CurrentUser keeps the current one in its own table.
 */
@DatabaseTable(tableName = "users")
@JsonIgnoreProperties(ignoreUnknown = true)
public class User2 implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * userId is the primary key, so two objects with the same userId address the same row; an id
	 * never set is 0.
	 */
	@DatabaseField(id = true)
	private int userId;
	@DatabaseField
	private String userName;
	/**
	 * Stored as a column like the other fields, holding whatever value the setter received.
	 */
	@DatabaseField
	private String userPwd;
	@DatabaseField
	private String userFullname;
	@DatabaseField
	private String disNum;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getUserFullname() {
		return userFullname;
	}

	public void setUserFullname(String userFullname) {
		this.userFullname = userFullname;
	}

	public String getDisNum() {
		return disNum;
	}

	public void setDisNum(String disNum) {
		this.disNum = disNum;
	}

}
