/*
 * Holds a related-task list reply for Jackson, which fills selectBoxVoList through its setter from
 * the same-named JSON property and skips unknown properties.
 */
package com.fenlario.activity.task.model;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 关联任务返回结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RelateTaskResult implements SnsType, Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null until it is set or deserialized, because no empty Group is created by default.
	 */
	private Group<RelateTask> selectBoxVoList;

	/**
	 * 获取关联任务列表
	 * @return
	 */
	public Group<RelateTask> getSelectBoxVoList() {
		return selectBoxVoList;
	}
	/**
	 * 设置关联任务列表
	 * @param selectBoxVoList
	 */
	public void setSelectBoxVoList(Group<RelateTask> selectBoxVoList) {
		this.selectBoxVoList = selectBoxVoList;
	}
}
