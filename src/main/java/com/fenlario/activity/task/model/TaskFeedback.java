/*
 * Reports one member's action on a task together with a remark; every field is a string filled or
 * read by Jackson through the setters and getters, with unknown keys ignored.
 */
package com.fenlario.activity.task.model;

import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 任务动作反馈（开始、参与、退出、终止）及其说明
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskFeedback implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private String memberId;
	private String taskId;
	/**
	 * The action is a free string; nothing here limits it to a fixed set of values.
	 */
	private String action;
	/**
	 * Same name as Task's interpose, also kept as a string.
	 */
	private String interpose;
	private String remark;

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getInterpose() {
		return interpose;
	}

	public void setInterpose(String interpose) {
		this.interpose = interpose;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
