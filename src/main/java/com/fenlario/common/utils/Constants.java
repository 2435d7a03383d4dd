/*
 * Holds shared string keys, names and codes used across the app: names and keys for stored user,
 * member and preference data, intent action strings, integer codes for the version-update flow,
 * and one storage directory path. Only constants live here, so changing a value changes what any
 * code holding the old value will match, including data already stored under an old key.
 */
package com.fenlario.common.utils;

import android.os.Environment;

import java.io.File;

public class Constants {

	/**
	 * 登陆信息存储user表名字
	 */
	public static final String LOGIN_INFO = "prefs_login_info";
	
	public static final String ID = "id";
	/**
	 * 崩溃信息收集ID
	 */
	public final static String CRASH_ID = "YOUR_CRASH_APP_ID";
	public static final String USER_ID = "userid"; //主键
	public static final String USER_NAME = "username"; 
	public static final String USER_FULL_NAME = "userfullname"; //全名
	public static final String USER_PARTMENTS = "userpartments"; //部门
	public static final String USER_TYPE_ID = "usertypeid"; //用户类型id


	public static final String UPDATE_PRE_TIME = "update_time";
	public final static String UPDATE_USER_TIME_NAME = "update_user_time_preferences";
	
	
	public final static String MEMBER_ID = "member_id";				//会员ID (主键)
	public final static String MEMBER_POST = "member_post";			//会员身份
	public final static String MEMBER_PHOTO_URL = "member_photo_url";//会员头像地址
	public final static String MEMBER_DEPARTMENTS = "member_departments";//会员部分
	public final static String MEMBER_MOBILE = "member_mobile";		//会员手机号码
	public final static String MEMBER_TYPE = "member_type";         //会员类型(0:member:正式会员  1：company：企业会员)
	public final static String MEMBER_EMAIL = "member_email"; 
	public final static String CAR_PREFERENCE_NAME = "car_preferences";
	
	public final static String  UNREAD_COUNT = "unread_count"; //未读借车单数量  汽修用
	

	
	public final static String IP_STR = "ip_str";
	public final static String IP_SET_FLAG = "ip_set_flag";

	public final static String WORKBENCH_SKIN_PREFERENCE_NAME = "workbench_skin_preference_name";
	/**
	 * Codes for the version-update outcomes; the three values must stay distinct so that code
	 * branching on them can tell them apart.
	 */
	public final static int UPDATA_CLIENT = 0;//更新版本
	public final static int GET_UNDATAINFO_ERROR = 1;//获取更新信息错误
	public final static int DOWN_ERROR = 3; //下载更新包出错
	/**
	 * Computed once, when the class is first loaded, from the external storage root, so a later
	 * change of storage is not picked up; the trailing separator lets callers append a file name
	 * directly.
	 */
	public final static String ALBUM_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() +File.separator+ ".image" + File.separator;
	public final static String FLAG_CONTACT = "flag_contact";
	public final static String RESERVER_DEPT_FROM_TYPE="dept_Car"; //部门预定用车单类型
	public final static String RESERVER_FREE_FROM_TYPE="free_Car";//自由用车单类型
	public final static String ACCESS_TOKEN = "access_token";
	public final static String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * Action strings are matched by exact text, so a sender and its receiver must both use these
	 * constants for the match to hold.
	 */
	public final static String ADDRESS_ACTIVITY_RELOAD_ACTION = "com.address.reload_image.action";
	
	
	public final static String NEED_DISPATCH_COUNT_ACTION = "com.cloundpark.need.dispatch.count";
	public final static String PUSH_DENST_ID = "denstination_id"; //消息跳转目的地标记
	public final static String PUSH_BODY = "message_body"; //消息body
	
	public final static String DISPATCH_ORDER_ACTIVITY_FINISH_ACTION = "com.cloudpark.dispatch.order.finish";
	public final static String ORDER_ACTIVITY_FINISH_ACTION = "com.cloudpark.orderActivity.finish"; //关闭借车,用车确认、修改界面
	public final static String DOWNLOAD_APK_ACTION = "com.tarena.download.apk.service.action";
	
	
	public final static String SOCKET_SERVICE_ACTION = "com.tarena.udpsocketservice.action";
	
	//--------------------------------------------------- Sharedpreferecen Key ------------------------					
	/**
	 * SharedPreferences Name
	 */
	public final static String PREFERENCE_PUSH = "push_preferences";
	
	public final static String DIS_NUM = "disNum";	
	
	
}
