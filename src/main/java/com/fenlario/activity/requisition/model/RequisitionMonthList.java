/*
 * Jackson-mapped container holding four RequisitionMaster groups read from lowercase JSON keys;
 * unknown properties are ignored, and any group absent from the JSON stays null.
 */
package com.fenlario.activity.requisition.model;

import com.fenlario.common.entity.Group;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequisitionMonthList implements Serializable {
	/**
	 * Fixed serial version; for Java serialization to succeed, the Group objects and their
	 * contents must be serializable too.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 待我审批的请示
	 */

	@JsonProperty("myauditlist")
	Group<RequisitionMaster> myAuditlist;
	/**
	 * 由我发起的请示
	 */

	@JsonProperty("mycreatelist")
	Group<RequisitionMaster> myCreatelist;
	/**
	 * 抄送给我的请示
	 */

	@JsonProperty("mycopylist")
	Group<RequisitionMaster> myCopylist;
	/**
	 * 我已做审批的请示
	 */
	@JsonProperty("myhasauditlist")
	Group<RequisitionMaster> myHasAuditlist;

	public Group<RequisitionMaster> getMyAuditlist() {
		return myAuditlist;
	}

	public void setMyAuditlist(Group<RequisitionMaster> myAuditlist) {
		this.myAuditlist = myAuditlist;
	}

	public Group<RequisitionMaster> getMyCreatelist() {
		return myCreatelist;
	}

	public void setMyCreatelist(Group<RequisitionMaster> myCreatelist) {
		this.myCreatelist = myCreatelist;
	}

	public Group<RequisitionMaster> getMyCopylist() {
		return myCopylist;
	}

	public void setMyCopylist(Group<RequisitionMaster> myCopylist) {
		this.myCopylist = myCopylist;
	}

	public Group<RequisitionMaster> getMyHasAuditlist() {
		return myHasAuditlist;
	}

	public void setMyHasAuditlist(Group<RequisitionMaster> myHasAuditlist) {
		this.myHasAuditlist = myHasAuditlist;
	}

}
