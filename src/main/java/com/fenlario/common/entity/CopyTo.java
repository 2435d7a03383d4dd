/*
 * Binds the name of one person copied on an approval step from JSON; ApproveTo holds a list of
 * these, and other keys are ignored.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 审批步骤的抄送人
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CopyTo implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private String copyMbrName;

	public String getCopyMbrName() {
		return copyMbrName;
	}

	public void setCopyMbrName(String copyMbrName) {
		this.copyMbrName = copyMbrName;
	}
}
