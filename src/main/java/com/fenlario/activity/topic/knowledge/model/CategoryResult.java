/*
 * Wraps a Group of Category under docCategory for Jackson, which skips unknown fields. It also
 * declares SnsType and Serializable, and docCategory stays null until set.
 */
package com.fenlario.activity.topic.knowledge.model;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoryResult implements SnsType,Serializable {
	private static final long serialVersionUID = -8227290861128946849L;
	private Group<Category> docCategory;

	public Group<Category> getDocCategory() {
		return docCategory;
	}

	public void setDocCategory(Group<Category> docCategory) {
		this.docCategory = docCategory;
	}

}
