/*
 * Binds one process node from JSON as two strings, a display name and a task name, and ignores
 * other keys.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 流程节点（历史节点或全部节点）：显示名与节点名
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HistoryNode implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * HistoryTask also carries a displayName field of its own.
	 */
	private String displayName;
	private String taskName;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
}
