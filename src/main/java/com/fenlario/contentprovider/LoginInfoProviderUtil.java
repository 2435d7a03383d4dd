/*
 * Wraps the app's ContentResolver to read and write login records through the provider behind the
 * LoginInfos URIs, converting between LoginInfo objects and ContentValues or Cursor rows.
 * getInstance creates one shared instance, which keeps the resolver from the first Context passed
 * in; every later call reuses it. Inserts and updates put the same seventeen columns. Reads use
 * one projection array whose order fixes the cursor column indexes. The record count comes from a
 * provider method call, not a query.
 */
package com.fenlario.contentprovider;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import java.util.LinkedList;

/**
 * 用于管理登录信息contentprovider的类 
 */
public class LoginInfoProviderUtil {
	
	// 定义ContentResolver
	private ContentResolver resolver = null;

	/**
	 * Shared instance, created on the first getInstance call and never replaced, so the Context
	 * given then decides which resolver every caller uses.
	 */
	private static LoginInfoProviderUtil mInstance;

	/**
	 * 初始化方法，仅供getInstance(Context context)调用
	 * @param context
	 */
	private LoginInfoProviderUtil(Context context) {
		synchronized (this) {
			// Only the resolver is kept, not the Context itself.
			resolver = context.getContentResolver();
		}
	}

	/**
	 * 获取对象
	 * @return LoginInfoProviderUtil 
	 */
	public static LoginInfoProviderUtil getInstance(Context context) {
		// Once the instance exists, the Context passed to later calls is ignored.
		if (mInstance == null) {
			mInstance = new LoginInfoProviderUtil(context);
		}
		return mInstance;
	}

	/**
	 * 添加一条记录
	 * @param loginInfo
	 * @return long 新增的信息 _id
	 */
	public long insertLoginInfo(LoginInfo loginInfo) {
		// The id is not put, so the new row's id is not chosen here; the keys set below match
		// those in updateLoginInfo.
		ContentValues values = new ContentValues();
		values.put(LoginInfos.USERNAME, loginInfo.getUsername());
		values.put(LoginInfos.PASSWORD, loginInfo.getPassword());
		values.put(LoginInfos.TOKEN, loginInfo.getToken());
		values.put(LoginInfos.USERID, loginInfo.getUserId());
		values.put(LoginInfos.MEMBERID, loginInfo.getMemberId());
		values.put(LoginInfos.COMPID, loginInfo.getCompId());
		values.put(LoginInfos.DEPTID, loginInfo.getDeptId());
		values.put(LoginInfos.COMPANYNAME, loginInfo.getCompanyName());
		values.put(LoginInfos.DEPTNAME, loginInfo.getDeptName());
		values.put(LoginInfos.NAME, loginInfo.getName());
		values.put(LoginInfos.EMPLOYEENO, loginInfo.getEmployeeNo());
		values.put(LoginInfos.MOBILEPHONE, loginInfo.getMobilePhone());
		values.put(LoginInfos.MEMBEREMAIL, loginInfo.getMemberEmail());
		values.put(LoginInfos.JOB, loginInfo.getJob());
		values.put(LoginInfos.PHOTOURL, loginInfo.getPhotoUrl());
		values.put(LoginInfos.HTTPIP, loginInfo.getHttpIp());
		values.put(LoginInfos.MACHINECODEANDROID,
				loginInfo.getMachineCodeAndroid());
		Uri uri = resolver.insert(LoginInfos.CONTENT_ITEM_URI, values);
		String itemId = uri.getPathSegments().get(1);
		// The segment is parsed as an int and then widened to long.
		return Integer.valueOf(itemId).longValue();
	}

	/**
	 * 更新一条登录记录
	 * 
	 * @param loginInfo
	 *            需要更新成的记录，按其ID定位
	 * @return boolean 更新是否成功
	 */
	public boolean updateLoginInfo(LoginInfo loginInfo) {
		// The target row is chosen by appending the record's id to the item URI, so id 3 gives
		// .../item/3; no selection is passed.
		Uri uri = ContentUris.withAppendedId(LoginInfos.CONTENT_ITEM_URI,
				loginInfo.getId());
		ContentValues values = new ContentValues();
		values.put(LoginInfos.USERNAME, loginInfo.getUsername());
		values.put(LoginInfos.PASSWORD, loginInfo.getPassword());
		values.put(LoginInfos.TOKEN, loginInfo.getToken());
		values.put(LoginInfos.USERID, loginInfo.getUserId());
		values.put(LoginInfos.MEMBERID, loginInfo.getMemberId());
		values.put(LoginInfos.COMPID, loginInfo.getCompId());
		values.put(LoginInfos.DEPTID, loginInfo.getDeptId());
		values.put(LoginInfos.COMPANYNAME, loginInfo.getCompanyName());
		values.put(LoginInfos.DEPTNAME, loginInfo.getDeptName());
		values.put(LoginInfos.NAME, loginInfo.getName());
		values.put(LoginInfos.EMPLOYEENO, loginInfo.getEmployeeNo());
		values.put(LoginInfos.MOBILEPHONE, loginInfo.getMobilePhone());
		values.put(LoginInfos.MEMBEREMAIL, loginInfo.getMemberEmail());
		values.put(LoginInfos.JOB, loginInfo.getJob());
		values.put(LoginInfos.PHOTOURL, loginInfo.getPhotoUrl());
		values.put(LoginInfos.HTTPIP, loginInfo.getHttpIp());
		values.put(LoginInfos.MACHINECODEANDROID,
				loginInfo.getMachineCodeAndroid());
		int count = resolver.update(uri, values, null, null);
		// True when at least one row changed; an id with no matching row gives false.
		return count > 0;
	}

	/**
	 * 删除一条登录记录
	 * 
	 * @param id
	 *            需要删除登录信息记录的登录信息ID
	 * @return boolean 删除是否成功
	 */
	public boolean removeLoginInfo(int id) {
		// Same id-in-URI addressing as updateLoginInfo; true only when the delete reports at least
		// one row removed.
		Uri uri = ContentUris.withAppendedId(LoginInfos.CONTENT_ITEM_URI, id);
		int count = resolver.delete(uri, null, null);
		return count > 0;
	}

	/**
	 * 删除表中所有登录记录
	 * 
	 * @return boolean 删除是否成功
	 */
	public boolean removeAllLoginInfo() {
		// Deletes against the bare item URI with no selection; a reported count of zero, as on an
		// empty table, gives false.
		int count = resolver.delete(LoginInfos.CONTENT_ITEM_URI, null, null);
		return count > 0;
	}

	/**
	 * 获取表中所有的登录记录信息
	 * 
	 * @return LinkedList<LoginInfo> 所有的登录记录信息
	 */
	public LinkedList<LoginInfo> getAllInfos() {
		LinkedList<LoginInfo> infos = new LinkedList<LoginInfo>();
		// The order of this array fixes the cursor indexes read below: 0 is _id, 1 is username,
		// and so on up to 17 for the machine code.
		String[] projection = { LoginInfos.ID, LoginInfos.USERNAME,
				LoginInfos.PASSWORD, LoginInfos.TOKEN, LoginInfos.USERID,
				LoginInfos.MEMBERID, LoginInfos.COMPID, LoginInfos.DEPTID,
				LoginInfos.COMPANYNAME, LoginInfos.DEPTNAME, LoginInfos.NAME,
				LoginInfos.EMPLOYEENO, LoginInfos.MOBILEPHONE,
				LoginInfos.MEMBEREMAIL, LoginInfos.JOB, LoginInfos.PHOTOURL,
				LoginInfos.HTTPIP, LoginInfos.MACHINECODEANDROID };
		Cursor cursor = resolver.query(LoginInfos.CONTENT_ITEM_URI, projection,
				null, null, LoginInfos.DEFAULT_SORT_ORDER);
		// A null cursor or one with no rows yields an empty list, never null; a non-null empty
		// cursor is closed before returning.
		if (cursor == null || !cursor.moveToFirst()) {
			if (cursor != null) {
				cursor.close();
			}
			return infos;
		}
		// Each row becomes one LoginInfo, requested in ascending _id order by DEFAULT_SORT_ORDER.
		do {
			LoginInfo loginInfo = new LoginInfo();
			loginInfo.setId(cursor.getInt(0));
			loginInfo.setUsername(cursor.getString(1));
			loginInfo.setPassword(cursor.getString(2));
			loginInfo.setToken(cursor.getString(3));
			loginInfo.setUserId(cursor.getString(4));
			loginInfo.setMemberId(cursor.getString(5));
			loginInfo.setCompId(cursor.getString(6));
			loginInfo.setDeptId(cursor.getString(7));
			loginInfo.setCompanyName(cursor.getString(8));
			loginInfo.setDeptName(cursor.getString(9));
			loginInfo.setName(cursor.getString(10));
			loginInfo.setEmployeeNo(cursor.getString(11));
			loginInfo.setMobilePhone(cursor.getString(12));
			loginInfo.setMemberEmail(cursor.getString(13));
			loginInfo.setJob(cursor.getString(14));
			// 第15列为头像，IP与机器码分别位于第16、17列
			loginInfo.setHttpIp(cursor.getString(16));
			loginInfo.setMachineCodeAndroid(cursor.getString(17));
			infos.add(loginInfo);
		} while (cursor.moveToNext());
		// Closed only after the last row has been read.
		cursor.close();
		return infos;
	}

	/**
	 * 获取登录记录信息条数
	 * 
	 * @return int
	 */
	public int getInfoCount() {
		// Stays 0 if the provider call throws RemoteException.
		int count = 0;
		ContentProviderClient client = null;
		try {
			// A client is acquired so the provider-defined METHOD_GET_ITEM_COUNT call can be made;
			// the returned Bundle is read under KEY_ITEM_COUNT, with 0 as the default when the key
			// is absent.
			client = resolver
					.acquireContentProviderClient(LoginInfos.CONTENT_ITEM_URI);
			count = client
					.call(LoginInfos.METHOD_GET_ITEM_COUNT, null, null)
					.getInt(LoginInfos.KEY_ITEM_COUNT, 0);
		} catch (RemoteException e) {
			e.printStackTrace();
		} finally {
			if (client != null) {
				// Released in finally, so the client is let go whether or not the call succeeded.
				client.release();
			}
		}
		return count;
	}

	/**
	 * 获取用户名、密码、令牌
	 * 
	 * @param id
	 * @return LoginInfo
	 */
	public LoginInfo getInfoById(int id) {
		// Stays null when the id matches no row.
		LoginInfo loginInfo = null;
		Uri uri = ContentUris.withAppendedId(LoginInfos.CONTENT_ITEM_URI, id);
		String[] projection = { LoginInfos.ID, LoginInfos.USERNAME,
				LoginInfos.PASSWORD, LoginInfos.TOKEN, LoginInfos.USERID,
				LoginInfos.MEMBERID, LoginInfos.COMPID, LoginInfos.DEPTID,
				LoginInfos.COMPANYNAME, LoginInfos.DEPTNAME, LoginInfos.NAME,
				LoginInfos.EMPLOYEENO, LoginInfos.MOBILEPHONE,
				LoginInfos.MEMBEREMAIL, LoginInfos.JOB, LoginInfos.PHOTOURL,
				LoginInfos.HTTPIP, LoginInfos.MACHINECODEANDROID };
		Cursor cursor = resolver.query(uri, projection, null, null,
				LoginInfos.DEFAULT_SORT_ORDER);
		// Only indexes 1 to 3 are read, so the result carries username, password and token and
		// nothing else, not even the id.
		if (cursor.moveToFirst()) {
			loginInfo = new LoginInfo();
			loginInfo.setUsername(cursor.getString(1));
			loginInfo.setPassword(cursor.getString(2));
			loginInfo.setToken(cursor.getString(3));
		}
		cursor.close();
		return loginInfo;
	}

	/**
	 * Same read as getInfoById, but the number is appended to the pos URI, so pos 0 gives
	 * .../pos/0 and the provider decides which row that selects; only username, password and token
	 * are filled, and null means no row.
	 */
	public LoginInfo getInfoByPos(int pos) {
		LoginInfo loginInfo = null;
		Uri uri = ContentUris.withAppendedId(LoginInfos.CONTENT_POS_URI, pos);
		String[] projection = { LoginInfos.ID, LoginInfos.USERNAME,
				LoginInfos.PASSWORD, LoginInfos.TOKEN, LoginInfos.USERID,
				LoginInfos.MEMBERID, LoginInfos.COMPID, LoginInfos.DEPTID,
				LoginInfos.COMPANYNAME, LoginInfos.DEPTNAME, LoginInfos.NAME,
				LoginInfos.EMPLOYEENO, LoginInfos.MOBILEPHONE,
				LoginInfos.MEMBEREMAIL, LoginInfos.JOB, LoginInfos.PHOTOURL,
				LoginInfos.HTTPIP, LoginInfos.MACHINECODEANDROID };
		Cursor cursor = resolver.query(uri, projection, null, null,
				LoginInfos.DEFAULT_SORT_ORDER);
		if (cursor.moveToFirst()) {
			loginInfo = new LoginInfo();
			loginInfo.setUsername(cursor.getString(1));
			loginInfo.setPassword(cursor.getString(2));
			loginInfo.setToken(cursor.getString(3));
		}
		cursor.close();
		return loginInfo;
	}

}
