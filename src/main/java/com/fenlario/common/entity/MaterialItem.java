/*
 * Holds one name and value pair that Jackson binds from JSON through the setters, skipping unknown
 * keys. Either value stays null when the JSON leaves its key out.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 申请单中的一项物品：名称与数量
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MaterialItem implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private String fieldName;
	private String fieldValue;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}
}
