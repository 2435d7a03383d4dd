/*
 * Binds a group list response from JSON: an error message string and a group of GroupInfo entries.
 * Other keys are skipped.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 群组列表结果：成功时为 data，失败时为 errormsg
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupResult implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Nothing here enforces that only one of errormsg and data is set.
	 */
	private String errormsg;
	private Group<GroupInfo> data;

	public String getErrormsg() {
		return errormsg;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}

	public Group<GroupInfo> getData() {
		return data;
	}

	public void setData(Group<GroupInfo> data) {
		this.data = data;
	}
}
