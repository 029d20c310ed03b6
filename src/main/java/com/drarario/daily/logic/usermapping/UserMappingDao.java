/*
 * Wraps the ORMLite DAO for UserMapping, obtained from a DatabaseHelper that is created on first
 * use. It offers lookups by user id or hx user name, a full load, and writes. Every method catches
 * SQLException, logs it, and returns null, false or nothing instead of throwing, so to a caller a
 * failed query looks the same as an empty result.
 */
package com.drarario.daily.logic.usermapping;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.logic.database.DatabaseHelper;
import com.drarario.daily.util.Logger;

import java.sql.SQLException;
import java.util.List;

public class UserMappingDao {
	static final String TAG = UserMappingDao.class.getSimpleName();

	/**
	 * Created when the class loads, so getInstance needs no lock; the DatabaseHelper is made
	 * later, on first use.
	 */
	private static UserMappingDao instance = new UserMappingDao();

	public static UserMappingDao getInstance() {
		return instance;
	}

	private DatabaseHelper dbHelper = null;

	DatabaseHelper getHelper() {
		// Builds the helper from the application context on the first call and reuses it
		// afterwards.
		if (dbHelper == null) {
			dbHelper = new DatabaseHelper(AppContextHolder.appContext);
		}
		return dbHelper;
	}

	public final List<UserMapping> getAllMappings() {
		List<UserMapping> data = null;
		try {
			data = getHelper().getEntityDao().queryForAll();
		} catch (SQLException e) {
			Logger.exception(TAG, e);
		}
		return data;
	}

	/**
	 * 根据环信id查找
	 */
	public final UserMapping findByHxUserName(String hxId) {
		UserMapping data = null;
		try {
			List<UserMapping> list = getHelper().getEntityDao().queryBuilder()
					.where().eq(UserMapping.HX_USER_NAME_COLUMN, hxId).query();
			// When several rows share the name, the first one returned is used.
			if (list != null && !list.isEmpty()) {
				data = list.get(0);
			}
		} catch (SQLException e) {
			Logger.exception(TAG, e);
		}

		return data;
	}
	
	/**
	 * 根据用户id查找
	 */
	public final UserMapping findByUserId(long helloId) {
		UserMapping data = null;
		try {
			List<UserMapping> list = getHelper().getEntityDao().queryBuilder()
					.where().eq(UserMapping.USER_ID_COLUMN, helloId).query();
			// When several rows share the user id, the first one returned is used.
			if (list != null && !list.isEmpty()) {
				data = list.get(0);
			}
		} catch (SQLException e) {
			Logger.exception(TAG, e);
		}

		return data;
	}

	public final boolean existsByUserId(long userId) {
		// Loads all matching rows only to test whether any exist; a query error counts as not
		// existing.
		List<UserMapping> list = null;
		try {
			list = getHelper().getEntityDao().queryBuilder().where()
					.eq(UserMapping.USER_ID_COLUMN, userId).query();
		} catch (SQLException e) {
			Logger.exception(TAG, e);
		}
		boolean exists = false;
		if (list != null && !list.isEmpty()) {
			exists = true;
		}
		return exists;
	}

	public final boolean existsByHxUserName(String hxName) {
		List<UserMapping> list = null;
		try {
			list = getHelper().getEntityDao().queryBuilder().where()
					.eq(UserMapping.HX_USER_NAME_COLUMN, hxName).query();
		} catch (SQLException e) {
			Logger.exception(TAG, e);
		}
		boolean exists = false;
		if (list != null && !list.isEmpty()) {
			exists = true;
		}
		return exists;
	}

	public final void saveOrUpdate(final UserMapping data) {
		try {
			// createOrUpdate chooses between insert and update by the id field, so a mapping that
			// carries an existing databaseId overwrites that row.
			getHelper().getEntityDao().createOrUpdate(data);
		} catch (SQLException e) {
			Logger.exception(TAG, e);
		}
	}

	public final void update(final UserMapping data) {
		try {
			getHelper().getEntityDao().update(data);
		} catch (SQLException e) {
			Logger.exception(TAG, e);
		}
	}

	private void delete(final UserMapping data) {
		try {
			getHelper().getEntityDao().delete(data);
		} catch (SQLException e) {
			Logger.exception(TAG, e);
		}
	}
}
