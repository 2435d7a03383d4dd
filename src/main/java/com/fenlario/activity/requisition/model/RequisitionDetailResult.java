/*
 * Jackson wrapper for a requisition detail response: its one field carries the RequisitionMaster,
 * and unknown JSON properties are ignored.
 */
package com.fenlario.activity.requisition.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 审批请示任务信息
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequisitionDetailResult {

	RequisitionMaster requisitionMaster;

	public RequisitionMaster getRequisitionMaster() {
		return requisitionMaster;
	}

	public void setRequisitionMaster(RequisitionMaster requisitionMaster) {
		this.requisitionMaster = requisitionMaster;
	}

}
