/*
 * Carries the details of one knowledge item from JSON: title, intro, author, release date, site,
 * version, photo address, attachments, and the members who praised or collected it. Its shape
 * mirrors Know, with intro in place of content and an extra version field; unknown keys are
 * skipped.
 */
package com.fenlario.activity.topic.knowledge.model;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ThirdlyParticulars implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * This is a boxed Long, unlike Know's primitive id, so a missing id stays null. Code that
	 * unboxes it then throws a NullPointerException.
	 */
	private Long id;
	private String title;
	private String intro;
	private String userName;
	/**
	 * Release date and version are plain text, and nothing here parses or compares them.
	 */
	private String releaseDate;
	private String site;
	private String version;
	private String photoUrl;
	private List<Accessory> accessoryList;
	private List<OnestopMember> praisePeople;
	/**
	 * Each list is null rather than empty when its key is absent from the JSON.
	 */
	private List<OnestopMember> collectPeople;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public List<Accessory> getAccessoryList() {
		return accessoryList;
	}

	public void setAccessoryList(List<Accessory> accessoryList) {
		this.accessoryList = accessoryList;
	}

	public List<OnestopMember> getPraisePeople() {
		return praisePeople;
	}

	public void setPraisePeople(List<OnestopMember> praisePeople) {
		this.praisePeople = praisePeople;
	}

	public List<OnestopMember> getCollectPeople() {
		return collectPeople;
	}

	public void setCollectPeople(List<OnestopMember> collectPeople) {
		this.collectPeople = collectPeople;
	}
}
