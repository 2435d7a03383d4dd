/*
 * Jackson wrapper for a requisition list response: a result info string and a list of
 * RequisitionMonthList entries, each holding four RequisitionMaster groups; unknown JSON
 * properties are ignored.
 */
package com.fenlario.activity.requisition.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 审批请示任务信息
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequisitionListResult {

	String resultInfo;
	List<RequisitionMonthList> resultList;

	public String getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(String resultInfo) {
		this.resultInfo = resultInfo;
	}

	public List<RequisitionMonthList> getResultList() {
		return resultList;
	}

	public void setResultList(List<RequisitionMonthList> resultList) {
		this.resultList = resultList;
	}

}
