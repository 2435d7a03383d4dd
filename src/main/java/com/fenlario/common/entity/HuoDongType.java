/*
 * Binds one event type of the release form from JSON as its name alone and ignores other keys.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * An event type of the release form.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HuoDongType implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
