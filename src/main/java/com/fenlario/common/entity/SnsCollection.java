/*
 * Holds one favorite record as parsed from JSON, with unknown keys ignored. It pairs the collected
 * item's id and text with the collector's name, job and avatar, and its accessors are plain and
 * apply no checks.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 收藏实体
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SnsCollection implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;
	private String 	id;			  	// 收藏id
	/**
	 * An int, so a missing JSON key reads as 0. The category name travels separately in
	 * snsCollectType and is not looked up from this id.
	 */
	private int 	collectTypeId; 	// 分类id
	private String 	dscsId; 		// 被收藏具体详情id
	/**
	 * The int default of 0 means a newly built object counts as not deleted without any setter
	 * call.
	 */
	private int 	isDel; 			// 是否删除：1删除 默认是未删除：0
	private String 	mbrId; 			// 收藏者id
	private String 	remark; 		// 备注:被收藏具体详情的内容
	private String 	snsCollectType; // 分类名称
	private String 	createMbrName; 	// 收藏者名称
	private String 	userJob; 		// 收藏者的工作
	private String 	iconUrl;	 	// 收藏者头像地址
	/**
	 * A plain string with no accepted values defined here; ForwardMember carries a field of the
	 * same name.
	 */
	private String 	saveOperation;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getCollectTypeId() {
		return collectTypeId;
	}

	public void setCollectTypeId(int collectTypeId) {
		this.collectTypeId = collectTypeId;
	}

	public String getDscsId() {
		return dscsId;
	}

	public void setDscsId(String dscsId) {
		this.dscsId = dscsId;
	}

	public int getIsDel() {
		return isDel;
	}

	public void setIsDel(int isDel) {
		this.isDel = isDel;
	}

	public String getMbrId() {
		return mbrId;
	}

	public void setMbrId(String mbrId) {
		this.mbrId = mbrId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSnsCollectType() {
		return snsCollectType;
	}

	public void setSnsCollectType(String snsCollectType) {
		this.snsCollectType = snsCollectType;
	}

	public String getCreateMbrName() {
		return createMbrName;
	}

	public void setCreateMbrName(String createMbrName) {
		this.createMbrName = createMbrName;
	}

	public String getUserJob() {
		return userJob;
	}

	public void setUserJob(String userJob) {
		this.userJob = userJob;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getSaveOperation() {
		return saveOperation;
	}

	public void setSaveOperation(String saveOperation) {
		this.saveOperation = saveOperation;
	}

}
