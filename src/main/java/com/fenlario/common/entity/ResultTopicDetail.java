/*
 * Wraps a topic detail reply. It holds one TopicEntity read from the JSON key snsDiscussion and
 * ignores all other keys.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultTopicDetail implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;
	private TopicEntity snsDiscussion;

	public TopicEntity getSnsDiscussion() {
		return snsDiscussion;
	}

	public void setSnsDiscussion(TopicEntity snsDiscussion) {
		this.snsDiscussion = snsDiscussion;
	}

}
