/*
 * Serves one SQLite table through content URIs: query, update and delete act on the whole table or
 * on one row by id, query also takes a row position, insert takes only the table URI, and call
 * returns the row count. MATCHER turns each URI into a case, and every method throws for a URI it
 * does not handle. DbHelper creates the table the first time the database is opened.
 */
package com.fenlario.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 登录信息的 ContentProvider：只保存当前登录用户的一条记录，供其他应用通过 LoginInfos 的 URI 读取；
 * 清单以 signature 级权限 LOGIN_INFO 保护它，只有同一签名的应用能读写。
 */
public class LoginInfoProvider extends ContentProvider {

	private static final String DB_NAME = "logininfo.db";
	private static final String TABLE = "logininfo";

	/**
	 * "item" names the table, "item/#" one row by id, and "pos/#" one row by zero-based position
	 * in the sort order.
	 */
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(LoginInfos.AUTHORITY, "item", LoginInfos.ITEM);
		MATCHER.addURI(LoginInfos.AUTHORITY, "item/#", LoginInfos.ITEM_ID);
		MATCHER.addURI(LoginInfos.AUTHORITY, "pos/#", LoginInfos.ITEM_POS);
	}

	private SQLiteOpenHelper mHelper;

	private static class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			// Schema version 1; onUpgrade does nothing, so a column added to onCreate appears only
			// in databases that are created fresh.
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Every column except the autoincrement id is TEXT; the column names come from
			// LoginInfos.
			db.execSQL("CREATE TABLE " + TABLE + " (" + LoginInfos.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ LoginInfos.USERNAME + " TEXT, " + LoginInfos.PASSWORD + " TEXT, " + LoginInfos.TOKEN + " TEXT, "
					+ LoginInfos.USERID + " TEXT, " + LoginInfos.MEMBERID + " TEXT, " + LoginInfos.COMPID + " TEXT, "
					+ LoginInfos.DEPTID + " TEXT, " + LoginInfos.COMPANYNAME + " TEXT, " + LoginInfos.DEPTNAME
					+ " TEXT, " + LoginInfos.NAME + " TEXT, " + LoginInfos.EMPLOYEENO + " TEXT, "
					+ LoginInfos.MOBILEPHONE + " TEXT, " + LoginInfos.MEMBEREMAIL + " TEXT, " + LoginInfos.JOB
					+ " TEXT, " + LoginInfos.PHOTOURL + " TEXT, " + LoginInfos.HTTPIP + " TEXT, "
					+ LoginInfos.MACHINECODEANDROID + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		// Only builds the helper; the database file is opened the first time a method asks for it.
		mHelper = new DbHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		switch (MATCHER.match(uri)) {
		case LoginInfos.ITEM:
			return LoginInfos.CONTENT_ITEM_TYPE;
		case LoginInfos.ITEM_ID:
		// A position URI also names a single row, so it gets the same type as an id URI.
		case LoginInfos.ITEM_POS:
			return LoginInfos.CONTENT_ITEM_ID_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		// An empty or null sort order falls back to the default, which also fixes the order that
		// position URIs count in.
		String order = TextUtils.isEmpty(sortOrder) ? LoginInfos.DEFAULT_SORT_ORDER : sortOrder;
		switch (MATCHER.match(uri)) {
		case LoginInfos.ITEM:
			return db.query(TABLE, projection, selection, selectionArgs, null, null, order);
		case LoginInfos.ITEM_ID:
			// The id is the last path segment, passed as a bound argument, and the caller's own
			// selection is ignored.
			return db.query(TABLE, projection, LoginInfos.ID + "=?",
					new String[] { String.valueOf(ContentUris.parseId(uri)) }, null, null, order);
		case LoginInfos.ITEM_POS:
			// SQLite reads "offset,1" as skip offset rows and return one, so "pos/2" gives the
			// third row in order and an empty cursor when there are fewer rows; the caller's
			// selection is ignored.
			return db.query(TABLE, projection, null, null, null, null, order,
					ContentUris.parseId(uri) + ",1");
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Rows are added only through the table URI; an id or position URI throws here.
		if (MATCHER.match(uri) != LoginInfos.ITEM) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		long id = mHelper.getWritableDatabase().insert(TABLE, null, values);
		// SQLite returns -1 when the insert fails, and that becomes null; otherwise a new id of 7
		// gives the item URI with 7 appended.
		return id < 0 ? null : ContentUris.withAppendedId(LoginInfos.CONTENT_ITEM_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// There is no position case, so an update through "pos/#" throws.
		switch (MATCHER.match(uri)) {
		case LoginInfos.ITEM:
			return db.update(TABLE, values, selection, selectionArgs);
		case LoginInfos.ITEM_ID:
			return db.update(TABLE, values, LoginInfos.ID + "=?",
					new String[] { String.valueOf(ContentUris.parseId(uri)) });
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		switch (MATCHER.match(uri)) {
		case LoginInfos.ITEM:
			// A null selection deletes every row in the table.
			return db.delete(TABLE, selection, selectionArgs);
		case LoginInfos.ITEM_ID:
			return db.delete(TABLE, LoginInfos.ID + "=?", new String[] { String.valueOf(ContentUris.parseId(uri)) });
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (LoginInfos.METHOD_GET_ITEM_COUNT.equals(method)) {
			// COUNT(*) always yields exactly one row; the finally block closes the cursor even if
			// reading it throws.
			Cursor cursor = mHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
			Bundle bundle = new Bundle();
			try {
				if (cursor.moveToFirst()) {
					bundle.putInt(LoginInfos.KEY_ITEM_COUNT, cursor.getInt(0));
				}
			} finally {
				cursor.close();
			}
			return bundle;
		}
		// Any other method name goes to the base class.
		return super.call(method, arg, extras);
	}
}
