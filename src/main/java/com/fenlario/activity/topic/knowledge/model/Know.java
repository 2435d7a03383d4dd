/*
 * Carries one knowledge entry read from JSON: its title, text, author, date and site, a photo
 * address, attachments, and the members who praised or collected it. Unknown JSON keys are
 * ignored, and every field is filled only through its setter.
 */
package com.fenlario.activity.topic.knowledge.model;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Know implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * This is a primitive long, so an entry whose JSON has no id reads as 0 rather than null.
	 */
	private long id;
	private String title;
	private String content;
	private String userName;
	/**
	 * The date stays as the server's text; nothing here parses it or checks its format.
	 */
	private String date;
	private String site;
	private String photoUrl;
	private List<Accessory> accessoryList;
	/**
	 * Praise and collect members are separate lists of the same type, and either is null when the
	 * JSON leaves it out.
	 */
	private List<OnestopMember> praisePeople;
	private List<OnestopMember> collectPeople;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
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
