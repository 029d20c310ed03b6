/*
 * Keeps at most one open message database helper per process, keyed by user id. Every public entry
 * is static synchronized, so they all share the single helper field under the class lock.
 * getDatabase reuses the helper for the same uid, closes it when another uid asks, and otherwise
 * builds a new one and runs one-time setup right after creating it. Failures are logged, reported
 * through DbErrorHandler and turned into a null result.
 */
package sg.bigo.sdk.message.database;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import sg.bigo.log.Log2;
import sg.bigo.sdk.message.cache.ChatManager;
import sg.bigo.sdk.message.database.error.DbErrorHandler;
import sg.bigo.sdk.message.database.table.ChatTable2;
import sg.bigo.sdk.message.database.table.MessageTable2;

public final class DatabaseFactory {
    private static final String TAG = "DatabaseFactory";
    /**
     * Passed to each helper in place of the platform's default corruption handler, so detected
     * corruption is only logged.
     */
    private static DatabaseErrorHandler errorHandler = new DatabaseErrorHandler() {
        @Override
        public final void onCorruption(SQLiteDatabase dbObj) {
            Log2.error("imsdk-db", "DatabaseFactory#onCorruption corruption detected");
        }
    };
    /**
     * Null before the first getDatabase, after close, or after a failed creation; it is only
     * touched under the class lock.
     */
    private static MessageSQLiteOpenHelper helper;

    private DatabaseFactory() {
    }

    /**
     * Drops the helper even if its close reports failure, so the next getDatabase builds a fresh
     * one. With force false the call can wait for in-flight wrapper work while still holding the
     * class lock.
     */
    public static synchronized void close(final boolean force) {
        if (helper != null) {
            helper.closeCurrentDatabase(force);
            helper = null;
        }
    }

    public static synchronized SQLiteDatabaseWrapper getDatabase(final int uid) {
        SQLiteDatabaseWrapper result;
        // uid 0 is rejected and yields null.
        if (uid == 0) {
            Log2.error("imsdk-db", "DatabaseFactory#getDatabase failed: uid is 0");
            result = null;
        } else {
            // A helper opened for another user is closed before switching.
            if (!(helper == null || helper.uid == uid)) {
                // A non-forced close waits for the old user's held references before the helper is
                // replaced.
                close(false);
            }
            if (helper == null) {
                try {
                    helper = new MessageSQLiteOpenHelper(ChatManager.getInstance(), uid, errorHandler);
                } catch (Exception e) {
                    Log2.error("imsdk-db", "MessageSQLiteOpenHelper create error", e);
                    String errorMessage = e.getMessage();
                    DbErrorHandler.handleDbError(uid, DbErrorHandler.extractErrorCode(errorMessage), errorMessage, e);
                }
                if (helper != null) {
                    onFirstCreateDbOpenHelper(uid);
                }
            }
            try {
                // This may open the file and run onCreate or onUpgrade; an exception is reported
                // and mapped to null.
                result = helper != null ? helper.getWritableWrapper() : null;
            } catch (Exception e2) {
                Log2.error("imsdk-db", "#getDatabase error", e2);
                String errorMessage2 = e2.getMessage();
                DbErrorHandler.handleDbError(uid, DbErrorHandler.extractErrorCode(errorMessage2), errorMessage2, e2);
                result = null;
            }
        }
        return result;
    }

    /**
     * Runs once per newly created helper: sends error stats, opens the wrapper, then calls both
     * tables' createTable and MessageTable2.updateSendingMsgsFailed. An exception is reported but
     * the helper is kept, so getDatabase still tries to return its wrapper.
     */
    private static void onFirstCreateDbOpenHelper(int uid) {
        try {
            DbErrorHandler.sendErrorStats(uid);
            SQLiteDatabaseWrapper db = helper.getWritableWrapper();
            if (db == null) {
                Log2.error("imsdk-db", "DatabaseFactory#onFirstCreateDbOpenHelper error:db is null");
                return;
            }
            MessageTable2.createTable(db);
            ChatTable2.createTable(db);
            MessageTable2.updateSendingMsgsFailed(db);
        } catch (Exception e) {
            Log2.error("imsdk-db", "#onFirstCreateDbOpenHelper error, ", e);
            String errorMessage = e.getMessage();
            DbErrorHandler.handleDbError(uid, DbErrorHandler.extractErrorCode(errorMessage), errorMessage, e);
        }
    }
}
