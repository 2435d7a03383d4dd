/*
 * Binds only the numeric id of a library detail from JSON and ignores every other key; a missing
 * id reads as 0.
 */
package com.fenlario.activity.topic.knowledge.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LibraryDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
