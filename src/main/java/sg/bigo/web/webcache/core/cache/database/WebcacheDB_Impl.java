/*
 * Provides the concrete Room database for the two cache tables. createOpenHelper supplies a
 * schema-version-1 delegate that creates, drops, validates and opens web_res and web_config, and
 * forwards lifecycle events to registered callbacks. createInvalidationTracker watches both
 * tables, and clearAllTables empties them. The two getters lazily create one DAO of each kind per
 * database instance and reuse it afterwards.
 */
package sg.bigo.web.webcache.core.cache.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class WebcacheDB_Impl extends WebcacheDB {
    /**
     * Volatile so that the unlocked first read in the getters sees a fully built DAO published by
     * another thread.
     */
    private volatile WebConfigDao _webConfigDao;
    private volatile WebResDao _webResDao;

    @Override
    // androidx.room.RoomDatabase
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 given to the delegate is the schema version. RoomOpenHelper checks the hash
        // strings passed at the end against room_master_table to detect a schema change on open.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {

            @Override
            public final void createAllTables(SupportSQLiteDatabase _db) {
                // res_id is a plain INTEGER key without AUTOINCREMENT, so callers must supply it;
                // recently is NOT NULL in both tables.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `web_res` (`res_id` INTEGER NOT NULL, `project` TEXT, `url` TEXT, `md5` TEXT, `mime` TEXT, `path` TEXT, `recently` INTEGER NOT NULL, PRIMARY KEY(`res_id`))");
                // AUTOINCREMENT here pairs with nullif(?, 0) in WebConfigDaoImpl's insert, letting
                // id 0 request a new key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `web_config` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `config_url` TEXT, `domain` TEXT, `hash` TEXT, `path` TEXT, `recently` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the schema's identity hash in a fixed row so a later open can compare it;
                // OR REPLACE keeps that row single.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8ba957b6b01cee07c1fb3bb7897d38aa')");
            }

            @Override
            public final void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only the two entity tables and leaves room_master_table, then tells each
                // callback that a destructive migration happened.
                _db.execSQL("DROP TABLE IF EXISTS `web_res`");
                _db.execSQL("DROP TABLE IF EXISTS `web_config`");
                if (WebcacheDB_Impl.this.mCallbacks != null) {
                    int _size = WebcacheDB_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) WebcacheDB_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public final void onCreate(SupportSQLiteDatabase _db) {
                // Runs after the tables exist in a new file, and notifies callbacks in
                // registration order.
                if (WebcacheDB_Impl.this.mCallbacks != null) {
                    int _size = WebcacheDB_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) WebcacheDB_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public final void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the tracker and callbacks run, so anything they reach
                // through RoomDatabase uses this connection.
                WebcacheDB_Impl.this.mDatabase = _db;
                WebcacheDB_Impl.this.internalInitInvalidationTracker(_db);
                if (WebcacheDB_Impl.this.mCallbacks != null) {
                    int _size = WebcacheDB_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) WebcacheDB_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            public final void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes the triggers Room uses to keep FTS tables in sync before a migration
                // alters the schema.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public final void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // The expected columns are rebuilt here and compared with what TableInfo.read
                // finds in the file. Column's arguments are name, type, not-null flag, primary-key
                // position, default value and an origin flag.
                HashMap<String, TableInfo.Column> _columnsWebRes = new HashMap<>(7);
                // Example: res_id is INTEGER, not null and at position 1 of the primary key; the 0
                // on other columns marks them as outside the key.
                _columnsWebRes.put("res_id", new TableInfo.Column("res_id", "INTEGER", true, 1, null, 1));
                _columnsWebRes.put("project", new TableInfo.Column("project", "TEXT", false, 0, null, 1));
                _columnsWebRes.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
                _columnsWebRes.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, 1));
                _columnsWebRes.put("mime", new TableInfo.Column("mime", "TEXT", false, 0, null, 1));
                _columnsWebRes.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
                _columnsWebRes.put("recently", new TableInfo.Column("recently", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysWebRes = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesWebRes = new HashSet<>(0);
                TableInfo _infoWebRes = new TableInfo("web_res", _columnsWebRes, _foreignKeysWebRes, _indicesWebRes);
                TableInfo _existingWebRes = TableInfo.read(_db, "web_res");
                // web_res is checked first and returns at once on a mismatch, so a bad web_res
                // hides any web_config difference. RoomOpenHelper turns a false result into an
                // exception carrying the expected and found tables.
                if (!_infoWebRes.equals(_existingWebRes)) {
                    return new RoomOpenHelper.ValidationResult(false, "web_res(sg.bigo.web.webcache.core.task.models.WebAppInfo.WebResInfo).\n Expected:\n" + _infoWebRes + "\n Found:\n" + _existingWebRes);
                }
                HashMap<String, TableInfo.Column> _columnsWebConfig = new HashMap<>(6);
                _columnsWebConfig.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsWebConfig.put("config_url", new TableInfo.Column("config_url", "TEXT", false, 0, null, 1));
                _columnsWebConfig.put("domain", new TableInfo.Column("domain", "TEXT", false, 0, null, 1));
                _columnsWebConfig.put("hash", new TableInfo.Column("hash", "TEXT", false, 0, null, 1));
                _columnsWebConfig.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
                _columnsWebConfig.put("recently", new TableInfo.Column("recently", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysWebConfig = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesWebConfig = new HashSet<>(0);
                TableInfo _infoWebConfig = new TableInfo("web_config", _columnsWebConfig, _foreignKeysWebConfig, _indicesWebConfig);
                TableInfo _existingWebConfig = TableInfo.read(_db, "web_config");
                // The schema is valid only when both tables match.
                if (_infoWebConfig.equals(_existingWebConfig)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "web_config(sg.bigo.web.webcache.core.task.models.WebConfigInfo).\n Expected:\n" + _infoWebConfig + "\n Found:\n" + _existingWebConfig);
            }
        }, "8ba957b6b01cee07c1fb3bb7897d38aa", "fe3fbbcbcf82105da66dda92f91e612f")).build());
    }

    @Override // androidx.room.RoomDatabase
    public final InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables or views, so both maps stay empty and only the two tables
        // are observed.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "web_res", "web_config");
    }

    @Override // androidx.room.RoomDatabase
    public final void clearAllTables() {
        // Throws on the main thread unless main-thread queries are allowed, and the builder in
        // WebcacheDB does not allow them.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so the two tables are emptied together or not at
            // all.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `web_res`");
            _db.execSQL("DELETE FROM `web_config`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full WAL checkpoint moves committed pages into the main file before compaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so if a caller's outer transaction is
            // still open, the file is left uncompacted.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override // sg.bigo.web.webcache.core.cache.database.WebcacheDB
    public final WebResDao getWebResDao() {
        WebResDao webResDao;
        // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
        // check under the lock stops two threads from each creating one.
        if (this._webResDao != null) {
            return this._webResDao;
        }
        synchronized (this) {
            if (this._webResDao == null) {
                this._webResDao = new WebResDaoImpl(this);
            }
            webResDao = this._webResDao;
        }
        return webResDao;
    }

    @Override // sg.bigo.web.webcache.core.cache.database.WebcacheDB
    public final WebConfigDao getWebConfigDao() {
        WebConfigDao webConfigDao;
        // Uses the same pattern as getWebResDao, so each database holds at most one
        // WebConfigDaoImpl.
        if (this._webConfigDao != null) {
            return this._webConfigDao;
        }
        synchronized (this) {
            if (this._webConfigDao == null) {
                this._webConfigDao = new WebConfigDaoImpl(this);
            }
            webConfigDao = this._webConfigDao;
        }
        return webConfigDao;
    }
}
