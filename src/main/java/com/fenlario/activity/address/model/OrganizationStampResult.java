/*
 * JSON wrapper carrying a list of department trees; unknown fields are ignored and departments is
 * null when the JSON lacks it.
 */
package com.fenlario.activity.address.model;

import com.fenlario.common.entity.SnsType;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrganizationStampResult implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private List<Department> departments;

	public List<Department> getDepartments() {
		return departments;
	}

	public void setDepartments(List<Department> departments) {
		this.departments = departments;
	}

}
