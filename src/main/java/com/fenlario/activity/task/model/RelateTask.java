/*
 * One task choice as an id and a display name; Jackson fills it through the setters and skips any
 * other keys.
 */
package com.fenlario.activity.task.model;

import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 可关联的任务（selectBoxVoList 中的一项）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RelateTask implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
