/*
 * Holds one question with its answers, attachments, images and forward list as parsed from JSON;
 * each member is a plain field with a getter and setter and no logic. Unknown JSON keys are
 * ignored, and keys the payload omits leave object fields null, replyCount at 0 and isCollect
 * false.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 提问实体类
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionEntity implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Several ids sit side by side (questionId, id, discussionId, topicId, createMbrId,
	 * createPerson). Nothing here ties them together, so each holds only what the JSON that
	 * produced it put there.
	 */
	private String questionId;		
	private String title;
	private String createTime;
	private String content;
	private String categoryName;
	private String createPersonName;
	private String createPerson;
	/**
	 * A stored count, not computed from answerList, so the two can differ.
	 */
	private int replyCount;
	private String id; 
	private String questionDesc;
	/**
	 * Kept as a raw string, while the forward members themselves arrive in snsDscsFwdMbr.
	 */
	private String snsDscsForward;	
	// 转发人
	private Group<ForwardMember> snsDscsFwdMbr;
	
	/**
	 * Jackson names this property isCollect from getIsCollect and setIsCollect, so the JSON key
	 * must be isCollect.
	 */
	private boolean isCollect;
	private String replyIconUrl;
	
	/**
	 * Answers are held as SnsItem entries, the same type ResultQuestionInfo uses for umAnswer.
	 */
	private Group<SnsItem> answerList;
	private String iconUrl;
	
	/**
	 * Three file groups exist: attachmentList and snsItemFiles hold SnsFileItem, and SnsServerFile
	 * holds ServerFile; none is derived from another.
	 */
	private Group<SnsFileItem> attachmentList;
	private String discussionId;
	private String createMbrId;    
	private String topicId;
	
	// 缩略图地址
	private String thumbnailPic;
	// 原图地址
	private String originalPic;
	private Group<SnsFileItem> snsItemFiles;
	/**
	 * The capitalized field is reached through getSnsServerFile and setSnsServerFile, which give
	 * the JSON property name snsServerFile.
	 */
	private Group<ServerFile> SnsServerFile;/*服务端文件*/

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSnsDscsForward() {
		return snsDscsForward;
	}

	public void setSnsDscsForward(String snsDscsForward) {
		this.snsDscsForward = snsDscsForward;
	}

	public Group<ForwardMember> getSnsDscsFwdMbr() {
		return snsDscsFwdMbr;
	}

	public void setSnsDscsFwdMbr(Group<ForwardMember> snsDscsFwdMbr) {
		this.snsDscsFwdMbr = snsDscsFwdMbr;
	}
	
	public boolean getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	public Group<SnsItem> getAnswerList() {
		return answerList;
	}

	public void setAnswerList(Group<SnsItem> answerList) {
		this.answerList = answerList;
	}

	public String getReplyIconUrl() {
		return replyIconUrl;
	}

	public void setReplyIconUrl(String replyIconUrl) {
		this.replyIconUrl = replyIconUrl;
	}

	public Group<SnsFileItem> getAttachmentList() {
		return attachmentList;
	}

	public void setAttachmentList(Group<SnsFileItem> attachmentList) {
		this.attachmentList = attachmentList;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getCreatePerson() {
		return createPerson;
	}

	public void setCreatePerson(String createPerson) {
		this.createPerson = createPerson;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getThumbnailPic() {
		return thumbnailPic;
	}

	public void setThumbnailPic(String thumbnailPic) {
		this.thumbnailPic = thumbnailPic;
	}

	public String getOriginalPic() {
		return originalPic;
	}

	public void setOriginalPic(String originalPic) {
		this.originalPic = originalPic;
	}

	public Group<SnsFileItem> getSnsItemFiles() {
		return snsItemFiles;
	}

	public void setSnsItemFiles(Group<SnsFileItem> snsItemFiles) {
		this.snsItemFiles = snsItemFiles;
	}

	public Group<ServerFile> getSnsServerFile() {
		return SnsServerFile;
	}

	public void setSnsServerFile(Group<ServerFile> snsServerFile) {
		// Assigns without this. because the field name differs in case from the parameter.
		SnsServerFile = snsServerFile;
	}

	public String getCreateMbrId() {
		return createMbrId;
	}

	public void setCreateMbrId(String createMbrId) {
		this.createMbrId = createMbrId;
	}

	public String getDiscussionId() {
		return discussionId;
	}

	public void setDiscussionId(String discussionId) {
		this.discussionId = discussionId;
	}

	/**
	 * title, content and questionDesc are separate fields, and none is filled from another.
	 */
	public String getTitle() {
		return title;
	}	

	public String getQuestionDesc() {
		return questionDesc;
	}

	public void setQuestionDesc(String questionDesc) {
		this.questionDesc = questionDesc;
	}	
		
	public void setTitle(String title) {
		this.title = title;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}
	
	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCreatePersonName() {
		return createPersonName;
	}

	public void setCreatePersonName(String createPersonName) {
		this.createPersonName = createPersonName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

}
