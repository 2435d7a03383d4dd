package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One member of the share user list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareUserInfoEntity implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;
}
