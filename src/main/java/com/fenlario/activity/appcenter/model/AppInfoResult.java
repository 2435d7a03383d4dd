/*
 * JSON answer for the app list, carrying either data or errormsg; unknown fields are ignored and
 * nothing checks which one is set.
 */
package com.fenlario.activity.appcenter.model;

import com.fenlario.common.entity.SnsType;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppInfoResult implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;
	private String errormsg;
	private List<AppInfo> data;

	public String getErrormsg() {
		return errormsg;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}

	public List<AppInfo> getData() {
		return data;
	}

	public void setData(List<AppInfo> data) {
		this.data = data;
	}
}
