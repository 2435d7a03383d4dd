/*
 * A task as Jackson reads it: its text, times, sponsor and operator, two groups of Actor, flags
 * and counters, its subtasks as a Group of ChildTask, and image and file lists of ServerFile. Each
 * field is reached only through its getter and setter, and unknown JSON keys are ignored. Nothing
 * here checks a value or links one field to another, so any rules between fields are kept by the
 * code that uses the task.
 */
package com.fenlario.activity.task.model;

import com.fenlario.common.entity.Actor;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A task with its people, schedule and files.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Task implements SnsType, Serializable {

	/**
	 * Fixed at 1 so that serialized tasks stay readable while fields are only added.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String type;
	private String title;
	private String content;
	private String comment;
	private String parentTitle;
	private String groupName;
	private String startTime;
	private String endTime;
	private String publishTime;
	/**
	 * Null when the JSON has no such key, so readers must check it before taking its length.
	 */
	private String[] remindArr;
	private String sponsor;
	private String sponsorName;
	private String sponsorPhotoUrl;
	private String senderId;
	private String operator;
	private String operatorName;
	/**
	 * Both groups are typed as Group of Actor and are null when the key is missing.
	 */
	private Group<Actor> assistorGroup;
	private Group<Actor> notifyGroup;
	/**
	 * Primitive ints here (status, evaluateType, isPublisher, memberaction) stay 0 when their key
	 * is absent, so 0 cannot be told apart from a missing value.
	 */
	private int status;
	/**
	 * Held as a string, not a number; no range is enforced.
	 */
	private String progress;
	private int evaluateType;
	private String expired;
	/**
	 * The boolean flags default to false when their key is absent.
	 */
	private boolean important;
	private boolean urgent;
	private boolean refuse;
	private String interpose;
	/**
	 * The getter getIsPublisher makes Jackson use the key isPublisher.
	 */
	private int isPublisher;
	/**
	 * The getter getMemberaction gives the all-lowercase key memberaction.
	 */
	private int memberaction;
	/**
	 * The subtasks, each a ChildTask; null when the key is missing.
	 */
	private Group<ChildTask> mobileSubTaskList;
	/**
	 * Images and files are separate lists of ServerFile, and either one may be null.
	 */
	private List<ServerFile> snsItemImage;
	private List<ServerFile> snsItemFiles;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getParentTitle() {
		return parentTitle;
	}

	public void setParentTitle(String parentTitle) {
		this.parentTitle = parentTitle;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String[] getRemindArr() {
		return remindArr;
	}

	public void setRemindArr(String[] remindArr) {
		this.remindArr = remindArr;
	}

	public String getSponsor() {
		return sponsor;
	}

	public void setSponsor(String sponsor) {
		this.sponsor = sponsor;
	}

	public String getSponsorName() {
		return sponsorName;
	}

	public void setSponsorName(String sponsorName) {
		this.sponsorName = sponsorName;
	}

	public String getSponsorPhotoUrl() {
		return sponsorPhotoUrl;
	}

	public void setSponsorPhotoUrl(String sponsorPhotoUrl) {
		this.sponsorPhotoUrl = sponsorPhotoUrl;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public Group<Actor> getAssistorGroup() {
		return assistorGroup;
	}

	public void setAssistorGroup(Group<Actor> assistorGroup) {
		this.assistorGroup = assistorGroup;
	}

	public Group<Actor> getNotifyGroup() {
		return notifyGroup;
	}

	public void setNotifyGroup(Group<Actor> notifyGroup) {
		this.notifyGroup = notifyGroup;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public int getEvaluateType() {
		return evaluateType;
	}

	public void setEvaluateType(int evaluateType) {
		this.evaluateType = evaluateType;
	}

	public String getExpired() {
		return expired;
	}

	public void setExpired(String expired) {
		this.expired = expired;
	}

	/**
	 * Named with get rather than is, yet Jackson still maps it to the property important, and the
	 * same holds for getUrgent and urgent.
	 */
	public boolean getImportant() {
		return important;
	}

	public void setImportant(boolean important) {
		this.important = important;
	}

	public boolean getUrgent() {
		return urgent;
	}

	public void setUrgent(boolean urgent) {
		this.urgent = urgent;
	}

	/**
	 * Uses the is prefix, which Jackson also reads as the boolean property refuse.
	 */
	public boolean isRefuse() {
		return refuse;
	}

	public void setRefuse(boolean refuse) {
		this.refuse = refuse;
	}

	public String getInterpose() {
		return interpose;
	}

	public void setInterpose(String interpose) {
		this.interpose = interpose;
	}

	public int getIsPublisher() {
		return isPublisher;
	}

	public void setIsPublisher(int isPublisher) {
		this.isPublisher = isPublisher;
	}

	public int getMemberaction() {
		return memberaction;
	}

	public void setMemberaction(int memberaction) {
		this.memberaction = memberaction;
	}

	public Group<ChildTask> getMobileSubTaskList() {
		return mobileSubTaskList;
	}

	public void setMobileSubTaskList(Group<ChildTask> mobileSubTaskList) {
		this.mobileSubTaskList = mobileSubTaskList;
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
