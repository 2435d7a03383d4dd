/*
 * Holds a task-progress reply for Jackson. The "listsch" array becomes a list of TaskSchedule2
 * items, "evaluateType" becomes an int, and the JSON "schedule" value goes into the progress
 * field, while unknown properties are ignored.
 */
package com.fenlario.activity.task.model;

import com.fenlario.common.entity.SnsType;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 任务进度接口返回
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskScheduleResult implements SnsType,Serializable {
	private static final long serialVersionUID = 1L;
	
	@JsonProperty("listsch")
	List<TaskSchedule2> scheduleList;
	@JsonProperty("evaluateType") 
	private int evaluateType;
	/**
	 * The JSON name differs from the Java name, so callers read the "schedule" value through
	 * getProgress.
	 */
	@JsonProperty("schedule") 
	private int progress;
	public List<TaskSchedule2> getScheduleList() {
		return scheduleList;
	}
	public void setScheduleList(List<TaskSchedule2> scheduleList) {
		this.scheduleList = scheduleList;
	}
	public int getEvaluateType() {
		return evaluateType;
	}
	public void setEvaluateType(int evaluateType) {
		this.evaluateType = evaluateType;
	}
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}


}
