/*
 * Binds one discussion of any kind from JSON: common ids, title, text, author, times and counts,
 * then notice and event fields, then nested groups of groups, forward members, items, files and
 * likes. Jackson fills each property through its setter and skips unknown keys. One class can
 * therefore hold several kinds, and the fields a kind lacks stay at their defaults: null for
 * strings and groups, 0 for ints. Nothing here parses times or checks flags.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A share, notice, event or document discussion with its items, files and likes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TopicEntity implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * id and discussionId are separate properties bound from separate keys, and nothing here
	 * copies one into the other.
	 */
	private String id;
	private String discussionId;
	private String topicId;
	/**
	 * Held as a string; no kind is derived from it in this class.
	 */
	private String topicTypeId;
	private String title;
	private String content;
	private String userName;
	private String createMbrId;
	private String iconUrl;
	private String createdAt;
	private String pushTypeName;
	/**
	 * startTime and endTime are raw strings. No order between them is checked, so an end before
	 * the start is accepted.
	 */
	private String startTime;
	private String endTime;
	/**
	 * Primitive ints, so an absent goodCount or replCount reads as 0, the same as a real count of
	 * zero. Neither is derived from the size of snsPraise or snsDscsItem.
	 */
	private int goodCount;
	private int replCount;
	/**
	 * Y when collected by the current member, else N.
	 */
	private String ifCol;
	/**
	 * Bound from its own isCollect key, independently of ifCol. The two may disagree, and nothing
	 * here reconciles them.
	 */
	private String isCollect;
	private String shareType;
	/**
	 * An int, unlike the string flags around it, so a missing key gives 0.
	 */
	private int visible;
	/**
	 * Element type GroupEntity; null when the key is absent.
	 */
	private Group<GroupEntity> groupList;
	private String noticeType;
	/**
	 * These fields are named exactly as the JSON keys, spellings included. Renaming a setter
	 * changes the key Jackson expects; for example, setActiviTheme binds activiTheme.
	 */
	private String activiTheme;
	private String activitiType;
	private String activiContext;
	private String activiAddress;
	/**
	 * These come from keys separate from startTime and endTime. Both pairs may be filled, and
	 * nothing here chooses between them.
	 */
	private String actistartTime;
	private String actiendTime;
	private String activiJoinMan;
	/**
	 * activiState and activityState are two distinct properties with two distinct keys, so a value
	 * under one does not appear in the other.
	 */
	private String activiState;
	private String activityState;
	/**
	 * Y when the current member joined the event, else N.
	 */
	private String isJoin;
	/**
	 * A plain string, while snsDscsFwdMbr below is a group, and the two come from different keys.
	 */
	private String snsDscsForward;
	private Group<ForwardMember> snsDscsFwdMbr;
	/**
	 * Null, not an empty group, when the key is absent, so code that iterates must check first.
	 */
	private Group<SnsItem> snsDscsItem;
	private Group<SnsFileItem> snsItemFiles;
	/**
	 * Independent of goodCount: changing one through its setter leaves the other as it was.
	 */
	private Group<SnsPraise> snsPraise;
	/**
	 * These are the same four names as in SnsItem, bound here from the discussion object's own
	 * keys.
	 */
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

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getTopicTypeId() {
		return topicTypeId;
	}

	public void setTopicTypeId(String topicTypeId) {
		this.topicTypeId = topicTypeId;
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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCreateMbrId() {
		return createMbrId;
	}

	public void setCreateMbrId(String createMbrId) {
		this.createMbrId = createMbrId;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getPushTypeName() {
		return pushTypeName;
	}

	public void setPushTypeName(String pushTypeName) {
		this.pushTypeName = pushTypeName;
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

	public int getGoodCount() {
		return goodCount;
	}

	public void setGoodCount(int goodCount) {
		this.goodCount = goodCount;
	}

	public int getReplCount() {
		return replCount;
	}

	public void setReplCount(int replCount) {
		this.replCount = replCount;
	}

	/**
	 * Returns the raw string, which may be null, so a check for Y is written
	 * "Y".equals(getIfCol()).
	 */
	public String getIfCol() {
		return ifCol;
	}

	public void setIfCol(String ifCol) {
		this.ifCol = ifCol;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public String getShareType() {
		return shareType;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

	public int getVisible() {
		return visible;
	}

	public void setVisible(int visible) {
		this.visible = visible;
	}

	public Group<GroupEntity> getGroupList() {
		return groupList;
	}

	public void setGroupList(Group<GroupEntity> groupList) {
		this.groupList = groupList;
	}

	public String getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}

	public String getActiviTheme() {
		return activiTheme;
	}

	public void setActiviTheme(String activiTheme) {
		this.activiTheme = activiTheme;
	}

	public String getActivitiType() {
		return activitiType;
	}

	public void setActivitiType(String activitiType) {
		this.activitiType = activitiType;
	}

	public String getActiviContext() {
		return activiContext;
	}

	public void setActiviContext(String activiContext) {
		this.activiContext = activiContext;
	}

	public String getActiviAddress() {
		return activiAddress;
	}

	public void setActiviAddress(String activiAddress) {
		this.activiAddress = activiAddress;
	}

	public String getActistartTime() {
		return actistartTime;
	}

	public void setActistartTime(String actistartTime) {
		this.actistartTime = actistartTime;
	}

	public String getActiendTime() {
		return actiendTime;
	}

	public void setActiendTime(String actiendTime) {
		this.actiendTime = actiendTime;
	}

	public String getActiviJoinMan() {
		return activiJoinMan;
	}

	public void setActiviJoinMan(String activiJoinMan) {
		this.activiJoinMan = activiJoinMan;
	}

	public String getActiviState() {
		return activiState;
	}

	public void setActiviState(String activiState) {
		this.activiState = activiState;
	}

	public String getActivityState() {
		return activityState;
	}

	public void setActivityState(String activityState) {
		this.activityState = activityState;
	}

	/**
	 * May return null when the key was absent, so compare with "Y".equals(getIsJoin()) rather than
	 * calling equals on the result.
	 */
	public String getIsJoin() {
		return isJoin;
	}

	public void setIsJoin(String isJoin) {
		this.isJoin = isJoin;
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

	public Group<SnsItem> getSnsDscsItem() {
		return snsDscsItem;
	}

	public void setSnsDscsItem(Group<SnsItem> snsDscsItem) {
		this.snsDscsItem = snsDscsItem;
	}

	public Group<SnsFileItem> getSnsItemFiles() {
		return snsItemFiles;
	}

	public void setSnsItemFiles(Group<SnsFileItem> snsItemFiles) {
		this.snsItemFiles = snsItemFiles;
	}

	public Group<SnsPraise> getSnsPraise() {
		return snsPraise;
	}

	public void setSnsPraise(Group<SnsPraise> snsPraise) {
		this.snsPraise = snsPraise;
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
