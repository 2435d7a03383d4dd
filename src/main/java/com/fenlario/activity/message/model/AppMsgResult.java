/*
 * Wraps the list of AppMsgEntity items that Jackson reads from one JSON response, ignoring unknown
 * keys.
 */
package com.fenlario.activity.message.model;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppMsgResult implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Filled from the key mcAppNoticeList. It stays null when that key is missing.
	 */
	@JsonProperty("mcAppNoticeList")
	private Group<AppMsgEntity> appMsgList;
	
	public Group<AppMsgEntity> getAppMsgList() {
		return appMsgList;
	}
	public void setAppMsgList(Group<AppMsgEntity> appMsgList) {
		this.appMsgList = appMsgList;
	}
}
