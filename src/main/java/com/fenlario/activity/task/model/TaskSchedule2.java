/*
 * One entry of a task's progress list: who acted, with name, photo and time, what they wrote,
 * progress, score and type, plus image and file lists of ServerFile. Jackson fills it through the
 * setters and skips any keys it does not know.
 */
package com.fenlario.activity.task.model;

import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 任务进度列表中的一条汇报或评价（listsch 中的一项）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskSchedule2 implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The actor is keyed by userId here, whereas the submitted TaskSchedule uses memberId.
	 */
	private String userId;
	private String actionUserName;
	private String photoUrl;
	private String content;
	/**
	 * Kept as the raw string; no time parsing here.
	 */
	private String actionTime;
	private String progress;
	/**
	 * score and type are primitive ints that stay 0 when their keys are absent.
	 */
	private int score;
	private int type;
	/**
	 * Either list may be null when the entry carries no attachments.
	 */
	private List<ServerFile> snsItemImage;
	private List<ServerFile> snsItemFiles;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getActionUserName() {
		return actionUserName;
	}

	public void setActionUserName(String actionUserName) {
		this.actionUserName = actionUserName;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getActionTime() {
		return actionTime;
	}

	public void setActionTime(String actionTime) {
		this.actionTime = actionTime;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<ServerFile> getSnsItemImage() {
		return snsItemImage;
	}

	public void setSnsItemImage(List<ServerFile> snsItemImage) {
		this.snsItemImage = snsItemImage;
	}

	public List<ServerFile> getSnsItemFiles() {
		return snsItemFiles;
	}

	public void setSnsItemFiles(List<ServerFile> snsItemFiles) {
		this.snsItemFiles = snsItemFiles;
	}
}
