/*
 * Holds five lists of knowledge-library data for one response: library entries, FAQ items,
 * details, counts and third-level details. Each list has a plain getter and setter. Jackson skips
 * unknown JSON fields when it fills this class, and the class is Serializable so it can travel in
 * a Bundle or through Java serialization.
 */
package com.fenlario.activity.topic.knowledge.model;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CaseModel implements Serializable {

	private static final long serialVersionUID = 8271732548919291390L;
	/**
	 * None of these lists is created here, so each getter returns null until the matching setter
	 * runs.
	 */
	private List<Library1> libraryList;
	private List<Know> faqList;
	private List<LibraryDetail> particularsList;
	private List<LibraryCount> librarySecondList;
	private List<ThirdlyParticulars> thirdlyParticularsList;

	public List<Library1> getLibraryList() {
		return libraryList;
	}

	public void setLibraryList(List<Library1> libraryList) {
		this.libraryList = libraryList;
	}

	public List<Know> getFaqList() {
		return faqList;
	}

	public void setFaqList(List<Know> faqList) {
		this.faqList = faqList;
	}

	public List<LibraryDetail> getParticularsList() {
		return particularsList;
	}

	public void setParticularsList(List<LibraryDetail> particularsList) {
		this.particularsList = particularsList;
	}

	public List<LibraryCount> getLibrarySecondList() {
		return librarySecondList;
	}

	public void setLibrarySecondList(List<LibraryCount> librarySecondList) {
		this.librarySecondList = librarySecondList;
	}

	public List<ThirdlyParticulars> getThirdlyParticularsList() {
		return thirdlyParticularsList;
	}

	public void setThirdlyParticularsList(
			List<ThirdlyParticulars> thirdlyParticularsList) {
		this.thirdlyParticularsList = thirdlyParticularsList;
	}

}
