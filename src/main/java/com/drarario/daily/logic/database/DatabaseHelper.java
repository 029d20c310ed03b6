/*
 * Opens an OrmLite-managed SQLite database holding four tables and hands out a cached DAO for
 * each. A fresh install runs onCreate, which builds all four tables. An existing install with an
 * older schema runs onUpgrade, which creates only the tables its version lacked. Each table is
 * created through createTable, which logs and swallows SQL errors, so one failed table does not
 * stop the others. DAO getters fetch from OrmLite on first use and reuse the stored instance
 * afterwards.
 */
package com.drarario.daily.logic.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.drarario.daily.comment.keyboard.history.EmoticonHistory;
import com.drarario.daily.logic.transform.postmark.PostMark;
import com.drarario.daily.logic.usermapping.UserMapping;
import com.drarario.daily.ui.search.history.SearchRecord;
import com.drarario.daily.util.Logger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String TAG = "DatabaseHelper";
	private static final String DATABASE_NAME = "android_mobile_drarario.db";
	/**
	 * Raising this makes OrmLite call onUpgrade on existing installs; the checks there stop at
	 * VERSION_3, so a database already at version 4 gets no table work when moving to 5.
	 */
	private static final int DATABASE_VERSION = 5;
	public static final int VERSION_1 = 1;
	public static final int VERSION_2 = 2;
	public static final int VERSION_3 = 3;

	private Dao<SearchRecord, String> historyDao = null;
	private Dao<PostMark, Integer> cacheDao = null;
	private Dao<UserMapping, String> entityDao = null;
	private Dao<EmoticonHistory, String> keyboardDao = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connection) {
		createTable(connection, SearchRecord.class);
		createTable(connection, PostMark.class);
		createTable(connection, UserMapping.class);
		createTable(connection, EmoticonHistory.class);
	}

	/**
	 * A raw Class is accepted so the same helper serves every entity; a SQLException is logged and
	 * not rethrown, so callers get no sign that the table is missing.
	 */
	private static void createTable(ConnectionSource connection, Class dataClass) {
		try {
			Logger.debug(TAG, "createTable: " + dataClass.getSimpleName());
			TableUtils.createTable(connection, dataClass);
		} catch (SQLException e) {
			Logger.error(TAG, "Can't create database", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			Log.i(DatabaseHelper.class.getName(), "onUpgrade");
			// The checks are independent ifs, not else-ifs, so an old database falls through every
			// later step; for example oldVersion 2 skips PostMark but creates UserMapping and
			// EmoticonHistory.
			if (oldVersion <= VERSION_1) {
				createTable(connectionSource, PostMark.class);
			}
			if (oldVersion <= VERSION_2) {
				createTable(connectionSource, UserMapping.class);
			}
			if (oldVersion <= VERSION_3) {
				createTable(connectionSource, EmoticonHistory.class);
			}
		} catch (Exception e) {
			Logger.error(DatabaseHelper.class.getName(), "Can't upgrade databases", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Table names are concatenated straight into the SQL, and any SQL error is only logged, so the
	 * caller cannot tell whether the rename happened.
	 */
	private static void renameTable(SQLiteDatabase database, String oldTable, String newTable) {
		try {
			database.execSQL("ALTER TABLE " + oldTable + " RENAME TO " + newTable + ";");
		} catch (android.database.SQLException e) {
			Logger.error(TAG, e);
		}
	}

	/**
	 * Builds an ALTER TABLE ADD COLUMN statement from the arguments; any SQL error, including a
	 * column that already exists, is only logged, so rerunning it on an upgraded table does not
	 * throw.
	 */
	private static void addColumn(SQLiteDatabase database, String tabel, String column, String type) {
		try {
			database.execSQL("ALTER TABLE " + tabel + " ADD COLUMN " + column + " " + type + ";");
		} catch (android.database.SQLException e) {
			Logger.error(TAG, e);
			if (e.getMessage().contains("duplicate column name")) {
				//ignore
			}
		}
	}

	/**
	 * The first call asks OrmLite for the DAO and stores it in the field; later calls return that
	 * same instance, and the other three getters follow the same pattern.
	 */
	public final Dao<SearchRecord, String> getHistoryDao() throws SQLException {
		if (null == historyDao) {
			historyDao = getDao(SearchRecord.class);
		}
		return historyDao;
	}

	public final Dao<PostMark, Integer> getCacheDao() throws SQLException {
		if (null == cacheDao) {
			cacheDao = getDao(PostMark.class);
		}
		return cacheDao;
	}

	public final Dao<UserMapping, String> getEntityDao() throws SQLException {
		if (null == entityDao) {
			entityDao = getDao(UserMapping.class);
		}
		return entityDao;
	}


	public final Dao<EmoticonHistory, String> getKeyboardDao() throws SQLException {
		if (null == keyboardDao) {
			keyboardDao = getDao(EmoticonHistory.class);
		}
		return keyboardDao;
	}
	@Override
	public void close() {
		super.close();
	}

}
