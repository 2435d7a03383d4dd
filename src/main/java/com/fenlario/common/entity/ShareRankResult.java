/*
 * Wraps a ranking reply: the JSON key orderinfo fills shareRankList as a Group of RankEntity, and
 * other keys in the reply are ignored.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 排行榜实体
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareRankResult implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;
	@JsonProperty("orderinfo")
	private Group<RankEntity> shareRankList;

	public Group<RankEntity> getShareRankList() {
		return shareRankList;
	}

	public void setShareRankList(Group<RankEntity> shareRankList) {
		this.shareRankList = shareRankList;
	}

}
