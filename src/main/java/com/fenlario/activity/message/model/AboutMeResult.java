/*
 * Wraps the list of AboutMeEntity items that Jackson reads from one JSON response, skipping
 * unknown keys.
 */
package com.fenlario.activity.message.model;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AboutMeResult implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The list comes from the key mobileTaskToReadVoList. It stays null if the key is absent.
	 */
	@JsonProperty("mobileTaskToReadVoList")
	private Group<AboutMeEntity> aboutMelist;
		public Group<AboutMeEntity> getAboutMelist() {
		return aboutMelist;
	}
	public void setAboutMelist(Group<AboutMeEntity> aboutMelist) {
		this.aboutMelist = aboutMelist;
	}
}
