/*
 * Hands out the writable database for a uid from a single shared open helper, reusing it while the
 * uid stays the same and closing it when another uid is requested. init must run first; until then
 * getDatabase returns null. The lock guards the helper, so only one uid's database file is held
 * open at a time.
 */
package sg.bigo.sdk.push.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sg.bigo.log.Log2;

public final class DatabaseFactory {
    private static final String TAG = "DatabaseFactory";

    /**
     * Guards every read and swap of helper, so concurrent callers with different uids cannot both
     * build helpers.
     */
    private static final Object lock = new Object();
    private static MessageSQLiteOpenHelper helper;

    private static Context context;

    private DatabaseFactory() {
    }

    /**
     * Stores the application context instead of the caller's context; getDatabase later hands it
     * to each new helper.
     */
    public static synchronized void init(@NonNull Context context) {
        DatabaseFactory.context = context.getApplicationContext();
    }

    private static void close() {
        synchronized (lock) {
            if (helper != null) {
                helper.close();
                helper = null;
            }
        }
    }

    /**
     * Returns null for uid 0 or before init. Alternating calls for uid A, then B, then A close and
     * reopen the helper on each switch.
     */
    @Nullable
    public static SQLiteDatabase getDatabase(int uid) {
        if (uid == 0) {
            Log2.error("bigo-push", "DatabaseFactory#getDatabase failed: uid is 0");
            return null;
        }

        if (context == null) {
            Log2.error("bigo-push", "DatabaseFactory#getDatabase failed: sContext is null.");
            return null;
        }

        synchronized (lock) {

            if (helper != null && helper.uid != uid) {
                helper.close();
                helper = null;
            }

            if (helper == null) {
                helper = new MessageSQLiteOpenHelper(context, uid);
            }

            return helper.getWritableDatabase();
        }
    }
}
