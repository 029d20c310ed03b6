/*
 * Thin access layer over the keyboard DAO that DatabaseHelper provides, used for EmoticonHistory
 * rows. Each method catches the database exception and logs it through Logger. It then falls back
 * to null, false or doing nothing, so callers see no exceptions.
 */
package com.drarario.daily.comment.keyboard.history;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.logic.database.DatabaseHelper;
import com.drarario.daily.util.Logger;

import java.sql.SQLException;
import java.util.List;

public class EmoticonHistoryDao {
    static final String TAG = EmoticonHistoryDao.class.getSimpleName();
    private static EmoticonHistoryDao INSTANCE = new EmoticonHistoryDao();
    private DatabaseHelper dbHelper = null;

    /**
     * The helper is built from the application context on first use and reused afterwards.
     */
    DatabaseHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(AppContextHolder.appContext);
        }
        return dbHelper;
    }

    public static EmoticonHistoryDao getInstance() {
        return INSTANCE;
    }

    public final List<EmoticonHistory> getRecent(int limit) {
        List<EmoticonHistory> entities = null;

        try {
            // Orders by timestamp descending (false means descending) and caps the result at 80
            // rows.
            entities = getDbHelper().getKeyboardDao().queryBuilder().orderBy("timestamp", false).limit(80L).query();
        } catch (SQLException e) {
            Logger.error(TAG, e);
        }

        return entities;
    }

    public final EmoticonHistory getByEmoticonId(long emoticonId) {
        try {
            // If several rows share the emoticon id, the first returned row wins; an empty result
            // gives null.
            List<EmoticonHistory> entities = getDbHelper().getKeyboardDao().queryBuilder().where().eq("emoticon_id", emoticonId).query();
            if (entities != null && !entities.isEmpty()) {
                return entities.get(0);
            } else {
                return null;
            }
        } catch (SQLException e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    public final boolean existsEmoticon(int emoticonId) {
        try {
            EmoticonHistory emoticonHistory = getByEmoticonId(emoticonId);
            if (emoticonHistory == null) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return false;
        }
    }

    public final void saveOrUpdate(EmoticonHistory entity) {
        try {
            // createOrUpdate inserts or updates depending on whether a row with this entity's id
            // exists.
            getDbHelper().getKeyboardDao().createOrUpdate(entity);
        } catch (SQLException e) {
            Logger.error(TAG, e);
        }
    }

    public final void update2(EmoticonHistory entity) {
        try {
            // update matches on the id, so the entity must carry the id of a stored row.
            getDbHelper().getKeyboardDao().update(entity);
        } catch (SQLException e) {
            Logger.error(TAG, e);
        }
    }

    public final void delete2(EmoticonHistory entity) {
        try {
            getDbHelper().getKeyboardDao().delete(entity);
        } catch (SQLException e) {
            Logger.error(TAG, e);
        }

    }
}
