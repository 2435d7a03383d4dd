/*
 * Opens the ORMLite-backed SQLite database car2.db, creates its eight entity tables on first open
 * and migrates older schemas step by step to version 6. A lazily created shared helper, reached
 * through singleInstance, serves getBaseDao and createTableIfNotExists. createInstance builds
 * separate helpers that, unlike the shared one, really close. onUpgrade runs migrations by falling
 * through from the old version's case. Each ALTER statement goes through alter, which logs a
 * failure and carries on.
 */
package com.fenlario.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.address.model.Member;
import com.fenlario.activity.address.model.Organization;
import com.fenlario.activity.appcenter.model.AppInfo;
import com.fenlario.common.entity.CacheTable;
import com.fenlario.common.entity.User2;
import com.fenlario.common.entity.orm.CurrentMember;
import com.fenlario.common.entity.orm.CurrentOrganization;
import com.fenlario.common.entity.orm.CurrentUser;

import java.sql.SQLException;

/**
 * 数据库工具类
 *
 */
public final class DBHelper extends OrmLiteSqliteOpenHelper {
	
	private static final String DATABASE_NAME = "car2.db";
	/**
	 * Schema version; raising it triggers onUpgrade, which needs a matching new case for the new
	 * step to run.
	 */
	private static final int version = 6;
	/**
	 * Only helpers from createInstance set this to true, so close() never releases the shared helper.
	 */
	private boolean canClose = false;
	
	// 单例
	private static DBHelper instance;
	
	/**
	 * 初始化单例
	 * @param con
	 */
	private DBHelper(Context con) {
		super(con, DATABASE_NAME, null, version);
	}
	
	/**
	 * 准备同步
	 * @param con
	 */
	static synchronized void prepare(Context con) {
		// 进行单例的保护
		if (instance == null) {
			// prepare is static synchronized, so this block takes the same DBHelper.class lock
			// again; instance is assigned at most once here.
			synchronized (DBHelper.class) { // 进行同步的保护
				instance = new DBHelper(con);
			} 
		}
	}
	
	/**
	 * 返回唯一实例
	 * @return DBHelper
	 */
	public static DBHelper singleInstance() {
		// 进行单例的保护
		if (instance == null) {
			// Lazy start uses the application context, so callers need no Context of their own.
			prepare(TApplication.getInstance());
		}
		return instance;
	}
	
	public <D extends BaseDao<T, ?>, T> D getBaseDao(Class<T> modelClass) {
		try {
			// Returns null instead of a BaseDao when ORMLite cannot build the DAO; the cast to D
			// is unchecked.
			Dao<T, ?> dao = getDao(modelClass);
			D bd = (D) new BaseDao<>(dao);
			return bd;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 当数据库中表缺失时进行创建
	 * @param modelClass
	 */
	public static void createTableIfNotExists(Class<?> modelClass) {
		try {
			// Each call wraps the shared helper in a new connection source; only a missing table
			// is created, and an existing one is left as is.
			ConnectionSource cs = new AndroidConnectionSource(singleInstance());
			TableUtils.createTableIfNotExists(cs, modelClass);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public static DBHelper createInstance(Context con) {
		DBHelper helper = new DBHelper(con);
		// Each call opens a new helper on the same database file; the caller owns it, and its
		// close() does release it.
		helper.canClose = true;
		return helper;
	}
	
	/**
	 * 创建表
	 * @param cs
	 */
	private void createTable(ConnectionSource cs) {
		try {
            // All eight creates run in one try, so one failure skips the rest; the error is
            // logged, not rethrown, so onCreate still finishes.
            TableUtils.createTable(cs, CurrentUser.class);
            TableUtils.createTable(cs, CurrentMember.class);
            TableUtils.createTable(cs, CurrentOrganization.class);
            TableUtils.createTable(cs, CacheTable.class);
            TableUtils.createTable(cs, User2.class);
            TableUtils.createTable(cs, Organization.class);
            TableUtils.createTable(cs, Member.class);
            TableUtils.createTable(cs, AppInfo.class);
        } catch (SQLException e) {
            Log.e(DBHelper.class.getName(), "创建数据库失败", e);
            e.printStackTrace();
        }
	}
	
    <T> void createTable(  
            ConnectionSource cs, String tableName, Class<T> dataClass) throws SQLException {  
        DatabaseTableConfig<T> dtf = new DatabaseTableConfig<T>();  
        dtf.setTableName(tableName);  
        dtf.setDataClass(dataClass);  
        // Field types must be extracted from dataClass before the config can create the table
        // under tableName.
        dtf.extractFieldTypes(cs);  
        TableUtils.createTable(cs, dtf);  
    } 
	
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
		Log.i("DBHelper", "DBHelper----onCreate----");
		// Runs only when car2.db does not exist yet, so a fresh install gets every table here,
		// AppInfo included, and runs no upgrade step.
		createTable(cs);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
		Log.i("DBHelper", "DBHelper----onUpgrade----oldVersion:" + oldVersion + ",newVersion:" + newVersion);
		// The cases have no break, so every step from oldVersion upward runs in order: oldVersion
		// 3 runs update3To4, update4To5 and update5To6. Any oldVersion outside 1 to 5 runs
		// nothing.
		switch (oldVersion) {
		case 1:
			update1(db, cs);
		case 2:
			update2To3(db, cs);
		case 3:
			update3To4(db, cs);
		case 4:
			update4To5(db, cs);
        case 5:
            update5To6(db, cs);
		default:
			break;
		}
	}
	
	private void update1(SQLiteDatabase db, ConnectionSource cs) {
		// Each ALTER goes through alter, so one failing statement, such as one adding a column
		// that already exists, does not stop the rest.
		alter(db, "ALTER TABLE members ADD COLUMN deptName STRING");
		alter(db, "ALTER TABLE members ADD COLUMN postName STRING");
		alter(db, "ALTER TABLE current_members ADD COLUMN deptName STRING");
		alter(db, "ALTER TABLE current_members ADD COLUMN postName STRING");
	}
	
	private void update2To3(SQLiteDatabase db, ConnectionSource cs) {
		alter(db, "ALTER TABLE members ADD COLUMN status INTEGER");
		alter(db, "ALTER TABLE organizations ADD COLUMN status INTEGER");
	}
	
	private void update3To4(SQLiteDatabase db, ConnectionSource cs) {
		alter(db, "ALTER TABLE current_members ADD COLUMN status INTEGER");
		alter(db, "ALTER TABLE current_organizations ADD COLUMN status INTEGER");
		alter(db, "ALTER TABLE members ADD COLUMN userGroupStr STRING");
		alter(db, "ALTER TABLE members ADD COLUMN companyName STRING");
		alter(db, "ALTER TABLE members ADD COLUMN fixNumber TEXT");
		alter(db, "ALTER TABLE current_members ADD COLUMN userGroupStr STRING");
		alter(db, "ALTER TABLE current_members ADD COLUMN companyName STRING");
		alter(db, "ALTER TABLE current_members ADD COLUMN fixNumber TEXT");
	}
	
	private void update4To5(SQLiteDatabase db, ConnectionSource cs) {
		alter(db, "ALTER TABLE members ADD COLUMN invalidUserGroupStr STRING");
		alter(db, "ALTER TABLE current_members ADD COLUMN invalidUserGroupStr STRING");
	}

    private void update5To6(SQLiteDatabase db, ConnectionSource cs) {
        try {
            // AppInfo's table is new at version 6; createTable also makes it, so fresh installs
            // get it without this step.
            TableUtils.createTable(cs, AppInfo.class);
        } catch (SQLException e) {
            Log.e(DBHelper.class.getName(), "创建表失败", e);
            e.printStackTrace();
        }
    }

	/**
	 * 更新数据库表字段
	 * @param sql
	 */
	void alter(SQLiteDatabase db, String sql) {
		try {
			// Only android.database.SQLException is caught and logged, so the migration continues
			// with the next statement.
			db.execSQL(sql);
			Log.i("DB", "执行SQL:" + sql);
		} catch (android.database.SQLException e) {
			Log.e(DBHelper.class.getName(), "更新数据库失败", e);
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * 删除数据库字段
	 * @param sql
	 */
	void delete(SQLiteDatabase db, String sql) {
		// Same execute-and-log behaviour as alter, under another name.
		try {
			db.execSQL(sql);
			Log.i("DB", "执行SQL:" + sql);
		} catch (android.database.SQLException e) {
			Log.e(DBHelper.class.getName(), "更新数据库失败", e);
			e.printStackTrace();
		}
	}
	
	@Override
	public void close() {
		// For the shared helper this does nothing, so callers of singleInstance may call close()
		// without cutting off other users.
		if (canClose) {
			super.close();
		}
	}

}
