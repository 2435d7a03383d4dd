/*
 * Holds one second-level library entry: id, title, two counts, fId and an untyped detail list. All
 * are bean properties that Jackson fills while skipping unknown fields.
 */
package com.fenlario.activity.topic.knowledge.model;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LisbrarySecond implements Serializable{

	private static final long serialVersionUID = -6455347892147531224L;
	private int id;
	private String twoTitle;
	private int count;
	private int fId;
	private int quantity;
	/**
	 * Elements are typed Object, so Jackson fills them with its default types for JSON values,
	 * such as maps for objects. Unlike the lists in Library1, this one starts null.
	 */
	private List<Object> particularsList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTwoTitle() {
		return twoTitle;
	}

	public void setTwoTitle(String twoTitle) {
		this.twoTitle = twoTitle;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getfId() {
		return fId;
	}

	public void setfId(int fId) {
		this.fId = fId;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public List<Object> getParticularsList() {
		return particularsList;
	}

	public void setParticularsList(List<Object> particularsList) {
		this.particularsList = particularsList;
	}

}
