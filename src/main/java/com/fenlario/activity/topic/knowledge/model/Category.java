/*
 * Holds one library document category as bound from JSON, with child categories nested in the same
 * type, so a response can form a tree of any depth. JSON keys with no matching property are
 * skipped instead of causing an error.
 */
package com.fenlario.activity.topic.knowledge.model;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A document category of the library, with its sub-categories.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Category implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String categoryName;
	private String parentId;
	/**
	 * Children are Category objects again. Nothing here checks that a child's parentId matches
	 * this id.
	 */
	private Group<Category> subDocCategoryList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public Group<Category> getSubDocCategoryList() {
		return subDocCategoryList;
	}

	public void setSubDocCategoryList(Group<Category> subDocCategoryList) {
		this.subDocCategoryList = subDocCategoryList;
	}

}
