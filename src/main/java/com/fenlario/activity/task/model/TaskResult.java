/*
 * Carries the reply to a single-task request. Jackson binds the JSON "task" object to a Task and
 * fills four string fields: a discussion id, a discussion item id, a result value and an error
 * message. All of them are set through the setters, and unknown properties are ignored.
 */
package com.fenlario.activity.task.model;

import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 单条任务接口返回
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskResult implements SnsType,Serializable {
	private static final long serialVersionUID = 1L;
	
	@JsonProperty("task") 
	Task task;
	/**
	 * The ids are kept as the strings received and are never parsed into numbers here.
	 */
	String discussionId;
	String dscsItemId;
	String result;
	/**
	 * Jackson matches this property by the exact name "errormgs", so the JSON key must use that
	 * spelling for the field to be filled.
	 */
	String errormgs;
	/**
	 * 获取任务对象
	 * @return
	 */
	public Task getTask() {
		return task;
	}
	/**
	 * 设置任务对象
	 * @param task
	 */
	public void setTask(Task task) {
		this.task = task;
	}
	/**
	 * 获取话题id
	 * @return
	 */
	public String getDiscussionId() {
		return discussionId;
	}
	/**
	 * 设置话题id
	 * @param discussionId
	 */
	public void setDiscussionId(String discussionId) {
		this.discussionId = discussionId;
	}
	/**
	 * 获取话题项ID
	 * @return
	 */
	public String getDscsItemId() {
		return dscsItemId;
	}
	/**
	 * 设置话题项ID
	 * @param dscsItemId
	 */
	public void setDscsItemId(String dscsItemId) {
		this.dscsItemId = dscsItemId;
	}
	/**
	 * 获取结果
	 * @return
	 */
	public String getResult() {
		return result;
	}
	/**
	 * 设置结果
	 * @param result
	 */
	public void setResult(String result) {
		this.result = result;
	}
	/**
	 * 获取错误信息
	 * @return
	 */
	public String getErrormgs() {
		return errormgs;
	}
	/**
	 * 设置错误信息
	 * @param errormgs
	 */
	public void setErrormgs(String errormgs) {
		this.errormgs = errormgs;
	}
}
