/*
 * Address-book member record mapped by both Jackson and ORMLite; fields marked @DatabaseField
 * become columns of the members table, while the others live only in memory. Two JSON keys are
 * renamed: orgId fills compId and isorgzadmin fills isOrgzAdmin. Unknown keys are skipped.
 * Equality and hashing depend on id alone, and getJob prefers postName over job.
 */
package com.fenlario.activity.address.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fenlario.common.entity.SnsType;
import com.fenlario.common.entity.UserGroup;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@DatabaseTable(tableName = "members")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Member implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored in the _id column and used alone by equals and hashCode; this annotation carries no
	 * id or generatedId flag.
	 */
	@DatabaseField(columnName = "_id")
	private String id;
	/**
	 * A second identifier column, separate from id; equals and hashCode ignore it.
	 */
	@DatabaseField
	private String userId;
	private List<MemberDept> memberDepts;
	@DatabaseField
	private String companyName;
	/**
	 * The JSON key orgId, not compId, fills this field; the column keeps the field name compId.
	 */
	@DatabaseField
	@JsonProperty("orgId")
	private String compId;
	/**
	 * 所属公司
	 */
	private Organization company;
	/**
	 * Persisted text form of user groups, stored next to the unpersisted groupList; nothing in
	 * this class converts between the two.
	 */
	@DatabaseField
	private String userGroupStr;
	/**
	 * The invalid groups pair up the same way: the string is stored and invalidGroupList is not.
	 */
	@DatabaseField
	private String invalidUserGroupStr;
	private List<UserGroup> groupList;
	private List<UserGroup> invalidGroupList;
	/**
	 * Filled from the lowercase JSON key isorgzadmin; as a Boolean it stays null when the key is
	 * absent, which differs from false.
	 */
	@DatabaseField
	@JsonProperty("isorgzadmin")
	private Boolean isOrgzAdmin;
	@DatabaseField
	private Boolean isLocked;
	@DatabaseField
	private Boolean isEmployee;
	@DatabaseField
	private Boolean isAutoVisit;
	/**
	 * Nullable like the other Boolean flags here; a caller that unboxes it before it is set gets a
	 * NullPointerException.
	 */
	@DatabaseField
	private Boolean gender;

	@DatabaseField
	private String fixNumber;

	@DatabaseField
	private String deptId;

	@DatabaseField
	private String deptName;

	@DatabaseField
	private String name;

	@DatabaseField
	private String employeeNo;

	/**
	 * A primitive, so a missing JSON key or an unset value reads as 0 rather than null.
	 */
	@DatabaseField
	private int status;

	@DatabaseField
	private String postName;

	/**
	 * Separate from isOrgzAdmin; this class never keeps the two in step.
	 */
	private int isAdmin;

	/**
	 * appUrl, imageUploadUrl, serviceUrl, fileUploadUrl and filePreviewUrl have no column, so they
	 * are null for a member read back from the table until set again.
	 */
	private String appUrl;

	private String imageUploadUrl;

	private String serviceUrl;

	private String fileUploadUrl;

	private String filePreviewUrl;
	@DatabaseField
	private String mobilePhone;
	@DatabaseField
	private String shortTelNo;
	@DatabaseField
	private String zongjiTelNo;
	@DatabaseField
	private String fenjiTelNo;
	@DatabaseField
	private String areaCode;
	@DatabaseField
	private String zhiboTelNo;
	@DatabaseField
	private String memberEmail;
	@DatabaseField
	private String job;
	@DatabaseField
	private String photoUrl;
	/**
	 * Integer rather than int, so null means unset; the same holds for scoreTotal.
	 */
	@DatabaseField
	private Integer identityIndex;
	@DatabaseField
	private String jobDesc;
	@DatabaseField
	private Integer scoreTotal;
	@DatabaseField
	private String orderIndex;
	@DatabaseField
	private String machineCode_iOS;
	@DatabaseField
	private String machineCode_Android;

	/**
	 * Kept as text as received; this class does no date parsing.
	 */
	@DatabaseField
	private String birthday;
	@DatabaseField
	private String zodiac;
	@DatabaseField
	private String starSign;
	@DatabaseField
	private String blood;
	@DatabaseField
	private String character;
	@DatabaseField
	private String qq;
	@DatabaseField
	private String wechat;
	@DatabaseField
	private String weibo;
	@DatabaseField
	private String interest;

	@DatabaseField
	private String education;
	@DatabaseField
	private String provinceHome;
	@DatabaseField
	private String provinceStay;
	@DatabaseField
	private String cityHome;
	@DatabaseField
	private String cityStay;
	@DatabaseField
	private String distinctHome;
	@DatabaseField
	private String distinctStay;
	@DatabaseField
	private String addressHome;
	@DatabaseField
	private String addressStay;
	
	@DatabaseField
	private String nationality;

    /**
     * Not persisted, so it is 0 for a member loaded from the table unless set again.
     */
    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getFixNumber() {
        return fixNumber;
    }

    public void setFixNumber(String fixNumber) {
        this.fixNumber = fixNumber;
    }

    public String getFilePreviewUrl() {
        return filePreviewUrl;
    }

    public void setFilePreviewUrl(String filePreviewUrl) {
        this.filePreviewUrl = filePreviewUrl;
    }

    public String getFileUploadUrl() {
        return fileUploadUrl;
    }

    public void setFileUploadUrl(String fileUploadUrl) {
        this.fileUploadUrl = fileUploadUrl;
    }

    public String getImageUploadUrl() {
        return imageUploadUrl;
    }

    public void setImageUploadUrl(String imageUploadUrl) {
        this.imageUploadUrl = imageUploadUrl;
    }

    /**
     * Changing id changes equals and hashCode, so a member should not be re-keyed while it sits in
     * a hash-based collection.
     */
    public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public void setCompId(String compId) {
		this.compId = compId;
	}

	public String getCompId() {
		return compId;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public void setIsLocked(Boolean isLocked) {
		this.isLocked = isLocked;
	}

	public Boolean getIsLocked() {
		return isLocked;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setEmployeeNo(String employeeNo) {
		this.employeeNo = employeeNo;
	}

	public String getEmployeeNo() {
		return employeeNo;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setShortTelNo(String shortTelNo) {
		this.shortTelNo = shortTelNo;
	}

	public String getShortTelNo() {
		return shortTelNo;
	}

	public void setZongjiTelNo(String zongjiTelNo) {
		this.zongjiTelNo = zongjiTelNo;
	}

	public String getZongjiTelNo() {
		return zongjiTelNo;
	}

	public void setFenjiTelNo(String fenjiTelNo) {
		this.fenjiTelNo = fenjiTelNo;
	}

	public String getFenjiTelNo() {
		return fenjiTelNo;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setZhiboTelNo(String zhiboTelNo) {
		this.zhiboTelNo = zhiboTelNo;
	}

	public String getZhiboTelNo() {
		return zhiboTelNo;
	}

	public void setMemberEmail(String memberEmail) {
		this.memberEmail = memberEmail;
	}

	public String getMemberEmail() {
		return memberEmail;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getJob() {
		// Returns postName when it is non-empty, otherwise job. Example: job "Engineer" with
		// postName "" gives "Engineer"; postName "Lead" gives "Lead" whatever job holds, so setJob
		// alone may not change what this returns.
		return TextUtils.isEmpty(postName) ? job : postName;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setZodiac(String zodiac) {
		this.zodiac = zodiac;
	}

	public String getZodiac() {
		return zodiac;
	}

	public void setStarSign(String starSign) {
		this.starSign = starSign;
	}

	public String getStarSign() {
		return starSign;
	}

	public void setBlood(String blood) {
		this.blood = blood;
	}

	public String getBlood() {
		return blood;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public String getCharacter() {
		return character;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getQq() {
		return qq;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public String getWeibo() {
		return weibo;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public String getInterest() {
		return interest;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getEducation() {
		return education;
	}

	public void setProvinceHome(String provinceHome) {
		this.provinceHome = provinceHome;
	}

	public String getProvinceHome() {
		return provinceHome;
	}

	public void setProvinceStay(String provinceStay) {
		this.provinceStay = provinceStay;
	}

	public String getProvinceStay() {
		return provinceStay;
	}

	public void setCityHome(String cityHome) {
		this.cityHome = cityHome;
	}

	public String getCityHome() {
		return cityHome;
	}

	public void setCityStay(String cityStay) {
		this.cityStay = cityStay;
	}

	public String getCityStay() {
		return cityStay;
	}

	public void setDistinctHome(String distinctHome) {
		this.distinctHome = distinctHome;
	}

	public String getDistinctHome() {
		return distinctHome;
	}

	public void setDistinctStay(String distinctStay) {
		this.distinctStay = distinctStay;
	}

	public String getDistinctStay() {
		return distinctStay;
	}

	public void setAddressHome(String addressHome) {
		this.addressHome = addressHome;
	}

	public String getAddressHome() {
		return addressHome;
	}

	public void setAddressStay(String addressStay) {
		this.addressStay = addressStay;
	}

	public String getAddressStay() {
		return addressStay;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public Integer getIdentityIndex() {
		return identityIndex;
	}

	public void setIdentityIndex(Integer identityIndex) {
		this.identityIndex = identityIndex;
	}

	public String getJobDesc() {
		return jobDesc;
	}

	public void setJobDesc(String jobDesc) {
		this.jobDesc = jobDesc;
	}

	public Integer getScoreTotal() {
		return scoreTotal;
	}

	public void setScoreTotal(Integer scoreTotal) {
		this.scoreTotal = scoreTotal;
	}

	public String getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(String orderIndex) {
		this.orderIndex = orderIndex;
	}

	public String getMachineCode_iOS() {
		return machineCode_iOS;
	}

	public void setMachineCode_iOS(String machineCode_iOS) {
		this.machineCode_iOS = machineCode_iOS;
	}

	public String getMachineCode_Android() {
		return machineCode_Android;
	}

	public void setMachineCode_Android(String machineCode_Android) {
		this.machineCode_Android = machineCode_Android;
	}
	
	

	public Boolean getIsOrgzAdmin() {
		return isOrgzAdmin;
	}

	public void setIsOrgzAdmin(Boolean isOrgzAdmin) {
		this.isOrgzAdmin = isOrgzAdmin;
	}

	public Boolean getIsEmployee() {
		return isEmployee;
	}

	public void setIsEmployee(Boolean isEmployee) {
		this.isEmployee = isEmployee;
	}

	public Boolean getGender() {
		return gender;
	}

	public void setGender(Boolean gender) {
		this.gender = gender;
	}

	public String getCompanyShortName() {
		// Returns null when no company object is attached, as for a member loaded from the table,
		// since company is not persisted.
		return company == null ? null : company.getShortName();
	}

	/**
	 * Reads the persisted companyName column, which is independent of the company object and its
	 * short name.
	 */
	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public Organization getCompany() {
		return company;
	}

	public void setCompany(Organization company) {
		this.company = company;
	}

	public Boolean getIsAutoVisit() {
		return isAutoVisit;
	}

	public void setIsAutoVisit(Boolean isAutoVisit) {
		this.isAutoVisit = isAutoVisit;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made by the caller show up in this
	 * member; the group list getters behave the same way.
	 */
	public List<MemberDept> getMemberDepts() {
		return memberDepts;
	}

	public void setMemberDepts(List<MemberDept> memberDepts) {
		this.memberDepts = memberDepts;
	}

	public String getNationality() {
		return nationality;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	public String getPostName() {
		return postName;
	}

	/**
	 * getJob reads postName first, so setting it changes what getJob returns.
	 */
	public void setPostName(String postName) {
		this.postName = postName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<UserGroup> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<UserGroup> groupList) {
		this.groupList = groupList;
	}

	public List<UserGroup> getInvalidGroupList() {
		return invalidGroupList;
	}

	public void setInvalidGroupList(List<UserGroup> invalidGroupList) {
		this.invalidGroupList = invalidGroupList;
	}

	public String getUserGroupStr() {
		return userGroupStr;
	}

	public void setUserGroupStr(String userGroupStr) {
		this.userGroupStr = userGroupStr;
	}

	public String getInvalidUserGroupStr() {
		return invalidUserGroupStr;
	}

	public void setInvalidUserGroupStr(String invalidUserGroupStr) {
		this.invalidUserGroupStr = invalidUserGroupStr;
	}

	@Override
	public int hashCode() {
		// The hash depends only on id: 31 + id.hashCode(), or 31 when id is null, which matches
		// equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so a subclass instance never equals a plain Member
		// with the same id.
		if (getClass() != obj.getClass())
			return false;
		Member other = (Member) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

}
