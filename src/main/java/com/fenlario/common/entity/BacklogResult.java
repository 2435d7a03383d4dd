/*
 * Binds a task response from JSON into two groups of RequisitionMaster, one for to-do items and
 * one for items to read. Unknown keys are skipped.
 */
package com.fenlario.common.entity;

import com.fenlario.activity.requisition.model.RequisitionMaster;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 待办、待阅任务列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BacklogResult implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;
	@JsonProperty("todoList")
	private Group<RequisitionMaster> backlogList;
	@JsonProperty("mobileTaskToReadVoList")
	private Group<RequisitionMaster> taskToReadList;

	public Group<RequisitionMaster> getBacklogList() {
		return backlogList;
	}

	public void setBacklogList(Group<RequisitionMaster> backlogList) {
		this.backlogList = backlogList;
	}

	public Group<RequisitionMaster> getTaskToReadList() {
		return taskToReadList;
	}

	public void setTaskToReadList(Group<RequisitionMaster> taskToReadList) {
		this.taskToReadList = taskToReadList;
	}
}
