/*
 * Opens one user's message database file, named from the uid, and runs table creation or upgrade
 * through the SQLiteOpenHelper callbacks. It hands out a single lazily built SQLiteDatabaseWrapper
 * around the writable database. closeCurrentDatabase tears down the wrapper and the helper
 * together, closing the wrapper first.
 */
package sg.bigo.sdk.message.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;

import sg.bigo.log.Log2;
import sg.bigo.sdk.message.database.table.ChatTable2;
import sg.bigo.sdk.message.database.table.MessageTable2;

public final class MessageSQLiteOpenHelper extends SQLiteOpenHelper {
    public static final String DB_NAME_PREFIX = "message_u";
    public static final short DATABASE_VERSION = 2;
    private static final String TAG = "MessageSQLiteOpenHelper";
    /**
     * Package-visible so DatabaseFactory can compare it with the uid being requested.
     */
    final int uid;
    private Context appContext;

    /**
     * Volatile so the unlocked first check in getWritableWrapper sees a fully built wrapper
     * published by another thread.
     */
    private volatile SQLiteDatabaseWrapper wrapper;

    /**
     * Example: uid 12345 gives message_u12345.db, and uid -1 gives message_u4294967295.db rather
     * than a name with a minus sign.
     */
    public static String getDatabaseName(int uid) {
        // The uid is treated as unsigned in the file name.
        return DB_NAME_PREFIX + (((long) uid) & 4294967295L) + ".db";
    }

    public MessageSQLiteOpenHelper(Context context, int uid, DatabaseErrorHandler errorHandler) {
        super(context, getDatabaseName(uid), null, DATABASE_VERSION, errorHandler);
        appContext = context.getApplicationContext();
        this.uid = uid;
        new StringBuilder("MessageSQLiteOpenHelper, init, database ").append(getDatabaseName(uid)).append(" init");
    }

    public final int getUid() {
        return uid;
    }

    @Override
    public final void onCreate(SQLiteDatabase dbo) {
        SQLiteDatabaseWrapper dbw = new SQLiteDatabaseWrapper(uid, dbo);
        MessageTable2.createTable(dbw);
        ChatTable2.createTable(dbw);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase dbo, int oldVersion, int newVersion) {
        Log2.info("imsdk-db", "MessageSQLiteOpenHelper#onUpgrade:" + oldVersion + " -> " + newVersion);
        long startTime = SystemClock.uptimeMillis();
        MessageTable2.createIndexIfOld(new SQLiteDatabaseWrapper(uid, dbo), oldVersion);
        ChatTable2.upgradeTable();
        Log2.info("imsdk-db", "MessageSQLiteOpenHelper#onUpgrade done, time:" + (SystemClock.uptimeMillis() - startTime));
    }

    /**
     * Double-checked locking means only the first caller opens the database, which may run
     * onCreate or onUpgrade and may throw to the caller. If the database comes back null, wrapper
     * stays null and a later call retries.
     */
    final SQLiteDatabaseWrapper getWritableWrapper() {
        if (wrapper == null) {
            synchronized (this) {
                if (wrapper == null) {
                    SQLiteDatabase db = getWritableDatabase();
                    if (db != null) {
                        wrapper = new SQLiteDatabaseWrapper(uid, db);
                    } else {
                        Log2.error("imsdk-db", "MessageSQLiteOpenHelper#getWritableDatabaseWrapper error, getWritableDatabase return null.");
                    }
                }
            }
        }
        return wrapper;
    }

    /**
     * With force false, the wrapper's close waits for its held references. Only when it succeeds
     * is the wrapper dropped and the helper closed; otherwise both stay open.
     */
    final void closeCurrentDatabase(boolean force) {
        if (wrapper == null || !wrapper.close(force)) {
            Log2.error("imsdk-db", "MessageSQLiteOpenHelper#closeCurrentDatabase database " + getDatabaseName(uid) + " close error.");
            return;
        }
        wrapper = null;
        super.close();
        new StringBuilder("MessageSQLiteOpenHelper, database ").append(getDatabaseName(uid)).append(" closed");
    }
}
