/*
 * Wraps a notice list reply: the JSON key snsNoticeList fills resultInfo as a Group of
 * TopicEntity, and other keys are ignored.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NoticiInfo implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;
	@JsonProperty("snsNoticeList")
	private Group<TopicEntity> resultInfo;

	public Group<TopicEntity> getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(Group<TopicEntity> resultInfo) {
		this.resultInfo = resultInfo;
	}

}
