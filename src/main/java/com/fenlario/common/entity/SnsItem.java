/*
 * Binds one discussion item from JSON: its ids, text, author data, time, icons, vote data, and
 * three nested groups of forward members, files and images. Jackson sets each property through the
 * matching setter and skips unknown keys. Nothing here validates or links the values, so the
 * strings reach their readers exactly as the server sent them. A primitive boolean, a boxed
 * Integer and many strings sit side by side, so an absent key gives false, null or null
 * respectively.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * An item of a discussion: the body or a reply, with its files.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SnsItem implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String discussionId;
	private String questionId;
	private String content;
	private String createMbrId;
	private String createMbrName;
	private String createPerson;
	private String parentMemName;
	private String answerPersonName;
	private String createTime;
	/**
	 * Kept as a string, so no arithmetic or ordering happens here. Sorting by it would compare
	 * text, where "10" comes before "9".
	 */
	private String floorNumber;
	private String iconUrl;
	private String replyIconUrl;
	private String pushFrom;
	/**
	 * A primitive boolean, so an absent isVote key leaves it false.
	 */
	private boolean isVote;
	/**
	 * Boxed, unlike isVote, so a missing ticketCount stays null. Unboxing it into an int then
	 * throws NullPointerException.
	 */
	private Integer ticketCount;
	private String voteId;
	/**
	 * Each Group field stays null when its key is absent, so code that reads it must handle null.
	 */
	private Group<ForwardMember> snsDscsFwdMbr;
	private Group<SnsFileItem> snsItemFiles;
	/**
	 * Uses the same SnsFileItem element type as snsItemFiles, but the two are filled from separate
	 * keys.
	 */
	private Group<SnsFileItem> snsItemImage;
	private String thumbnailPic;
	private String originalPic;
	private String attachPath;
	private String attachTip;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDiscussionId() {
		return discussionId;
	}

	public void setDiscussionId(String discussionId) {
		this.discussionId = discussionId;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateMbrId() {
		return createMbrId;
	}

	public void setCreateMbrId(String createMbrId) {
		this.createMbrId = createMbrId;
	}

	public String getCreateMbrName() {
		return createMbrName;
	}

	public void setCreateMbrName(String createMbrName) {
		this.createMbrName = createMbrName;
	}

	public String getCreatePerson() {
		return createPerson;
	}

	public void setCreatePerson(String createPerson) {
		this.createPerson = createPerson;
	}

	public String getParentMemName() {
		return parentMemName;
	}

	public void setParentMemName(String parentMemName) {
		this.parentMemName = parentMemName;
	}

	public String getAnswerPersonName() {
		return answerPersonName;
	}

	public void setAnswerPersonName(String answerPersonName) {
		this.answerPersonName = answerPersonName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getFloorNumber() {
		return floorNumber;
	}

	public void setFloorNumber(String floorNumber) {
		this.floorNumber = floorNumber;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getReplyIconUrl() {
		return replyIconUrl;
	}

	public void setReplyIconUrl(String replyIconUrl) {
		this.replyIconUrl = replyIconUrl;
	}

	public String getPushFrom() {
		return pushFrom;
	}

	public void setPushFrom(String pushFrom) {
		this.pushFrom = pushFrom;
	}

	/**
	 * Named getIsVote and setIsVote rather than isVote, so Jackson derives the property isVote
	 * from both, and the JSON key must be isVote.
	 */
	public boolean getIsVote() {
		return isVote;
	}

	public void setIsVote(boolean isVote) {
		this.isVote = isVote;
	}

	/**
	 * May return null; see the field.
	 */
	public Integer getTicketCount() {
		return ticketCount;
	}

	public void setTicketCount(Integer ticketCount) {
		this.ticketCount = ticketCount;
	}

	public String getVoteId() {
		return voteId;
	}

	public void setVoteId(String voteId) {
		this.voteId = voteId;
	}

	public Group<ForwardMember> getSnsDscsFwdMbr() {
		return snsDscsFwdMbr;
	}

	public void setSnsDscsFwdMbr(Group<ForwardMember> snsDscsFwdMbr) {
		this.snsDscsFwdMbr = snsDscsFwdMbr;
	}

	public Group<SnsFileItem> getSnsItemFiles() {
		return snsItemFiles;
	}

	public void setSnsItemFiles(Group<SnsFileItem> snsItemFiles) {
		this.snsItemFiles = snsItemFiles;
	}

	public Group<SnsFileItem> getSnsItemImage() {
		return snsItemImage;
	}

	public void setSnsItemImage(Group<SnsFileItem> snsItemImage) {
		this.snsItemImage = snsItemImage;
	}

	/**
	 * The thumbnail, original picture and attachment fields are independent strings, and nothing
	 * keeps them in step with the file groups above.
	 */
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

	public String getAttachPath() {
		return attachPath;
	}

	public void setAttachPath(String attachPath) {
		this.attachPath = attachPath;
	}

	public String getAttachTip() {
		return attachTip;
	}

	public void setAttachTip(String attachTip) {
		this.attachTip = attachTip;
	}

}
