/*
 * Keeps a SQLite database, named by the caller, that holds two tables, failShareImg and
 * failShareContent. Both are made by create-if-not-exists statements in the constructor rather
 * than in onCreate, so they exist as soon as any helper is built, whatever the database version.
 */
package com.fenlario.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	
	private static DBOpenHelper instance;

	/**
	 * The dbName of the first call wins; later calls get that same helper whatever name they pass.
	 */
	public static synchronized DBOpenHelper getInstance(
			Context context, String dbName) {
		if (instance == null) {
			instance = new DBOpenHelper(context, dbName);
		}
		return instance;
	}

	public DBOpenHelper(Context context, String dbName) {
		super(context, dbName, null, 2);
		// getWritableDatabase opens or creates the file and runs the version callbacks before each
		// statement executes.
		getWritableDatabase()
				.execSQL("create table if not exists failShareImg(_id integer primary key autoincrement,newName varchar(500) default NULL,filepath varchar(500) default NULL)");
		getWritableDatabase()
				.execSQL("create table if not exists failShareContent(_id integer primary key autoincrement,username varchar(50) default NULL,chooseType varchar(50) default NULL,myText TEXT DEFAULT NULL,urlImg varchar(500) default NULL,regindate varchar(50) default NULL,userid varchar(50) default NULL,job varchar(50) default NULL,shortUrlImg varchar(500) default NULL,place varchar(500) default NULL,rowid varchar(500) default NULL,profileImageUrl varchar(500) default NULL)");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// onCreate is empty, so an upgrade to version 2 changes no schema here; the tables come
		// from the constructor.
		this.onCreate(db);
	}
}
