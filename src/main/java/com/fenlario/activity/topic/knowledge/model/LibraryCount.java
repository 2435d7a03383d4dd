package com.fenlario.activity.topic.knowledge.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A second-level library entry of CaseModel's librarySecondList; nothing reads its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LibraryCount implements Serializable {

	private static final long serialVersionUID = 1L;
}
