/*
 * Shape of a submitted report or evaluation, with member, task, content and progress, plus the int
 * codes and scores Jackson reads and writes through the getters and setters.
 */
package com.fenlario.activity.task.model;

import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 提交的任务汇报或评价（type 0：汇报，1：评价）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskSchedule implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private String memberId;
	private String taskId;
	/**
	 * A primitive int, so if it is never set it is sent as 0, which is the report case.
	 */
	private int type;
	private int evaluateType;
	private String content;
	/**
	 * Progress is a string here, as it is in Task.
	 */
	private String progress;
	/**
	 * result and score default to 0 and, like the other ints, are serialized even when never set.
	 */
	private int result;
	private int score;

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getEvaluateType() {
		return evaluateType;
	}

	public void setEvaluateType(int evaluateType) {
		this.evaluateType = evaluateType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
