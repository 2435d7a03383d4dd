/*
 * Carries a group of Library entries and the matching page data from one response. Jackson fills
 * both fields through the setters and skips unknown fields.
 */
package com.fenlario.activity.topic.knowledge.model;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LibraryResult implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Both fields stay null until set, so a response that lacks either one leaves it null.
	 */
	private Group<Library> docLibraryList;
	private LibraryPageResult docLibraryPage;

	public Group<Library> getDocLibraryList() {
		return docLibraryList;
	}

	public void setDocLibraryList(Group<Library> docLibraryList) {
		this.docLibraryList = docLibraryList;
	}

	public LibraryPageResult getDocLibraryPage() {
		return docLibraryPage;
	}

	public void setDocLibraryPage(LibraryPageResult docLibraryPage) {
		this.docLibraryPage = docLibraryPage;
	}

}
