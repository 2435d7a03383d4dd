package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A person taking part in a task or approval, with the state of their part.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Actor implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private int status;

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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
