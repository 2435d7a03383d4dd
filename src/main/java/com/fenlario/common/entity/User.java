/*
 * Holds one user's profile as a bean that the codehaus Jackson mapper converts to and from JSON,
 * using the lowercase keys given in @JsonProperty and the bean property name for fields without
 * one. It is also Serializable, so a User can be stored or passed as a Java object. Each getter
 * and setter reads or writes its field as is, with no checks, defaults or conversion.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Extra keys in an incoming payload are skipped instead of making deserialization fail, so the
 * server can add fields without breaking this class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User implements SnsType, Serializable {

	/**
	 * Fixed at 1; Java serialization rejects previously stored User objects whose version id
	 * differs from this one.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * An int, so a payload without "userid" leaves it at 0 rather than null.
	 */
	@JsonProperty("userid")
	private int userId;

	@JsonProperty("username")
	private String userName;

	/**
	 * The password is read and written under "userpwd" in the same JSON as every other field.
	 */
	@JsonProperty("userpwd")
	private String userPwd;

	@JsonProperty("usertype")
	private String userType;

	@JsonProperty("userphone")
	private String userPhone;
	@JsonProperty("usertypeid")
	private String userTypeId;
	/**
	 * This key keeps its mixed case, and Jackson matches keys by exact case, so the payload must
	 * send "disNum" exactly.
	 */
	@JsonProperty("disNum")
	private String disNum;
	/**
	 * No annotation, so Jackson maps it through getDeptId and setDeptId under the name "deptId".
	 */
	private String deptId;
	/**
	 * The JSON key is "userpartments", not the field name, so both the payload and any JSON
	 * written from this object use that spelling.
	 */
	@JsonProperty("userpartments")
	private String userDepartments;
	@JsonProperty("useremail")
	private String userEmail;
	@JsonProperty("userpost")
	private String userPost;
	@JsonProperty("userfullname")
	private String userFullname;

	/**
	 * Kept as a raw string under the key "userbirday"; no date parsing happens here, so any format
	 * the payload sends is stored unchanged.
	 */
	@JsonProperty("userbirday")
	private String userBirthday;
	@JsonProperty("userwork")
	private String userWork;
	@JsonProperty("userxingge")
	private String userXingge;
	@JsonProperty("useraihao")
	private String userAihao;
	@JsonProperty("usercomeday")
	private String userComeday;
	/**
	 * An int like userId, so an absent "isLocal" key reads as 0.
	 */
	@JsonProperty("isLocal")
	private int isLocal;
	private String profileImageUrl;
	/**
	 * These three fields are public and also have getter and setter pairs, so callers can change
	 * them without going through the setters; Jackson maps each one under its own field name.
	 */
	public String shortNum;
	public String extNum;
	public String seatNum;


	/**
	 * Like deptId, these four fields carry no annotation and are mapped under their bean property
	 * names.
	 */
	private String companyId;
	private String identityIndex;
	private String depName;
	private String orderIndex;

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

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserTypeId() {
		return userTypeId;
	}

	public void setUserTypeId(String userTypeId) {
		this.userTypeId = userTypeId;
	}

	public String getDisNum() {
		return disNum;
	}

	public void setDisNum(String disNum) {
		this.disNum = disNum;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getUserDepartments() {
		return userDepartments;
	}

	public void setUserDepartments(String userDepartments) {
		this.userDepartments = userDepartments;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserPost() {
		return userPost;
	}

	public void setUserPost(String userPost) {
		this.userPost = userPost;
	}

	public String getUserFullname() {
		return userFullname;
	}

	public void setUserFullname(String userFullname) {
		this.userFullname = userFullname;
	}

	public String getUserWork() {
		return userWork;
	}

	public void setUserWork(String userWork) {
		this.userWork = userWork;
	}

	public String getUserXingge() {
		return userXingge;
	}

	public void setUserXingge(String userXingge) {
		this.userXingge = userXingge;
	}

	public String getUserAihao() {
		return userAihao;
	}

	public void setUserAihao(String userAihao) {
		this.userAihao = userAihao;
	}

	public String getUserBirthday() {
		return userBirthday;
	}

	public void setUserBirthday(String userBirthday) {
		this.userBirthday = userBirthday;
	}

	public String getUserComeday() {
		return userComeday;
	}

	public void setUserComeday(String userComeday) {
		this.userComeday = userComeday;
	}

	public int getIsLocal() {
		return isLocal;
	}

	public void setIsLocal(int isLocal) {
		this.isLocal = isLocal;
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}

	public String getShortNum() {
		return shortNum;
	}

	public void setShortNum(String shortNum) {
		this.shortNum = shortNum;
	}

	public String getExtNum() {
		return extNum;
	}

	public void setExtNum(String extNum) {
		this.extNum = extNum;
	}

	public String getSeatNum() {
		return seatNum;
	}

	public void setSeatNum(String seatNum) {
		this.seatNum = seatNum;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getIdentityIndex() {
		return identityIndex;
	}

	public void setIdentityIndex(String identityIndex) {
		this.identityIndex = identityIndex;
	}

	public String getDepName() {
		return depName;
	}

	public void setDepName(String depName) {
		this.depName = depName;
	}

	public String getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(String orderIndex) {
		this.orderIndex = orderIndex;
	}

}
