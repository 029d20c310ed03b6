/*
 * Opens one SQLite file per uid and creates the push_messages table in it the first time that file
 * is opened. DatabaseFactory reads the uid field to decide whether an open helper can be reused
 * for a request.
 */
package sg.bigo.sdk.push.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import sg.bigo.log.Log2;
import sg.bigo.sdk.push.database.contract.PushMessageColumns;

public final class MessageSQLiteOpenHelper extends SQLiteOpenHelper {
    public static final short VERSION = 1;
    public static final String PREFIX = "push_u";

    private static final String TAG = "MessageSQLiteOpenHelper";

    /**
     * Package-private so DatabaseFactory can compare it directly when deciding whether to reuse
     * this helper.
     */
    final int uid;
    private Context appContext;

    /**
     * Masking widens the int to a long without sign extension: uid 5 gives push_u5.db, and uid -1
     * gives push_u4294967295.db.
     */
    private static String buildDatabaseName(int uid) {
        // treat uid as unsigned
        return PREFIX + (uid & 0x00ffffffffL) + ".db";
    }

    public MessageSQLiteOpenHelper(@NonNull Context context, int uid) {
        super(context, buildDatabaseName(uid), null, VERSION);
        appContext = context.getApplicationContext();
        this.uid = uid;

        new StringBuilder(TAG + ", init, database ").append(buildDatabaseName(uid)).append(" init");
    }

    public final int getUid() {
        return uid;
    }

    /**
     * Called by SQLiteOpenHelper only when the database file has no schema version yet, so the
     * table is created exactly once per file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        PushMessageColumns.createTable(db);
    }

    @Override
    public synchronized void close() {
        super.close();
        new StringBuilder(TAG + ", database ").append(buildDatabaseName(uid)).append(" closed");
    }

    /**
     * Runs when the file's stored version is below VERSION; it logs the version change and the
     * time taken and leaves the schema as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log2.info("bigo-push", TAG + "#onUpgrade:" + oldVersion + " -> " + newVersion);
        long time = SystemClock.uptimeMillis();
        PushMessageColumns.noop();
        Log2.info("bigo-push", TAG + "#onUpgrade done, time:" + (SystemClock.uptimeMillis() - time));
    }
}
