/*
 * Holds one library document as bound from JSON: its text fields, category names, creator,
 * creation time, picture addresses, whether the current user collected it, and its attachments
 * split into an image group and a file group. Unknown JSON keys are skipped and every value is set
 * through a setter. No method here derives one field from another.
 */
package com.fenlario.activity.topic.knowledge.model;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A document of the library.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Library implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String summary;
	private String keyword;
	/**
	 * Category and parent category arrive as names only, not as Category objects or ids, so this
	 * class cannot link back into a category tree.
	 */
	private String categoryName;
	private String parentCategoryName;
	/**
	 * createPerson and creatorName are two independent strings, and nothing here keeps them
	 * consistent.
	 */
	private String createPerson;
	private String creatorName;
	/**
	 * The creation time stays as text, exactly as the server sent it.
	 */
	private String createTime;
	private String photoUrl;
	/**
	 * This is a primitive, so it reads as false when the JSON leaves it out. Jackson finds it
	 * through isIfCollectByMe and setIfCollectByMe under the property name ifCollectByMe.
	 */
	private boolean ifCollectByMe;
	/**
	 * Images and other files arrive in two separate groups, and either may be null when it is
	 * absent from the JSON.
	 */
	private Group<SnsFileItem> attachmentImageList;
	private Group<SnsFileItem> attachmentFileList;
	/**
	 * The thumbnail and original picture are separate address strings, independent of photoUrl.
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getParentCategoryName() {
		return parentCategoryName;
	}

	public void setParentCategoryName(String parentCategoryName) {
		this.parentCategoryName = parentCategoryName;
	}

	public String getCreatePerson() {
		return createPerson;
	}

	public void setCreatePerson(String createPerson) {
		this.createPerson = createPerson;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public boolean isIfCollectByMe() {
		return ifCollectByMe;
	}

	public void setIfCollectByMe(boolean ifCollectByMe) {
		this.ifCollectByMe = ifCollectByMe;
	}

	public Group<SnsFileItem> getAttachmentImageList() {
		return attachmentImageList;
	}

	public void setAttachmentImageList(Group<SnsFileItem> attachmentImageList) {
		this.attachmentImageList = attachmentImageList;
	}

	public Group<SnsFileItem> getAttachmentFileList() {
		return attachmentFileList;
	}

	public void setAttachmentFileList(Group<SnsFileItem> attachmentFileList) {
		this.attachmentFileList = attachmentFileList;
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
