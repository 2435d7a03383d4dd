package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A colleague as the topic screens hold it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Employee implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;
}
