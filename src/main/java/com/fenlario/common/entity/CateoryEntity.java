/*
 * Binds a JSON response holding the list of question categories into a Group, which is an
 * ArrayList, and ignores other keys.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The answer of getQuestionType: the question categories.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CateoryEntity implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This is null when the response has no such list.
	 */
	private Group<Category> questionCategoryList;

	public Group<Category> getQuestionCategoryList() {
		return questionCategoryList;
	}

	public void setQuestionCategoryList(Group<Category> questionCategoryList) {
		this.questionCategoryList = questionCategoryList;
	}
}
