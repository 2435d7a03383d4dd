/*
 * Binds one approval record from JSON on top of Requisition's fields and builds a text summary of
 * it. getSummary collects the node, operation, suggestion and finish time through the inherited
 * addItem, each labelled by a string resource, then cuts the text from the final line break
 * onward. Image and file attachments arrive as two separate lists of SnsFileItem.
 */
package com.fenlario.common.entity;

import android.content.Context;

import com.fenlario.activity.requisition.model.Requisition;
import com.tarena.car.R;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 审批记录：一次审批操作的操作人、节点、操作、意见、时间及附件
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HistoryTask extends Requisition implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * operator and operatorName are bound separately, and nothing here derives one from the other.
	 */
	private String operator;
	private String operatorName;
	private String operatorPhotoUrl;
	private String displayName;
	private String operateName;
	private String approveSuggestion;
	/**
	 * The finish time is kept as text, and getSummary passes it on without parsing.
	 */
	private String finishTime;
	private List<SnsFileItem> snsItemImage;
	private List<SnsFileItem> snsItemFiles;

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public String getOperatorPhotoUrl() {
		return operatorPhotoUrl;
	}

	public void setOperatorPhotoUrl(String operatorPhotoUrl) {
		this.operatorPhotoUrl = operatorPhotoUrl;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getOperateName() {
		return operateName;
	}

	public void setOperateName(String operateName) {
		this.operateName = operateName;
	}

	public String getApproveSuggestion() {
		return approveSuggestion;
	}

	public void setApproveSuggestion(String approveSuggestion) {
		this.approveSuggestion = approveSuggestion;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public List<SnsFileItem> getSnsItemImage() {
		return snsItemImage;
	}

	public void setSnsItemImage(List<SnsFileItem> snsItemImage) {
		this.snsItemImage = snsItemImage;
	}

	public List<SnsFileItem> getSnsItemFiles() {
		return snsItemFiles;
	}

	public void setSnsItemFiles(List<SnsFileItem> snsItemFiles) {
		this.snsItemFiles = snsItemFiles;
	}

	/**
	 * One "tag: value" line each for the node, the operation, the suggestion and the time; empty
	 * values are left out.
	 */
	@Override
	public String getSummary(Context context) {
		StringBuffer data = new StringBuffer();
		// The order of these calls sets the line order of the summary: node, operation,
		// suggestion, then time.
		addItem(context, data, R.string.requisition_record_node, displayName);
		addItem(context, data, R.string.requisition_record_operate, operateName);
		addItem(context, data, R.string.requisition_record_suggestion, approveSuggestion);
		addItem(context, data, R.string.requisition_record_time, finishTime);
		// This deletes everything from the last line break to the end. For a buffer "Node:
		// A\nTime: B\n" the result is "Node: A\nTime: B"; a buffer with no break at all is
		// returned whole.
		int lastBreak = data.lastIndexOf("\n");
		if (lastBreak >= 0)
			data.delete(lastBreak, data.length());
		return data.toString();
	}
}
