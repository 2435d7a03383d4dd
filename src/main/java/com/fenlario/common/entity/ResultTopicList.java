/*
 * Wraps a share list reply as a java.util.List of TopicEntity read from the JSON key
 * snsDiscussionList; unlike ResultInfo it does not implement SnsType.
 */
package com.fenlario.common.entity;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 分享列表实体
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultTopicList implements Serializable {

	private static final long serialVersionUID = 1L;
	@JsonProperty("snsDiscussionList")
	List<TopicEntity> snsDiscussionList;

	public List<TopicEntity> getSnsDiscussionList() {
		return snsDiscussionList;
	}

	public void setSnsDiscussionList(List<TopicEntity> snsDiscussionList) {
		this.snsDiscussionList = snsDiscussionList;
	}

}
