/*
 * Data model for a reception requisition: a Requisition subtype holding visitor, companion and
 * time details as plain strings. Jackson fills it through the setters and skips any JSON property
 * the class does not declare. getSummary turns a subset of the fields into display text using
 * helpers inherited from Requisition.
 */
package com.fenlario.activity.requisition.model;

import android.content.Context;

import com.tarena.car.R;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequisitionReception extends Requisition {
	
	/**
	 * Stored and exposed like the other fields, but getSummary does not use it; the same holds for
	 * the city, district, province and reception date fields.
	 */
	int id;
	/**
	 * Kept as a single string, not a collection, so whatever list format the JSON carries is
	 * passed through unchanged.
	 */
	String accompanisList;
	String endTime;
	String receptionDate;
	String startTime;
	String vistorsCity;
	/**
	 * A string rather than a number, so any text the server sends is shown as-is and never parsed.
	 */
	String vistorsCount;
	String vistorsDetail;
	String vistorsDistrict;
	String vistorsList;
	String vistorsObjective;
	String vistorsProvince;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getAccompanisList() {
		return accompanisList;
	}
	public void setAccompanisList(String accompanisList) {
		this.accompanisList = accompanisList;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getReceptionDate() {
		return receptionDate;
	}
	public void setReceptionDate(String receptionDate) {
		this.receptionDate = receptionDate;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getVistorsCity() {
		return vistorsCity;
	}
	public void setVistorsCity(String vistorsCity) {
		this.vistorsCity = vistorsCity;
	}
	public String getVistorsCount() {
		return vistorsCount;
	}
	public void setVistorsCount(String vistorsCount) {
		this.vistorsCount = vistorsCount;
	}
	public String getVistorsDetail() {
		return vistorsDetail;
	}
	public void setVistorsDetail(String vistorsDetail) {
		this.vistorsDetail = vistorsDetail;
	}
	public String getVistorsDistrict() {
		return vistorsDistrict;
	}
	public void setVistorsDistrict(String vistorsDistrict) {
		this.vistorsDistrict = vistorsDistrict;
	}
	public String getVistorsList() {
		return vistorsList;
	}
	public void setVistorsList(String vistorsList) {
		this.vistorsList = vistorsList;
	}
	public String getVistorsObjective() {
		return vistorsObjective;
	}
	public void setVistorsObjective(String vistorsObjective) {
		this.vistorsObjective = vistorsObjective;
	}
	public String getVistorsProvince() {
		return vistorsProvince;
	}
	public void setVistorsProvince(String vistorsProvince) {
		this.vistorsProvince = vistorsProvince;
	}
	@Override
	public String getSummary(Context context) {
		// Items are appended in a fixed order: objective, visitor count, accompanying list,
		// visitor detail, visitor list, then the time period; reorder these calls to change the
		// summary layout.
		StringBuffer data = new StringBuffer();
		addItem(context, data, R.string.reception_vistors_objective, vistorsObjective);
		addItem(context, data, R.string.reception_vistors_count, vistorsCount);
		addItem(context, data, R.string.reception_accompanis_list, accompanisList);
		addItem(context, data, R.string.reception_vistors_detail, vistorsDetail);
		addItem(context, data, R.string.reception_vistors_list, vistorsList);
		// The start and end times are merged into one period value first, so the summary shows a
		// single time-range line instead of two separate time items.
		String period = getPeriod(context, startTime, endTime);		//时间段
		addItem(context, data, R.string.reception_start_end_time, period);
		return data.toString();
	}

}
