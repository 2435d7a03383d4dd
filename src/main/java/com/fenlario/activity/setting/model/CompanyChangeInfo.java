package com.fenlario.activity.setting.model;

import java.io.Serializable;

/**
 * One of the member's companies in the company switch list; current marks the checked one.
 */
public class CompanyChangeInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String companyId;
	private String companyName;
	private boolean current;

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public boolean isCurrent() {
		return current;
	}

	public void setCurrent(boolean current) {
		this.current = current;
	}
}
