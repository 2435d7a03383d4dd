/*
 * JSON model of a department node: its members and its sub-departments, which nest into a tree.
 * Unknown JSON fields are ignored.
 */
package com.fenlario.activity.address.model;

import com.fenlario.common.entity.SnsType;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Department implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when the JSON has no members field.
	 */
	private List<Member> members;
	private List<Department> subDept;

	public List<Member> getMembers() {
		return members;
	}

	public void setMembers(List<Member> members) {
		this.members = members;
	}

	public List<Department> getSubDept() {
		return subDept;
	}

	public void setSubDept(List<Department> subDept) {
		this.subDept = subDept;
	}

}
