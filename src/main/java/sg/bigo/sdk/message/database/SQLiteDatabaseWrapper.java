/*
 * Wraps one SQLiteDatabase so each data call is counted as a reference, which lets a close wait
 * until in-flight work ends. Query, insert, replace, update, delete and execSql each acquire a
 * reference under lock, run the call, report any exception through handleError and release the
 * reference. On failure they return null or 0 instead of throwing. A transaction holds its
 * reference from begin to end, with per-thread depth so nested calls balance. close either drops
 * the database at once or waits on a latch that the last release opens.
 */
package sg.bigo.sdk.message.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import java.util.concurrent.CountDownLatch;

import sg.bigo.log.Log2;
import sg.bigo.sdk.message.database.error.DbErrorHandler;

public final class SQLiteDatabaseWrapper {
    private static final String TAG = "SQLiteDatabaseWrapper";
    private final int uid;
    /**
     * Counted down by the release listener when the last reference goes, waking the thread blocked
     * in close.
     */
    CountDownLatch closeLatch;
    /**
     * Set to null by close; after that acquireReference refuses because closed is also set.
     */
    private SQLiteDatabase database;
    /**
     * True while refCount is above zero; close uses it to choose between closing now and waiting.
     */
    private boolean hasActiveRef = false;
    /**
     * Set by a non-forced close; from then on only threads inside a transaction may acquire
     * references.
     */
    private boolean closing = false;
    /**
     * Once true, acquireReference refuses and close returns true straight away.
     */
    boolean closed = false;
    /**
     * Installed by close while references are held, and run under lock when refCount reaches 0.
     */
    ReleaseListener releaseListener;
    /**
     * Monitor held whenever the reference count or the close flags change.
     */
    private final byte[] lock = new byte[0];
    /**
     * Per-thread flag that is true from a thread's first beginTransaction until its outermost
     * endTransaction. It lets that thread keep acquiring references while a close is pending, and
     * tells endTransaction whether to release one.
     */
    private ThreadLocal<Boolean> inTransaction = new ThreadLocal<Boolean>() {
        protected final Boolean initialValue() {
            return Boolean.FALSE;
        }
    };
    private ThreadLocal<Long> transactionStartTime = new ThreadLocal<Long>() {
        protected final Long initialValue() {
            return (long) 0;
        }
    };
    /**
     * Per-thread nesting count. Example: begin, begin gives 2; the first endTransaction drops it
     * to 1 with inTransaction still true, and the second drops it to 0 and clears the flag.
     */
    private ThreadLocal<Integer> transactionDepth = new ThreadLocal<Integer>() {
        protected final Integer initialValue() {
            return 0;
        }
    };
    /**
     * References held across all threads, including one for each open transaction level.
     */
    private int refCount = 0;

    /**
     * Receives the code that DbErrorHandler.extractErrorCode derives from the exception message,
     * together with the message itself.
     */
    public interface ErrorCallback {
        void onError(int i, String str);
    }

    interface ReleaseListener {
        void onReleased();
    }

    public SQLiteDatabaseWrapper(int uid, SQLiteDatabase db) {
        this.uid = uid;
        database = db;
    }

    private void setReleaseListener(ReleaseListener listener) {
        releaseListener = listener;
    }

    private void execSqlInternal(String sql, ErrorCallback callback) {
        if (acquireReference()) {
            long startTime = SystemClock.elapsedRealtime();
            try {
                database.execSQL(sql);
                new StringBuilder("SQLiteDatabaseWrapper#execSQL time cost = ").append(SystemClock.elapsedRealtime() - startTime);
            } catch (Exception e) {
                Log2.error("imsdk-db", "SQLiteDatabaseWrapper#execSQL error.", e);
                handleError(e, null);
            }
            releaseReference();
            return;
        }
        Log2.error("imsdk-db", "SQLiteDatabaseWrapper#execSQL error, acquireReference failed");
    }

    /**
     * Returns null when the wrapper is closing or closed, or when the query throws. The reference
     * is released before the cursor is returned, so it covers the query call but not the later
     * reads from the cursor.
     */
    public final Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return queryInternal(table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    private Cursor queryInternal(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, ErrorCallback callback) {
        Cursor cursor = null;
        if (acquireReference()) {
            long startTime = SystemClock.elapsedRealtime();
            try {
                cursor = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
                new StringBuilder("SQLiteDatabaseWrapper#query time cost = ").append(SystemClock.elapsedRealtime() - startTime);
            } catch (Exception e) {
                Log2.error("imsdk-db", "SQLiteDatabaseWrapper#query error.", e);
                handleError(e, null);
            }
            releaseReference();
        } else {
            Log2.error("imsdk-db", "SQLiteDatabaseWrapper#query error, acquireReference failed");
        }
        return cursor;
    }

    public final Cursor rawQuery(String sql, String[] selectionArgs) {
        return rawQueryInternal(sql, selectionArgs, null);
    }

    /**
     * Same flow as query, except that the callback also hears about failures.
     */
    public final Cursor rawQueryInternal(String sql, String[] selectionArgs, ErrorCallback callback) {
        Cursor cursor = null;
        if (acquireReference()) {
            long startTime = SystemClock.elapsedRealtime();
            try {
                cursor = database.rawQuery(sql, selectionArgs);
                new StringBuilder("SQLiteDatabaseWrapper#rawQuery time cost = ").append(SystemClock.elapsedRealtime() - startTime);
            } catch (Exception e) {
                Log2.error("imsdk-db", "SQLiteDatabaseWrapper#rawQuery error.", e);
                handleError(e, callback);
            }
            releaseReference();
        } else {
            Log2.error("imsdk-db", "SQLiteDatabaseWrapper#rawQuery error, acquireReference failed");
        }
        return cursor;
    }

    public final long insert(String table, String nullColumnHack, ContentValues values) {
        return insertInternal(table, nullColumnHack, values, null);
    }

    /**
     * Hands its callback to handleError.
     */
    public final long insertInternal(String table, String nullColumnHack, ContentValues values, ErrorCallback callback) {
        // SQLiteDatabase.insert itself returns -1 when the row cannot be inserted. A 0 here means
        // the wrapper refused the call or the call threw.
        long rowId = 0;
        if (acquireReference()) {
            long startTime = SystemClock.elapsedRealtime();
            try {
                rowId = database.insert(table, nullColumnHack, values);
                new StringBuilder("SQLiteDatabaseWrapper#insert time cost = ").append(SystemClock.elapsedRealtime() - startTime);
            } catch (Exception e) {
                Log2.error("imsdk-db", "SQLiteDatabaseWrapper#insert error.", e);
                handleError(e, callback);
            }
            releaseReference();
        } else {
            Log2.error("imsdk-db", "SQLiteDatabaseWrapper#insert error, acquireReference failed");
        }
        return rowId;
    }

    public final long replace(String table, String nullColumnHack, ContentValues values) {
        return replaceInternal(table, nullColumnHack, values, null);
    }

    private long replaceInternal(String table, String nullColumnHack, ContentValues values, ErrorCallback callback) {
        long rowId = 0;
        if (acquireReference()) {
            long startTime = SystemClock.elapsedRealtime();
            try {
                rowId = database.replace(table, nullColumnHack, values);
                new StringBuilder("SQLiteDatabaseWrapper#replace time cost = ").append(SystemClock.elapsedRealtime() - startTime);
            } catch (Exception e) {
                Log2.error("imsdk-db", "SQLiteDatabaseWrapper#replace error.", e);
                handleError(e, null);
            }
            releaseReference();
        } else {
            Log2.error("imsdk-db", "SQLiteDatabaseWrapper#replace error, acquireReference failed");
        }
        return rowId;
    }

    public final int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return updateInternal(table, values, whereClause, whereArgs, null);
    }

    private int updateInternal(String table, ContentValues values, String whereClause, String[] whereArgs, ErrorCallback callback) {
        // A result of 0 covers no matching rows as well as a refused or failed call.
        int rowsEffect = 0;
        if (acquireReference()) {
            long startTime = SystemClock.elapsedRealtime();
            try {
                rowsEffect = database.update(table, values, whereClause, whereArgs);
                new StringBuilder("SQLiteDatabaseWrapper#update time cost = ").append(SystemClock.elapsedRealtime() - startTime);
            } catch (Exception e) {
                Log2.error("imsdk-db", "SQLiteDatabaseWrapper#update error.", e);
                handleError(e, null);
            }
            releaseReference();
        } else {
            Log2.error("imsdk-db", "SQLiteDatabaseWrapper#update error, acquireReference failed");
        }
        return rowsEffect;
    }

    public final int delete(String table, String whereClause, String[] whereArgs) {
        return deleteInternal(table, whereClause, whereArgs, null);
    }

    private int deleteInternal(String table, String whereClause, String[] whereArgs, ErrorCallback callback) {
        int rowsEffect = 0;
        if (acquireReference()) {
            long startTime = SystemClock.elapsedRealtime();
            try {
                rowsEffect = database.delete(table, whereClause, whereArgs);
                new StringBuilder("SQLiteDatabaseWrapper#delete time cost = ").append(SystemClock.elapsedRealtime() - startTime);
            } catch (Exception e) {
                Log2.error("imsdk-db", "SQLiteDatabaseWrapper#delete error.", e);
                handleError(e, null);
            }
            releaseReference();
        } else {
            Log2.error("imsdk-db", "SQLiteDatabaseWrapper#delete error, acquireReference failed");
        }
        return rowsEffect;
    }

    /**
     * Failures are reported but not rethrown, so the caller carries on as if the statement had
     * run.
     */
    public final void execSql(String sql) {
        if (acquireReference()) {
            long startTime = SystemClock.elapsedRealtime();
            try {
                database.execSQL(sql);
                new StringBuilder("SQLiteDatabaseWrapper#execSQL time cost = ").append(SystemClock.elapsedRealtime() - startTime);
            } catch (Exception e) {
                Log2.error("imsdk-db", "SQLiteDatabaseWrapper#execSQL error.", e);
                handleError(e, null);
            }
            releaseReference();
            return;
        }
        Log2.error("imsdk-db", "SQLiteDatabaseWrapper#execSQL error, acquireReference failed");
    }

    public final boolean beginTransaction() {
        return beginTransaction((ErrorCallback) null);
    }

    // The reference acquired here is released in endTransaction.
    public final boolean beginTransaction(ErrorCallback callback) {
        if (acquireReference()) {
            boolean success = false;
            // Marking the thread lets its later statements acquire references even after a
            // non-forced close has set closing.
            inTransaction.set(Boolean.valueOf(true));
            transactionDepth.set(transactionDepth.get() + 1);
            try {
                database.beginTransaction();
                transactionStartTime.set(Long.valueOf(SystemClock.elapsedRealtime()));
                success = true;
            } catch (Exception e) {
                Log2.error("imsdk-db", "SQLiteDatabaseWrapper#beginTransaction error.", e);
                handleError(e, callback);
            }
            return success;
        }
        Log2.error("imsdk-db", "SQLiteDatabaseWrapper#beginTransaction error, acquireReference failed.");
        return false;
    }

    public final void setTransactionSuccessful() {
        setTransactionSuccessfulInternal(null);
    }

    private void setTransactionSuccessfulInternal(ErrorCallback callback) {
        // The field is read once into a local, because a forced close nulls it. No reference is
        // taken for this call.
        SQLiteDatabase db = database;
        if (db == null) {
            Log2.error("imsdk-db", "SQLiteDatabaseWrapper#setTransactionSuccessful error, db is null.");
            return;
        }
        try {
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log2.error("imsdk-db", "SQLiteDatabaseWrapper#setTransactionSuccessful error.", e);
            handleError(e, null);
        }
    }

    public final boolean endTransaction() {
        return endTransactionInternal(null);
    }

    /**
     * Ends the database transaction first. It then releases one reference and lowers the depth
     * only if this thread is marked as in a transaction, pairing each beginTransaction's acquire.
     * After a forced close the field is null, so the call throws, is reported, and false is
     * returned.
     */
    public final boolean endTransactionInternal(ErrorCallback callback) {
        boolean success = true;
        try {
            database.endTransaction();
        } catch (Exception e) {
            Log2.error("imsdk-db", "SQLiteDatabaseWrapper#endTransaction error.", e);
            handleError(e, callback);
            success = false;
        }
        new StringBuilder("SQLiteDatabaseWrapper#transaction time cost = ").append(SystemClock.elapsedRealtime() - transactionStartTime.get().longValue());
        if (inTransaction.get().booleanValue()) {
            releaseReference();
            int depth = transactionDepth.get() - 1;
            transactionDepth.set(depth);
            if (depth == 0) {
                inTransaction.set(Boolean.valueOf(false));
            }
        }
        return success;
    }

    /**
     * force true drops the database at once without waiting for holders. force false closes
     * immediately if no reference is held; otherwise it installs a release listener and blocks on
     * closeLatch until the count reaches 0. It returns false only if that wait fails.
     */
    public final boolean close(boolean force) {
        boolean success = true;
        if (closed) {
            return true;
        }
        synchronized (lock) {
            if (closed) {
                return true;
            } else if (force) {
                database = null;
                closed = true;
                Log2.info("imsdk-db", "SQLiteDatabaseWrapper#close force close.");
                return true;
            } else {
                closing = true;
                if (hasActiveRef) {
                    // Close only after the last reference has been released.
                    if (closeLatch == null) {
                        closeLatch = new CountDownLatch(1);
                    }
                    releaseListener = new ReleaseListener() {
                        @Override
                        public final void onReleased() {
                            releaseListener = null;
                            closed = true;
                            closeLatch.countDown();
                        }
                    };
                } else {
                    database = null;
                    closed = true;
                    return true;
                }
            }
        }
        // The wait runs outside lock because releaseReference needs the lock to run the listener
        // that opens the latch.
        try {
            long t = SystemClock.elapsedRealtime();
            Log2.info("imsdk-db", "SQLiteDatabaseWrapper#close wait");
            closeLatch.await();
            Log2.info("imsdk-db", "SQLiteDatabaseWrapper#close wait time cost = " + (SystemClock.elapsedRealtime() - t));
        } catch (Exception e) {
            Log2.error("imsdk-db", "SQLiteDatabaseWrapper#close error", e);
            success = false;
        }
        return success;
    }

    /**
     * Refused when closed, or when closing unless the calling thread is inside a transaction. This
     * way a pending close waits only for work that has already started.
     */
    private boolean acquireReference() {
        synchronized (lock) {
            if (closed) {
                Log2.error("imsdk-db", "SQLiteDatabaseWrapper#acquireReference failed, db is closed.");
                return false;
            } else if (!inTransaction.get().booleanValue() && closing) {
                Log2.error("imsdk-db", "SQLiteDatabaseWrapper#acquireReference failed, db is closed.");
                return false;
            } else {
                refCount++;
                hasActiveRef = true;
                return true;
            }
        }
    }

    private void releaseReference() {
        // The listener runs while lock is held, so closed is set before any later acquireReference
        // can check it.
        synchronized (lock) {
            refCount--;
            if (refCount == 0) {
                hasActiveRef = false;
                if (releaseListener != null) {
                    releaseListener.onReleased();
                }
            }
        }
    }

    /**
     * Derives an error code from the exception message and reports it with this wrapper's uid. It
     * then tells the callback, if one was given.
     */
    private void handleError(Exception e, ErrorCallback callback) {
        String errMsg = e.getMessage();
        int errorCode = DbErrorHandler.extractErrorCode(errMsg);
        DbErrorHandler.handleDbError(uid, errorCode, errMsg, e);
        if (callback != null) {
            callback.onError(errorCode, errMsg);
        }
    }
}
