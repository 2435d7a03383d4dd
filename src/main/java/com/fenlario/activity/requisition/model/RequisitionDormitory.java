/*
 * Jackson-mapped dormitory requisition whose getSummary emits type, person count, flattened
 * furniture items, reason and inDate in that order, one line each, skipping blank text values
 * through the resource-id addItem.
 */
package com.fenlario.activity.requisition.model;

import android.content.Context;

import com.fenlario.common.entity.MaterialItem;
import com.tarena.car.R;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequisitionDormitory extends Requisition {
	int id;
	String dormitoryType;
	int personsCount;
	String reason;
	String inDate;
	List<MaterialItem> customList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDormitoryType() {
		return dormitoryType;
	}

	public void setDormitoryType(String dormitoryType) {
		this.dormitoryType = dormitoryType;
	}

	public int getPersonsCount() {
		return personsCount;
	}

	public void setPersonsCount(int personsCount) {
		this.personsCount = personsCount;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getInDate() {
		return inDate;
	}

	public void setInDate(String inDate) {
		this.inDate = inDate;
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
		addItem(context, data, R.string.dormitory_type, dormitoryType);
		// personsCount + "" is never blank, so this line always appears, showing "0" when the
		// count was never set.
		addItem(context, data, R.string.dormitory_persons_count, personsCount
				+ "");
		// customList is flattened with the base helper; for a null or empty list the result is ""
		// and the furniture line is omitted, while two items give two entries, each ending in ';'.
		String furniture = getSummary(context, customList);
		addItem(context, data, R.string.dormitory_furniture, furniture);
		addItem(context, data, R.string.dormitory_reason, reason);
		addItem(context, data, R.string.dormitory_in_date, inDate);
		return data.toString();
	}
}
