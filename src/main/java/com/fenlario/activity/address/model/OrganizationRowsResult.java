/*
 * Holds the two lists inside a rows object, bound by their JSON keys: companies as a Group of
 * Organization and members as a Group of Member.
 */
package com.fenlario.activity.address.model;

import com.fenlario.common.entity.Group;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrganizationRowsResult {
	@JsonProperty("companies")
	private Group<Organization> companies;
	/**
	 * Each Member here is filled through Member's own mapping, such as orgId into compId.
	 */
	@JsonProperty("members")
	private Group<Member> members;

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
