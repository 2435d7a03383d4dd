/*
 * A task type carrying only its name, with no id, so the name is the only value that can be
 * matched or sent back.
 */
package com.fenlario.activity.task.model;

import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 任务类型（selectBoxVoList 中的一项）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskType implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
