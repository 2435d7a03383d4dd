/*
 * Reads and writes typed values in one private SharedPreferences file, keyed by the string
 * constants declared here. Each setter opens the file, puts one value and commits. Each getter
 * returns the stored value, or the caller's default when the key is absent. Callers must read a
 * key with the same type it was written with.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PrefHelper {
	/**
	 * Name of the preferences file used by every method; changing it makes all previously saved
	 * values unreachable.
	 */
	private static final String PREF_NAME = "com.tianan.community";
	
	private PrefHelper(){}
	
	/**
	 * These are key names, not values, and some contain spaces, which SharedPreferences accepts.
	 * Changing a key's string loses the value saved under the old name.
	 */
	public static final String GUIDE_FLAG = "guide_flag";
	public static final String CURRENT_PHOTO_PATH = "currentPhotoPath";
	public static final String FLAG_CHANGE_COMPANY_OF_ME = "flag_change_me";
	public static final String FLAG_CHANGE_COMPANY_OF_CONTACT = "flag_change_contact";
	public static final String FLAG_CHANGE_COMPANY_OF_NOTICE = "flag_change_notice";
	public static final String FLAG_CHANGE_AVATAR = "flag_change_avatar";
	public static final String LIBRARY_LAST_CLICK_TIME = "library_last_click_time";
	public static final String SHARE_LAST_CLICK_TIME = "share_last_click_time";
	public static final String WORKBENCH_SKIN_TYPE = "skin type";
	public static final String USER_ID = "user id";
	public static final String CURRENT_MEMBER_INDEX = "current_member_index";
	public static final String IS_ADMIN = "is_admin";
	public static final String HUODONG_TYPE = "huodong_type";
	public static final String COMPANY_ID_STR_ARR = "company_id_str_arr";
	public static final String COMPANY_NAME_STR_ARR = "company_name_str_arr";
	public static final String USERGROUP_TYPE_STR_ARR = "usergroup_type_str_arr";
	public static final String TASK_TYPE_STR_ARR = "task_type_str_arr";
	public static final String ADDRESS_RENEW_TIME = "address renew time";
	public static final String ADDRESS_COMPANY = "address company";
	public static final String ACCESS_TOKEN = "access_token";
	public static final String REFRESH_TOKEN = "refresh_token";
	public static final String APP_ID = "app_id";
	public static final String CHANNEL_ID = "channel_id";
	public static final String PUSH_CODE = "push_code";
	public static final String USER_NAME = "username";
	public static final String USER_PASS = "userpwd";
	public static final String USER_FULL_NAME = "userfullname";
	public static final String READ_ATTACH_URL_NAME = "read_attach_url";
	public static final String UPLOAD_ATTACH_URL_NAME = "upload_attach_url";
	public static final String APP_CENTER_URL_NAME = "app_center_url";
	public static final String SERVICE_CENTER_URL_NAME = "service_center_url";
	public static final String EXPERIECNE_MOBLIE_NO = "experience_mobile_no";
	
	/**
	 * commit writes synchronously and its boolean result is ignored, so a failed write goes
	 * unreported.
	 */
	public static void setString(Context context, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * The third parameter is the default returned when the key is missing, not a value to store.
	 */
	public static String getString(Context context, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return settings.getString(key, value);
	}

	/**
	 * All setters share one key space, so writing an int under a key that held a string replaces
	 * the stored type.
	 */
	public static void setInt(Context context, String key, int value) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * Reading a key stored with a different type makes SharedPreferences throw ClassCastException
	 * instead of returning the default.
	 */
	public static int getInt(Context context, String key, int value) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return settings.getInt(key, value);
	}

	public static void setLong(Context context, String key, long value) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * Longs are a separate type, so a value saved with setInt must be read with getInt, not
	 * getLong.
	 */
	public static long getLong(Context context, String key, long value) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return settings.getLong(key, value);
	}

	public static void setFloat(Context context, String key, float value) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	public static float getFloat(Context context, String key, float value) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return settings.getFloat(key, value);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * A flag that was never written returns the caller's default, so each call site decides what
	 * an absent flag means.
	 */
	public static boolean getBoolean(Context context, String key, boolean value) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(key, value);
	}
}
