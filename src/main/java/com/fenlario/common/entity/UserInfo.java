package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A department heading of the address list with its number of people.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	public String userdepartments;
	public int count;
}
