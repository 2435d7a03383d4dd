/*
 * Wraps the result string, the exception text and the organization list of one answer. Jackson
 * builds each list element as a RegisterCompanyInfo from the setter's generic type.
 */
package com.fenlario.common.entity;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RegisterCompanyInfoResult implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;
	private String result;
	private String exception;
	/**
	 * Null, not empty, when the JSON has no organizations key.
	 */
	private List<RegisterCompanyInfo> organizations;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	public List<RegisterCompanyInfo> getOrganizations() {
		return organizations;
	}

	public void setOrganizations(List<RegisterCompanyInfo> organizations) {
		this.organizations = organizations;
	}
}
