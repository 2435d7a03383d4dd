/*
 * Address-book organization, used both as a JSON model and as an OrmLite row of the organizations
 * table. Only the annotated fields become columns; the member links and sub-organization lists are
 * filled from JSON alone and come back null from the database. equals and hashCode use only the
 * id, so sets and maps treat two objects with the same id as one whatever their other fields.
 */
package com.fenlario.activity.address.model;

import com.fenlario.common.entity.SnsType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A company or a department of the address book.
 */
@DatabaseTable(tableName = "organizations")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Organization implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primary key stored in the _id column, so two rows never share an id.
	 */
	@DatabaseField(id = true, columnName = "_id")
	private String id;
	@DatabaseField
	private String name;
	@DatabaseField
	private String shortName;
	@DatabaseField
	private String parentId;
	@DatabaseField
	private String thisCompanyId;
	/** The head company a department belongs to; the address screens query by it. */
	@DatabaseField
	@JsonProperty
	private String headCompanyId;
	/**
	 * Stored as text, so database ordering on it is string ordering.
	 */
	@DatabaseField
	private String orderIndex;
	/**
	 * -1 marks a deleted organization.
	 */
	@DatabaseField
	private int status;
	/**
	 * Not persisted: the links of members to this department.
	 */
	private List<MemberDept> memberDepts;
	/**
	 * Not persisted: the sub-departments.
	 */
	private List<Organization> organizations;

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

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getThisCompanyId() {
		return thisCompanyId;
	}

	public void setThisCompanyId(String thisCompanyId) {
		this.thisCompanyId = thisCompanyId;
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

	public List<MemberDept> getMemberDepts() {
		return memberDepts;
	}

	public void setMemberDepts(List<MemberDept> memberDepts) {
		this.memberDepts = memberDepts;
	}

	public List<Organization> getOrganizations() {
		return organizations;
	}

	public void setOrganizations(List<Organization> organizations) {
		this.organizations = organizations;
	}

	@Override
	public int hashCode() {
		// The hash comes from the id alone, matching equals; a null id gives 31 * 1 + 0 = 31.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, so a subclass instance never equals an Organization.
		if (getClass() != obj.getClass())
			return false;
		Organization other = (Organization) obj;
		// Two organizations with null ids count as equal.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

}
