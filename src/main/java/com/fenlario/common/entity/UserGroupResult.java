/*
 * Wraps a JSON response whose "data" key holds a Group of UserGroup entries, skipping other keys;
 * it is Serializable.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserGroupResult implements SnsType,Serializable{

	private static final long serialVersionUID = 1L;

	Group<UserGroup> data;

	public Group<UserGroup> getData() {
		return data;
	}

	public void setData(Group<UserGroup> data) {
		this.data = data;
	}

	
}
