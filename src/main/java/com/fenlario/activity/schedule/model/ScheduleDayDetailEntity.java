/*
 * Extends the list-item schedule entry with repeat and remind settings, both kept as strings, and
 * inherits the parent's fields, Serializable and SnsType.
 */
package com.fenlario.activity.schedule.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 日程详情：列表项的内容加上重复和提醒设置
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScheduleDayDetailEntity extends ScheduleDayEntity {

	private static final long serialVersionUID = 1L;
	private String isRepeat;
	private String remind;

	public String getIsRepeat() {
		return isRepeat;
	}

	public void setIsRepeat(String isRepeat) {
		this.isRepeat = isRepeat;
	}

	public String getRemind() {
		return remind;
	}

	public void setRemind(String remind) {
		this.remind = remind;
	}
}
