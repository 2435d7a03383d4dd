/*
 * Describes one organization as an id and a name, bound from JSON through the setters.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RegisterCompanyInfo implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * A primitive long, so an absent id reads as 0 rather than null.
	 */
	private long id;
	private String name;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
