/*
 * Wraps the list of ScheduleMsgEntity items that Jackson reads from one JSON response, ignoring
 * unknown keys.
 */
package com.fenlario.activity.message.model;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ScheduleMsgResult implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * This uses the same key, mobileTaskToReadVoList, as AboutMeResult, so the element type
	 * depends only on which result class the response is parsed into.
	 */
	@JsonProperty("mobileTaskToReadVoList")
	private Group<ScheduleMsgEntity> scheduleMsgEntities;
	
	public Group<ScheduleMsgEntity> getScheduleMsgEntities() {
		return scheduleMsgEntities;
	}
	public void setScheduleMsgEntities(Group<ScheduleMsgEntity> scheduleMsgEntities) {
		this.scheduleMsgEntities = scheduleMsgEntities;
	}
}
