/*
 * Binds a member's id and name from JSON and ignores other keys. Know and ThirdlyParticulars keep
 * lists of it for the people who praised or collected an entry.
 */
package com.fenlario.activity.topic.knowledge.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OnestopMember implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;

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
}
