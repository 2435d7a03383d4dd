/*
 * Holds an order as public string fields with no accessors. Jackson detects public fields, so each
 * JSON key must match a field name exactly, underscores included. Fields the JSON leaves out stay
 * null.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A car order, filled field by field by ParserJson.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderInfo implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	public String order_id;
	public String order_begin_time;
	public String begin_time;
	public String order_end_time;
	public String end_time;
	/**
	 * No field here is parsed or cross-checked, so the times and dates remain raw strings.
	 */
	public String time;
	public String date;
	public String date1;
	public String date2;
	public String tempdate;
	public String order_area;
	public String order_cause;
	public String order_num;
	public String order_type;
	public String order_mark;
	public String order_user_id;
	public String order_carpool_num;
	public String userfullname;
	public String userdepartments;
	public String user_phone;
	public String driver_name;
	public String car_id;
	public String car_name;
	public String car_num;
	public String car_type;
}
