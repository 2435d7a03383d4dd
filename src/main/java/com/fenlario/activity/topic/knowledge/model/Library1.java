/*
 * Holds one top-level library entry: id, sCid, a title, two counts, a user id and two lists of
 * LisbrarySecond entries. All are plain bean properties that Jackson fills through the setters,
 * skipping unknown fields.
 */
package com.fenlario.activity.topic.knowledge.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Library1 implements Serializable {
	private static final long serialVersionUID = 1413662336814594333L;
	private int id;
	private int sCid;
	private String oneTitle;
	/**
	 * Both LisbrarySecond lists start empty, so their getters return a list rather than null
	 * unless a setter is given null. A response that omits either field keeps the empty list.
	 */
	private List<LisbrarySecond> librarySecond = new ArrayList<LisbrarySecond>();
	private int count;
	private int userId;
	private List<LisbrarySecond> newUploadList = new ArrayList<LisbrarySecond>();
	private int sancount;



	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOneTitle() {
		return oneTitle;
	}

	public void setOneTitle(String oneTitle) {
		this.oneTitle = oneTitle;
	}

	public List<LisbrarySecond> getLibrarySecond() {
		return librarySecond;
	}

	public void setLibrarySecond(List<LisbrarySecond> librarySecond) {
		this.librarySecond = librarySecond;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getsCid() {
		return sCid;
	}

	public void setsCid(int sCid) {
		this.sCid = sCid;
	}

	public List<LisbrarySecond> getNewUploadList() {
		return newUploadList;
	}

	public void setNewUploadList(List<LisbrarySecond> newUploadList) {
		this.newUploadList = newUploadList;
	}

	public int getSancount() {
		return sancount;
	}

	public void setSancount(int sancount) {
		this.sancount = sancount;
	}

}
