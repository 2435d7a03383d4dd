/*
 * Wraps a share list reply: the JSON key snsDiscussionMobileList fills resultInfo as a Group of
 * TopicEntity, and any other key is ignored.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 分享列表实体
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultInfo implements SnsType, Serializable {
	
	private static final long serialVersionUID = 1L;
	@JsonProperty("snsDiscussionMobileList")
    private Group<TopicEntity> resultInfo;

	public Group<TopicEntity> getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(Group<TopicEntity> resultInfo) {
		this.resultInfo = resultInfo;
	}
	

}
