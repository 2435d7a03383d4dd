package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The account and its memberships of a login answer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserAndMembers implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;
}
