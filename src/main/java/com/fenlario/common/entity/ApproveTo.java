/*
 * Binds one step of an approval form from JSON: its step number, the approver's name and the
 * people copied on that step. Unknown keys are ignored.
 */
package com.fenlario.common.entity;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 审批单的一个审批步骤：审批人及其抄送人
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApproveTo implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This is a primitive int, so a step missing from the JSON reads as 0.
	 */
	private int approveStep;
	private String approveMbrName;
	/**
	 * This is null, not empty, when the JSON has no copy list.
	 */
	private List<CopyTo> resuisitionCopyList;

	public int getApproveStep() {
		return approveStep;
	}

	public void setApproveStep(int approveStep) {
		this.approveStep = approveStep;
	}

	public String getApproveMbrName() {
		return approveMbrName;
	}

	public void setApproveMbrName(String approveMbrName) {
		this.approveMbrName = approveMbrName;
	}

	public List<CopyTo> getResuisitionCopyList() {
		return resuisitionCopyList;
	}

	public void setResuisitionCopyList(List<CopyTo> resuisitionCopyList) {
		this.resuisitionCopyList = resuisitionCopyList;
	}
}
