/*
 * Wraps the avatar list shown for likes: the JSON key userShareInfo fills shareUserInfoList as a
 * Group of ShareUserInfoEntity, and other keys are ignored.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 点赞列表头像实体
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareUserInfoResult implements SnsType, Serializable {
	private static final long serialVersionUID = 1L;
	@JsonProperty("userShareInfo")
	private Group<ShareUserInfoEntity> shareUserInfoList;

	public Group<ShareUserInfoEntity> getShareUserInfoList() {
		return shareUserInfoList;
	}

	public void setShareUserInfoList(Group<ShareUserInfoEntity> shareUserInfoList) {
		this.shareUserInfoList = shareUserInfoList;
	}

}
