/*
 * Wraps the selectBoxVoList array of a JSON reply as a Group of HuoDongType entries and ignores
 * any other keys the reply carries.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HuoDongTypeResult implements SnsType, Serializable {
	private static final long serialVersionUID = 1L;
	private Group<HuoDongType> selectBoxVoList;

	public Group<HuoDongType> getSelectBoxVoList() {
		return selectBoxVoList;
	}

	public void setSelectBoxVoList(Group<HuoDongType> selectBoxVoList) {
		this.selectBoxVoList = selectBoxVoList;
	}
}
