/*
 * JSON login answer holding the account's member records or an error message; unknown fields are
 * ignored and neither is checked here.
 */
package com.fenlario.activity.login.model;

import com.fenlario.activity.address.model.Member;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Login answer: the member records of the account, or errormsg.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginInfoResultV4 implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private String errormsg;
	/**
	 * Null when the JSON has no data field.
	 */
	private List<Member> data;

	public String getErrormsg() {
		return errormsg;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}

	public List<Member> getData() {
		return data;
	}

	public void setData(List<Member> data) {
		this.data = data;
	}

}
