/*
 * JSON model of one department: id, name, order index, integer status and the members it owns
 * directly. Unknown JSON fields are ignored and no field is checked.
 */
package com.fenlario.activity.address.model;

import com.fenlario.common.entity.SnsType;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DepartmentResult implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * Kept as text, so ordering by it compares strings unless a caller parses it.
	 */
	private String orderIndex;
	private int status;
	/**
	 * Null when the JSON has no ownMembers field.
	 */
	private List<Member> ownMembers;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(String orderIndex) {
		this.orderIndex = orderIndex;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<Member> getOwnMembers() {
		return ownMembers;
	}

	public void setOwnMembers(List<Member> ownMembers) {
		this.ownMembers = ownMembers;
	}

}
