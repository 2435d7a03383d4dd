/*
 * Holds the values of one login record as plain fields, each with a getter and a setter; nothing
 * is checked, converted or derived, so a value not yet set reads as null, and id reads as 0.
 */
package com.fenlario.contentprovider;

import java.io.Serializable;

/**
 * One row of the login information provider (columns in LoginInfos).
 */
public class LoginInfo implements Serializable {

	/**
	 * Fixed, so serialized copies still read back after the class is recompiled; adding fields
	 * keeps them readable, while removing a field or changing its type can make older serialized
	 * data fail.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The only int field, so it is 0 rather than null when unset; all the other values are
	 * Strings, matching the TEXT columns in the provider's table.
	 */
	private int id;
	private String username;
	private String password;
	private String token;
	private String userId;
	private String memberId;
	private String compId;
	private String deptId;
	private String companyName;
	private String deptName;
	private String name;
	private String employeeNo;
	private String mobilePhone;
	private String memberEmail;
	private String job;
	private String photoUrl;
	private String httpIp;
	private String machineCodeAndroid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getCompId() {
		return compId;
	}

	public void setCompId(String compId) {
		this.compId = compId;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmployeeNo() {
		return employeeNo;
	}

	public void setEmployeeNo(String employeeNo) {
		this.employeeNo = employeeNo;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getMemberEmail() {
		return memberEmail;
	}

	public void setMemberEmail(String memberEmail) {
		this.memberEmail = memberEmail;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getHttpIp() {
		return httpIp;
	}

	public void setHttpIp(String httpIp) {
		this.httpIp = httpIp;
	}

	public String getMachineCodeAndroid() {
		return machineCodeAndroid;
	}

	public void setMachineCodeAndroid(String machineCodeAndroid) {
		this.machineCodeAndroid = machineCodeAndroid;
	}

}
