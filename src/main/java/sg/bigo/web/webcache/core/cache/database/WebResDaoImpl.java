/*
 * Persists cache resource records in the SQLite table web_res through Room, mapping each ResInfo
 * to the columns res_id, project, url, md5, mime, path and recently. The constructor builds one
 * reusable statement holder per operation. The insert, update, delete and deleteById methods each
 * run their statement inside their own transaction, so if any row of a batch throws, the whole
 * batch is rolled back. findById reads a single row back into a new ResInfo, and every entry point
 * first calls Room's guard against use from inside a suspending transaction.
 */
package sg.bigo.web.webcache.core.cache.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import sg.bigo.web.webcache.core.model.CacheManifest.ResInfo;

public final class WebResDaoImpl implements WebResDao {
    private final RoomDatabase database;
    /**
     * Room compiles this INSERT once and rebinds it for every entity passed to insert.
     */
    private final EntityInsertionAdapter<ResInfo> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<ResInfo> updateAdapter;
    private final EntityDeletionOrUpdateAdapter<ResInfo> deleteAdapter;
    private final SharedSQLiteStatement deleteByIdStatement;

    public WebResDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<ResInfo>(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes a res_id clash throw; insert then never reaches
                // setTransactionSuccessful, so the rows already inserted in that batch are rolled
                // back too.
                return "INSERT OR ABORT INTO `web_res` (`res_id`,`project`,`url`,`md5`,`mime`,`path`,`recently`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ResInfo value) {
                // Placeholder positions follow the column list above; each string field is bound
                // as SQL NULL when the Java field is null and as text otherwise.
                statement.bindLong(1, (long)value.resId);
                if (value.project == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.project);
                }

                if (value.url == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.url);
                }

                if (value.md5 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.md5);
                }

                if (value.mime == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.mime);
                }

                if (value.localPath == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.localPath);
                }

                statement.bindLong(7, value.recently);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ResInfo>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `web_res` WHERE `res_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ResInfo value) {
                // Rows are matched by res_id alone, so only that field of each ResInfo matters for
                // deletion.
                statement.bindLong(1, (long)value.resId);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ResInfo>(database) {
            @Override
            public String createQuery() {
                // res_id appears twice: position 1 rewrites it and position 8 selects the row.
                // Both are bound from the same resId, so the key itself never changes. OR REPLACE
                // means a uniqueness clash removes the conflicting row instead of failing the
                // update.
                return "UPDATE OR REPLACE `web_res` SET `res_id` = ?,`project` = ?,`url` = ?,`md5` = ?,`mime` = ?,`path` = ?,`recently` = ? WHERE `res_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ResInfo value) {
                statement.bindLong(1, (long)value.resId);
                if (value.project == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.project);
                }

                if (value.url == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.url);
                }

                if (value.md5 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.md5);
                }

                if (value.mime == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.mime);
                }

                if (value.localPath == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.localPath);
                }

                statement.bindLong(7, value.recently);
                // Binds the WHERE res_id, which is the eighth placeholder.
                statement.bindLong(8, (long)value.resId);
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Backs deleteById; acquire and release let repeated calls reuse one compiled
                // statement without needing a whole ResInfo.
                return "DELETE FROM web_res WHERE res_id=?";
            }
        };
    }

    @Override
    public void insert(ResInfo... resInfos) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // The adapter executes the bound statement once per element; an empty array inserts
            // nothing and still commits an empty transaction.
            this.insertAdapter.insert(resInfos);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void update(ResInfo... resInfos) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // handleMultiple runs the UPDATE for each entity; a ResInfo whose res_id has no row
            // changes nothing and raises no error.
            this.updateAdapter.handleMultiple(resInfos);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void delete(ResInfo... resInfos) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.deleteAdapter.handleMultiple(resInfos);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void deleteById(int resId) {
        this.database.assertNotSuspendingTransaction();
        // The id is bound before the transaction opens. The release in the finally block hands the
        // statement back even when the delete throws, so the next caller can acquire it.
        SupportSQLiteStatement _stmt = this.deleteByIdStatement.acquire();
        _stmt.bindLong(1, (long)resId);
        this.database.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByIdStatement.release(_stmt);
        }

    }

    @Override
    public ResInfo findById(int resId) {
        // The 1 is the number of bind arguments; the query object comes from Room's pool and goes
        // back through release below.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM web_res WHERE res_id=?", 1);
        _statement.bindLong(1, (long)resId);
        this.database.assertNotSuspendingTransaction();
        ResInfo resInfo = null;
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        try {
            // Columns are looked up by name rather than position, so SELECT * keeps mapping
            // correctly if the column order changes; a missing column throws.
            int _cursorIndexOfResId = CursorUtil.getColumnIndexOrThrow(_cursor, "res_id");
            int _cursorIndexOfProject = CursorUtil.getColumnIndexOrThrow(_cursor, "project");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            int _cursorIndexOfMime = CursorUtil.getColumnIndexOrThrow(_cursor, "mime");
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            int _cursorIndexOfRecently = CursorUtil.getColumnIndexOrThrow(_cursor, "recently");
            // Only the first row is read; with no matching row the method returns null.
            if (_cursor.moveToFirst()) {
                resInfo = new ResInfo(_cursor.getInt(_cursorIndexOfResId), _cursor.getString(_cursorIndexOfProject), _cursor.getString(_cursorIndexOfUrl), _cursor.getString(_cursorIndexOfMd5), _cursor.getString(_cursorIndexOfMime), _cursor.getString(_cursorIndexOfPath), _cursor.getLong(_cursorIndexOfRecently));
            }

            return resInfo;
        } finally {
            // Closing the cursor and releasing the query happen on every path, including when a
            // column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }
}
