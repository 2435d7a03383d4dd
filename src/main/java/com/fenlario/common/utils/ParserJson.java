/*
 * Turns JSON array text from the server into lists of OrderInfo or CarPlanInfo records, with one
 * static method per kind of list. Each method re-decodes the string and parses it as a JSONArray.
 * It then copies named string fields from each object into a new record and builds display strings
 * with SubStr and DateFormate. The methods share no state, so they can be called in any order. A
 * JSONException ends the loop: the caller gets null when the array itself cannot be parsed, and
 * otherwise the records built before the failing element.
 */
package com.fenlario.common.utils;

import android.text.TextUtils;
import android.util.Log;

import com.fenlario.common.entity.CarPlanInfo;
import com.fenlario.common.entity.OrderInfo;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserJson {

	/**
	 * Builds a plain order list. All ten keys read below are required, since getString throws on a
	 * missing key and the catch then ends the whole parse. The driver key here is spelled
	 * drivername, unlike driver_name in the other methods.
	 */
	public static ArrayList<OrderInfo> parserJson(String json) {
		ArrayList<OrderInfo> gList = null;
		try {
			// The string is turned into bytes in the platform default charset and decoded again as
			// UTF-8. A null json throws NullPointerException here, and neither catch handles it.
			json = new String(json.getBytes(), "UTF-8");
			JSONArray jsonOrderInfo = new JSONArray(json);

			gList = new ArrayList<OrderInfo>();
			OrderInfo orderinfo = null;
			JSONObject obj = null;
			// With three elements where the second lacks order_type, the JSONException leaves
			// gList holding only the first record.
			for (int i = 0; i < jsonOrderInfo.length(); i++) {
				orderinfo = new OrderInfo();
				obj = jsonOrderInfo.getJSONObject(i);

				orderinfo.order_id = obj.getString("order_id");
				orderinfo.order_begin_time = obj.getString("order_begin_time");
                // Begin and end times are cut without an emptiness check, so
                // SubStr.subOrderInfoTime receives whatever string the server sent, including an
                // empty one.
                orderinfo.begin_time = SubStr.subOrderInfoTime(orderinfo.order_begin_time);
				orderinfo.order_end_time = obj.getString("order_end_time");
                orderinfo.end_time = SubStr.subOrderInfoTime(orderinfo.order_end_time);
                orderinfo.time = orderinfo.begin_time+"-"+orderinfo.end_time;
				orderinfo.order_area = obj.getString("order_area");
				orderinfo.order_cause = obj.getString("order_cause");
				orderinfo.order_num = obj.getString("order_num");
				orderinfo.order_type = obj.getString("order_type");

				orderinfo.userfullname = obj.getString("userfullname");
				orderinfo.userdepartments = obj.getString("userdepartments");
				orderinfo.driver_name = obj.getString("drivername");
				gList.add(orderinfo);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gList;
	}

	/**
	 * Builds car plan entries. Every key read below is required, but an empty begin or end time is
	 * tolerated.
	 */
	public static ArrayList<CarPlanInfo> parserPlanJson(String json) {
		ArrayList<CarPlanInfo> gList = null;
		try {
			json = new String(json.getBytes(), "UTF-8");
			JSONArray jsonCarplan = new JSONArray(json);

			gList = new ArrayList<CarPlanInfo>();
			CarPlanInfo carplan = null;
			JSONObject obj = null;
			for (int i = 0; i < jsonCarplan.length(); i++) {
				carplan = new CarPlanInfo();
				obj = jsonCarplan.getJSONObject(i);

				carplan.car_id = obj.getString("car_id");
				carplan.car_name = obj.getString("car_name");
				carplan.car_type = obj.getString("car_type");
				carplan.car_color = obj.getString("car_color");
				carplan.car_img = obj.getString("car_img");
				carplan.car_part = obj.getString("car_part");
				carplan.car_num = obj.getString("car_num");
				carplan.driver_name = obj.getString("driver_name");
				carplan.order_area = obj.getString("order_area");
				carplan.order_begin_time = obj.getString("order_begin_time");
				// begin_time and time are set only when the start string is non-empty. Otherwise
				// they keep the value a new CarPlanInfo starts with, and date below is built from
				// that value.
				if (!TextUtils.isEmpty(carplan.order_begin_time)) {
					carplan.begin_time = SubStr
							.subOrderInfoTime(carplan.order_begin_time);
					carplan.time = DateFormate.formate1(SubStr
							.subDate(carplan.order_begin_time));
				}
				carplan.order_end_time = obj.getString("order_end_time");
				if (!TextUtils.isEmpty(carplan.order_end_time)) {
					carplan.end_time = SubStr
							.subOrderInfoTime(carplan.order_end_time);
				}
				// Joins the formatted day, start and end as "<day> <begin>-<end>", so date is
				// complete only when both times were present.
				carplan.date = carplan.time + " " + carplan.begin_time + "-"
						+ carplan.end_time;
				carplan.order_is_carpool = obj.getString("order_is_carpool");

				carplan.tabletype = obj.getString("tabletype");
				carplan.userfullname = obj.getString("userfullname");
				gList.add(carplan);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gList;
	}

	/**
	 * Builds driver task lists. A null tag throws NullPointerException at the equals call below,
	 * and the catches do not handle it.
	 */
	public static ArrayList<OrderInfo> parserDriverTask(String json, String tag) {
		ArrayList<OrderInfo> tList = null;
		try {
			json = new String(json.getBytes(), "UTF-8");
			JSONArray jsonTask = new JSONArray(json);

			tList = new ArrayList<OrderInfo>();
			OrderInfo task = null;
			JSONObject obj = null;
			for (int i = 0; i < jsonTask.length(); i++) {
				task = new OrderInfo();
				obj = jsonTask.getJSONObject(i);

				task.order_id = obj.getString("order_id");
				task.car_name = obj.getString("car_name");

				// car_type is read, and so required, only when tag is exactly "task". For any
				// other tag the key may be absent.
				if (tag.equals("task")) {
					task.car_type = obj.getString("car_type");
				}

				task.order_cause = obj.getString("order_cause");
				task.order_type = obj.getString("order_type");
				task.order_num = obj.getString("order_num");
				task.driver_name = obj.getString("driver_name");
				task.order_area = obj.getString("order_area");

				task.order_begin_time = obj.getString("order_begin_time");
				if (!TextUtils.isEmpty(task.order_begin_time)) {
					task.begin_time = SubStr
							.subOrderInfoTime(task.order_begin_time);
					// tempdate is the formate1 rendering of the start's date part, and the parse
					// below expects it in the yyyy年MM月dd日 pattern. date1 is that day rendered
					// again by DateFormate.formater from its epoch milliseconds.
					task.tempdate = DateFormate.formate1(SubStr
							.subDate(task.order_begin_time));
					// A new SimpleDateFormat is created for each element and uses the device's
					// default locale and time zone.
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
					try {
						java.util.Date date1 = sdf1.parse(task.tempdate);
						task.date1 = DateFormate.formater(date1.getTime());
					} catch (ParseException e) {
						// A ParseException is caught per element, so a badly formatted day leaves
						// date1 unset and the loop carries on, unlike a JSONException.
						e.printStackTrace();
					}
				}
				task.order_end_time = obj.getString("order_end_time");
				if (!TextUtils.isEmpty(task.order_end_time)) {
					task.end_time = SubStr
							.subOrderInfoTime(task.order_end_time);
				}
				// time and date are built even when a time was empty, from whatever begin_time,
				// end_time and tempdate then hold.
				task.time = task.begin_time + "-" + task.end_time;
				task.date = task.tempdate + " " + task.begin_time + "-"
						+ task.end_time;
				task.userfullname = obj.getString("userfullname");
				task.userdepartments = obj.getString("userdepartments");
				tList.add(task);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Logs the record count, or 0 when parsing failed before the list was created.
		Log.i("info", String.valueOf(tList == null ? 0 : tList.size()));
		return tList;
	}

	/**
	 * Builds dispatch orders with the same fields and derivations as parserDriverTask, minus
	 * car_type, plus date2, order_user_id and order_mark.
	 */
	public static ArrayList<OrderInfo> parserDispatchOrder(String json) {
		ArrayList<OrderInfo> oList = null;
		try {
			json = new String(json.getBytes(), "UTF-8");
			JSONArray jsonOrder = new JSONArray(json);

			oList = new ArrayList<OrderInfo>();
			OrderInfo order = null;
			JSONObject obj = null;
			for (int i = 0; i < jsonOrder.length(); i++) {
				order = new OrderInfo();
				obj = jsonOrder.getJSONObject(i);

				order.order_id = obj.getString("order_id");
				order.car_name = obj.getString("car_name");
				order.order_cause = obj.getString("order_cause");
				order.order_type = obj.getString("order_type");
				order.order_num = obj.getString("order_num");
				order.driver_name = obj.getString("driver_name");
				order.order_area = obj.getString("order_area");

				order.order_begin_time = obj.getString("order_begin_time");
				if (!TextUtils.isEmpty(order.order_begin_time)) {
					order.begin_time = SubStr
							.subOrderInfoTime(order.order_begin_time);
					// date2 keeps the raw date part from SubStr.subDate, before formate1 reformats
					// it into tempdate.
					order.date2 = SubStr.subDate(order.order_begin_time);
					order.tempdate = DateFormate.formate1(SubStr
							.subDate(order.order_begin_time));
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
					try {
						java.util.Date date1 = sdf1.parse(order.tempdate);
						order.date1 = DateFormate.formater(date1.getTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

				order.order_end_time = obj.getString("order_end_time");
				if (!TextUtils.isEmpty(order.order_end_time)) {
					order.end_time = SubStr
							.subOrderInfoTime(order.order_end_time);
				}
				order.time = order.begin_time + "-" + order.end_time;
				order.date = order.tempdate + " " + order.begin_time + "-"
						+ order.end_time;
				order.userfullname = obj.getString("userfullname");
				order.userdepartments = obj.getString("userdepartments");
				// getString throws JSONException for an absent key, so order_user_id and
				// order_mark are required like the other keys.
				if (obj.getString("order_user_id") != null) {
					order.order_user_id = obj.getString("order_user_id");
				}
				if (obj.getString("order_mark") != null) {
					order.order_mark = obj.getString("order_mark");
				}

				oList.add(order);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Logs the record count, or 0 when the array could not be parsed.
		Log.i("info", String.valueOf(oList == null ? 0 : oList.size()));
		return oList;
	}

	/**
	 * Builds carpool orders. The start time is cut and parsed with no emptiness check, so
	 * order_begin_time must hold a usable value. The user id is read from the key user_id rather
	 * than order_user_id.
	 */
	public static ArrayList<OrderInfo> parserCarpool(String json) {
		ArrayList<OrderInfo> oList = null;
		try {
			json = new String(json.getBytes(), "UTF-8");
			JSONArray jsonOrder = new JSONArray(json);

			oList = new ArrayList<OrderInfo>();
			OrderInfo order = null;
			JSONObject obj = null;
			for (int i = 0; i < jsonOrder.length(); i++) {
				order = new OrderInfo();
				obj = jsonOrder.getJSONObject(i);

				order.order_id = obj.getString("order_id");
				order.car_name = obj.getString("car_name");
				order.order_cause = obj.getString("order_cause");
				order.order_num = obj.getString("order_num");
				order.driver_name = obj.getString("driver_name");
				order.order_area = obj.getString("order_area");
				order.car_num = obj.getString("car_num");

				order.order_begin_time = obj.getString("order_begin_time");
				order.begin_time = SubStr
						.subOrderInfoTime(order.order_begin_time);
				order.date2 = SubStr.subDate(order.order_begin_time);
				order.tempdate = DateFormate.formate1(SubStr
						.subDate(order.order_begin_time));
				// If tempdate does not match yyyy年MM月dd日, the exception is printed and date1 stays
				// unset, but the record is still added.
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
				try {
					java.util.Date date1 = sdf1.parse(order.tempdate);
					order.date1 = DateFormate.formater(date1.getTime());
				} catch (ParseException e2) {
					e2.printStackTrace();
				}

				order.order_end_time = obj.getString("order_end_time");
				if (!TextUtils.isEmpty(order.order_end_time)) {
					order.end_time = SubStr
							.subOrderInfoTime(order.order_end_time);
				}

				order.time = order.begin_time + "-" + order.end_time;
				// Unlike the other order methods, date here is built from date1, the formater
				// output, instead of tempdate.
				order.date = order.date1 + " " + order.begin_time + "-"
						+ order.end_time;
				order.userfullname = obj.getString("userfullname");

				order.order_user_id = obj.getString("user_id");
				order.order_mark = obj.getString("order_mark");
				order.car_id = obj.getString("car_id");
				order.order_carpool_num = obj.getString("order_carpool_num");
				order.user_phone = obj.getString("user_phone");

				oList.add(order);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return oList;
	}
}
