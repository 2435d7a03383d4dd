/*
 * Jackson-mapped holder for a single result string; unknown JSON keys are skipped during
 * deserialization.
 */
package com.fenlario.activity.address.model;

import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InviteResult implements SnsType,Serializable {

	private static final long serialVersionUID = 1L;
	private String result;

}
