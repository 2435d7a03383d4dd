/*
 * Deserialization target for an address-book response: a list of DepartmentResult entries plus a
 * selectTime string, with unknown JSON keys ignored.
 */
package com.fenlario.activity.address.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrganizationMembersResult {
	private List<DepartmentResult> addressBook;

	/**
	 * Kept as the received text; nothing here parses it into a time.
	 */
	private String selectTime;

	public List<DepartmentResult> getAddressBook() {
		return addressBook;
	}

	public void setAddressBook(List<DepartmentResult> addressBook) {
		this.addressBook = addressBook;
	}

	public String getSelectTime() {
		return selectTime;
	}

	public void setSelectTime(String selectTime) {
		this.selectTime = selectTime;
	}
}
