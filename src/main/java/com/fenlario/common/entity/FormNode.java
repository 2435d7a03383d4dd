/*
 * Binds one entry of an approval form from JSON: a title and the value filled in, both kept as
 * plain strings. Other keys are ignored.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 审批单表单内容的一项：标题与填写的值
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FormNode implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String value;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
