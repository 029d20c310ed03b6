/*
 * Stores ConfigInfo records in the web_config table through Room. The constructor prepares three
 * statement adapters on the same RoomDatabase: one for insert, one for delete by id and one for
 * update by id. Each batch method wraps its adapter call in a single transaction, so a failure on
 * any element rolls back the whole batch. findByConfigUrl runs a pooled SELECT and maps the first
 * matching row back into a ConfigInfo, filling in the id after construction.
 */
package sg.bigo.web.webcache.core.cache.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import sg.bigo.web.webcache.core.model.ConfigInfo;

public final class WebConfigDaoImpl implements WebConfigDao {
    /**
     * WebcacheDB_Impl passes itself in here, and every transaction and query in this class runs on
     * it.
     */
    private final RoomDatabase database;
    private final EntityDeletionOrUpdateAdapter<ConfigInfo> deletionAdapter;
    private final EntityInsertionAdapter<ConfigInfo> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<ConfigInfo> updateAdapter;

    public WebConfigDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<ConfigInfo>(database) {

            @Override
            public final String createQuery() {
                // nullif turns an id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT key;
                // any other id is stored as given. Example: id 0 yields a new key, while id 5
                // makes OR ABORT fail the insert if row 5 already exists.
                return "INSERT OR ABORT INTO `web_config` (`_id`,`config_url`,`domain`,`hash`,`path`,`recently`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement stmt, ConfigInfo value) {
                stmt.bindLong(1, value.id);
                // bindString does not accept null, so each nullable text field goes through
                // bindNull instead.
                if (value.configUrl == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.configUrl);
                }
                if (value.domain == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.domain);
                }
                if (value.hash == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.hash);
                }
                if (value.localPath == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.localPath);
                }
                // recently is a primitive and maps to a NOT NULL column, so it needs no null
                // check.
                stmt.bindLong(6, value.recently);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ConfigInfo>(database) {

            @Override
            public final String createQuery() {
                // Rows are matched by _id alone and the object's other fields are ignored; an id
                // with no row deletes nothing.
                return "DELETE FROM `web_config` WHERE `_id` = ?";
            }

            @Override
            public final void bind(SupportSQLiteStatement stmt, ConfigInfo value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ConfigInfo>(database) {

            @Override
            public final String createQuery() {
                // The WHERE clause uses the object's own id, so only the row whose _id equals it
                // is rewritten.
                return "UPDATE OR REPLACE `web_config` SET `_id` = ?,`config_url` = ?,`domain` = ?,`hash` = ?,`path` = ?,`recently` = ? WHERE `_id` = ?";
            }

            @Override
            public final void bind(SupportSQLiteStatement stmt, ConfigInfo value) {
                stmt.bindLong(1, value.id);
                if (value.configUrl == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.configUrl);
                }
                if (value.domain == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.domain);
                }
                if (value.hash == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.hash);
                }
                if (value.localPath == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.localPath);
                }
                stmt.bindLong(6, value.recently);
                // Slot 7 feeds the WHERE clause and slot 1 writes the same id back, so the key
                // never changes through this statement.
                stmt.bindLong(7, value.id);
            }
        };
    }

    @Override // sg.bigo.web.webcache.core.cache.database.WebConfigDao
    public final void insert(ConfigInfo... configInfos) {
        // Guards against running this blocking call while a suspending Room transaction is active.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(configInfos);
            // This line is reached only if every element was inserted; an exception skips it, so
            // endTransaction rolls back the rows already written in this batch.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // sg.bigo.web.webcache.core.cache.database.WebConfigDao
    public final void delete(ConfigInfo... configInfos) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handleMultiple binds and executes the delete once per element, all inside this
            // transaction.
            this.deletionAdapter.handleMultiple(configInfos);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // sg.bigo.web.webcache.core.cache.database.WebConfigDao
    public final void update(ConfigInfo... configInfos) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Each element is updated by its own statement execution, but they commit or roll back
            // together.
            this.updateAdapter.handleMultiple(configInfos);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // sg.bigo.web.webcache.core.cache.database.WebConfigDao
    public final ConfigInfo findByConfigUrl(String configUrl) {
        ConfigInfo configInfo;
        // acquire takes a statement from Room's shared pool sized for one argument; the finally
        // block must release it back.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM web_config WHERE config_url=?", 1);
        // A null configUrl binds NULL, and config_url = NULL is never true in SQL, so the lookup
        // then finds no row and returns null.
        if (configUrl == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, configUrl);
        }
        this.database.assertNotSuspendingTransaction();
        // The last two arguments ask for no cursor copy and no cancellation signal.
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column positions are resolved by name once, and a missing column throws rather than
            // reading a wrong index.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfConfigUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "config_url");
            int _cursorIndexOfDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "domain");
            int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            int _cursorIndexOfRecently = CursorUtil.getColumnIndexOrThrow(_cursor, "recently");
            // config_url is not unique in the schema, so when several rows match, only the first
            // one the cursor yields is returned.
            if (_cursor.moveToFirst()) {
                configInfo = new ConfigInfo(_cursor.getString(_cursorIndexOfConfigUrl), _cursor.getString(_cursorIndexOfDomain), _cursor.getString(_cursorIndexOfHash), _cursor.getString(_cursorIndexOfPath), _cursor.getLong(_cursorIndexOfRecently));
                ConfigInfo _result = configInfo;
                // The constructor takes no id, so the key is copied in afterwards. update and
                // delete match on id, so this field must be set for them to reach this row.
                _result.id = _cursor.getLong(_cursorIndexOfId);
            } else {
                configInfo = null;
            }
            return configInfo;
        } finally {
            // Runs on both success and exception, closing the cursor and returning the pooled
            // statement.
            _cursor.close();
            _statement.release();
        }
    }
}
