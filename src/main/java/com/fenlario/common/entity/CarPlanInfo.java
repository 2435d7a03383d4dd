/*
 * Holds one car plan as public string fields covering the car, driver, area, booked and actual
 * times, carpool flag and user.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A car plan, filled field by field by ParserJson.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarPlanInfo implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every value, including the times and the carpool flag, stays a string; any conversion is
	 * left to the code that reads it.
	 */
	public String car_id;
	public String car_name;
	public String car_type;
	public String car_color;
	public String car_img;
	public String car_part;
	public String car_num;
	public String driver_name;
	public String order_area;
	public String order_begin_time;
	public String begin_time;
	public String order_end_time;
	public String end_time;
	public String time;
	public String date;
	public String order_is_carpool;
	public String tabletype;
	public String userfullname;
}
