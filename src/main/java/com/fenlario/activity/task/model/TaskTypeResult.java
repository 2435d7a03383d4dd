/*
 * Holds a task-type list reply; Jackson fills selectBoxVoList from the same-named JSON property
 * through its setter and skips unknown properties.
 */
package com.fenlario.activity.task.model;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 任务类型返回接口
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskTypeResult implements SnsType, Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null until it is set or deserialized, because no empty Group is created by default.
	 */
	private Group<TaskType> selectBoxVoList;
/**
 * 获取分类列表
 * @return
 */
	public Group<TaskType> getSelectBoxVoList() {
		return selectBoxVoList;
	}
	/**
	 * 设置分类列表
	 * @param selectBoxVoList
	 */
	public void setSelectBoxVoList(Group<TaskType> selectBoxVoList) {
		this.selectBoxVoList = selectBoxVoList;
	}
}
