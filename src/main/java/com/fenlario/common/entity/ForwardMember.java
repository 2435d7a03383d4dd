/*
 * Holds one forward record of a schedule entry as read from JSON, kept in paired getters and
 * setters that hold no logic. Unknown JSON keys are skipped by the class annotation, so extra
 * server fields do not break parsing.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 日程转发人（实体类）
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ForwardMember implements SnsType, Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String fwdId; // 日程表sns_dscs的日程id
	/**
	 * Kept as an int, so a JSON reply without this key leaves it at 0.
	 */
	private int isDel;
	private String atMbrId; // 被转发人员id
	private String atMbrName; // 被转发人员名称
	private String mbrId;
	private String saveOperation;
	private String dscs_ID;// 解密出来的日程id

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFwdId() {
		return fwdId;
	}

	public void setFwdId(String fwdId) {
		this.fwdId = fwdId;
	}

	public int getIsDel() {
		return isDel;
	}

	public void setIsDel(int isDel) {
		this.isDel = isDel;
	}

	public String getMbrId() {
		return mbrId;
	}

	public void setMbrId(String mbrId) {
		this.mbrId = mbrId;
	}

	public String getAtMbrName() {
		return atMbrName;
	}

	public void setAtMbrName(String atMbrName) {
		this.atMbrName = atMbrName;
	}

	public String getAtMbrId() {
		return atMbrId;
	}

	public void setAtMbrId(String atMbrId) {
		this.atMbrId = atMbrId;
	}

	public String getSaveOperation() {
		return saveOperation;
	}

	public void setSaveOperation(String saveOperation) {
		this.saveOperation = saveOperation;
	}

	/**
	 * Jackson binds this pair under the property name dscs_ID, which it takes from the accessor
	 * names, and it stays apart from fwdId.
	 */
	public String getDscs_ID() {
		return dscs_ID;
	}

	public void setDscs_ID(String dscs_ID) {
		this.dscs_ID = dscs_ID;
	}

}
