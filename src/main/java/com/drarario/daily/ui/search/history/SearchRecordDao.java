/*
 * Wraps the search-history table behind one shared instance that builds its DatabaseHelper lazily
 * on first use. Query, save and delete all go through the helper's history DAO, and each logs any
 * SQLException instead of throwing it.
 */
package com.drarario.daily.ui.search.history;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.logic.database.DatabaseHelper;
import com.drarario.daily.util.Logger;

import java.sql.SQLException;
import java.util.List;

public class SearchRecordDao {

	final static String TAG = SearchRecordDao.class.getSimpleName();

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static SearchRecordDao INSTANCE = new SearchRecordDao();

	private DatabaseHelper dbHelper = null;

	public static SearchRecordDao getInstance() {
		return INSTANCE;
	}

	DatabaseHelper getHelper() {
		if (dbHelper == null) {
			dbHelper = new DatabaseHelper(AppContextHolder.appContext);
		}
		return dbHelper;
	}

	public final List<SearchRecord> queryAll() {
		try {
			// ORMLite orderBy with false sorts descending, so this returns at most the 100 newest
			// records by creation time.
			return this.getHelper().getHistoryDao().queryBuilder().limit(100L).orderBy(SearchRecord.CREATE_MILLS_COLUMN, false).query();
		} catch (SQLException e) {
			Logger.exception(TAG, e);
		}
		// Reached only after a logged SQLException; callers must handle null, as
		// SearchRecordManager.getAll does.
		return null;
	}

	public final void save(SearchRecord record) {
		try {
			// Inserts the record when no row has its id and updates that row otherwise, so saving
			// the same record twice leaves one row.
			this.getHelper().getHistoryDao().createOrUpdate(record);
		} catch (SQLException e) {
			Logger.exception(TAG, e);
		}
	}

	private void update(SearchRecord record) {
		try {
			this.getHelper().getHistoryDao().update(record);
		} catch (SQLException e) {
			Logger.exception(TAG, e);
		}
	}

	public final void delete(SearchRecord record) {
		try {
			this.getHelper().getHistoryDao().delete(record);
		} catch (SQLException e) {
			Logger.exception(TAG, e);
		}
	}

}
