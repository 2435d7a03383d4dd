/*
 * Jackson-mapped material requisition; getSummary lists the flattened customList items, then
 * purpose and receive time, one line each, with blank values left out. Unknown JSON properties are
 * ignored.
 */
package com.fenlario.activity.requisition.model;

import android.content.Context;

import com.fenlario.common.entity.MaterialItem;
import com.tarena.car.R;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 
 * 物料申请
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequisitionMaterial extends Requisition {

	int id;
	/**
	 * materialType is mapped and exposed but never printed; the line under the material_type label
	 * comes from customList instead.
	 */
	int materialType;
	String purpose;
	String receiveTime;

	public String getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}

	/**
	 * Declared after the receiveTime accessors, but it is an ordinary bean property like the
	 * others; null leaves the material line out of the summary.
	 */
	List<MaterialItem> customList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMaterialType() {
		return materialType;
	}

	public void setMaterialType(int materialType) {
		this.materialType = materialType;
	}

	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	public List<MaterialItem> getCustomList() {
		return customList;
	}

	public void setCustomList(List<MaterialItem> customList) {
		this.customList = customList;
	}

	@Override
	public String getSummary(Context context) {
		StringBuffer data = new StringBuffer();
		addItem(context, data, R.string.material_type,
				getSummary(context, customList));
		addItem(context, data, R.string.material_purpose, purpose);
		addItem(context, data, R.string.material_receive_time, receiveTime);

		return data.toString();
	}

}
