/*
 * Holds the shared contract for the login-info provider: its authority and URIs, MIME type
 * strings, column names, sort order, and the name and result key of the count call.
 * LoginInfoProviderUtil builds every query, insert, update, delete and call from these constants,
 * so a change here changes what it sends to the provider.
 */
package com.fenlario.contentprovider;

import android.net.Uri;

public class LoginInfos {
	/**
	 * 授权
	 */
	public static final String AUTHORITY = "com.fenlario.provider.logininfo";

	/**
	 * item Uri
	 */
	public static final Uri CONTENT_ITEM_URI = Uri.parse("content://"
			+ AUTHORITY + "/item");

	/**
	 * id item Uri
	 */
	public static final Uri CONTENT_ITEM_ID_URI = Uri.parse("content://"
			+ AUTHORITY + "/item" + "/#");

	/**
	 * getInfoByPos appends a number to this URI to select a row through the pos path.
	 */
	public static final Uri CONTENT_POS_URI = Uri.parse("content://"
			+ AUTHORITY + "/pos");

	/**
	 * 用于描述一个列表目录
	 */
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.dir/vnd.com.fenlario.logininfo";

	/**
	 * 用于描述单个条目
	 */
	public static final String CONTENT_ITEM_ID_TYPE = "vnd.android.cursor.item/vnd.com.fenlario.logininfo";

	/**
	 * ITEM, ITEM_ID and ITEM_POS are the distinct codes 1, 2 and 3, named after the item, item-id
	 * and pos URIs above.
	 */
	public static final int ITEM = 1;

	public static final int ITEM_ID = 2;

	public static final int ITEM_POS = 3;

	/**
	 * Row id column; it is index 0 in LoginInfoProviderUtil's projections and the key of
	 * DEFAULT_SORT_ORDER.
	 */
	public static final String ID = "_id";

	/**
	 * 登录用户名
	 */
	public static final String USERNAME = "_username";
	/**
	 * 登录密码
	 */
	public static final String PASSWORD = "_password";
	/**
	 * 登录令牌
	 */
	public static final String TOKEN = "_token";
	/**
	 * 用户标识（返回的详细信息）
	 */
	public static final String USERID = "_userid";
	/**
	 * 用户成员标识（返回的详细信息）
	 */
	public static final String MEMBERID = "_memberid";
	/**
	 * 企业ID（返回的详细信息）
	 */
	public static final String COMPID = "_compid";

	/**
	 * Department id column, read at projection index 7.
	 */
	public static final String DEPTID = "_deptid";

	/**
	 * 企业名称
	 */
	public static final String COMPANYNAME = "_companyname";
	/**
	 * 部门名称
	 */
	public static final String DEPTNAME = "_deptname";
	/**
	 * 姓名（返回的详细信息）
	 */
	public static final String NAME = "_name";
	/**
	 * 员工编号（返回的详细信息）
	 */
	public static final String EMPLOYEENO = "_employeeno";
	/**
	 * 手机
	 */
	public static final String MOBILEPHONE = "_mobilephone";
	/**
	 * 邮箱
	 */
	public static final String MEMBEREMAIL = "_member_email";
	/**
	 * 职位
	 */
	public static final String JOB = "_job";
	/**
	 * 头像
	 */
	public static final String PHOTOURL = "_photourl";
	/**
	 * 登录IP
	 */
	public static final String HTTPIP = "_http_ip";
	/**
	 * 登录手机生成的机器码
	 */
	public static final String MACHINECODEANDROID = "_machine_code_android";

	/**
	 * 默认排序
	 */
	public static final String DEFAULT_SORT_ORDER = "_id asc";

	// 常量：获得登录记录条数的方法名
	public static final String METHOD_GET_ITEM_COUNT = "METHOD_GET_ITEM_COUNT";

	// 常量：登录记录条数的返回键
	public static final String KEY_ITEM_COUNT = "KEY_ITEM_COUNT";
}
