/*
 * The same companies and members pair as OrganizationRowsResult, bound by the same JSON keys, used
 * for the tree response and extended with a numeric companyId.
 */
package com.fenlario.activity.address.model;

import com.fenlario.common.entity.Group;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrganizationTreeRowsResult {
	@JsonProperty("companies")
	private Group<Organization> companies;
	@JsonProperty("members")
	private Group<Member> members;

	/**
	 * No annotation, so Jackson binds it through its getter and setter under the key companyId; as
	 * an int it is 0 when the key is absent.
	 */
	private int companyId;

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public Group<Member> getMembers() {
		return members;
	}

	public void setMembers(Group<Member> members) {
		this.members = members;
	}

	public Group<Organization> getCompanies() {
		return companies;
	}

	public void setCompanies(Group<Organization> companies) {
		this.companies = companies;
	}

}
