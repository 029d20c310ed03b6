/*
 * Serves the push_messages table of each uid's own database through a content provider. Every
 * operation reads the uid query parameter from a URI built by getContentUri, opens that uid's
 * database through DatabaseFactory, checks the path against the matcher and then runs the SQL.
 * Failures are logged and return null or -1 instead of throwing. The INSERT_OR_REPLACE_KEY entry
 * in ContentValues switches a write from plain insert to replace. onCreate initialises
 * DatabaseFactory, which every other method depends on.
 */
package sg.bigo.sdk.push.database.content;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sg.bigo.log.Log2;
import sg.bigo.sdk.push.database.DatabaseFactory;
import sg.bigo.sdk.push.database.contract.PushMessageColumns;

public class PushMessageProvider extends ContentProvider {

    private static final String TAG = "PushMessageProvider";

    /**
     * Shared by URI_MATCHER and getBaseUriBuilder, so URIs produced by getContentUri always match
     * MATCH_PUSH_MESSAGES.
     */
    public static final String AUTHORITY = "com.example.app.content.provider.pushmsg";
    private static final String SCHEME = "content";
    private static final String PARAM_UID = "uid";
    private static final String TABLE_PUSH_MESSAGES = PushMessageColumns.TABLE_NAME;

    /**
     * A control flag carried inside ContentValues. It is removed before the write so it never
     * reaches SQLite as a column name.
     */
    public static final String INSERT_OR_REPLACE_KEY = "__sql_insert_or_replace__";

    public static final String MIME_TYPE_DIR = "vnd.android.cursor.dir/vnd.bigo.push_message";
    public static final String MIME_TYPE_ITEM = "vnd.android.cursor.item/vnd.bigo.push_message";

    private static final int MATCH_PUSH_MESSAGES = 1;

    /**
     * UriMatcher compares only authority and path segments, so the uid query parameter has no
     * effect on matching.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, TABLE_PUSH_MESSAGES, MATCH_PUSH_MESSAGES);
    }

    @Nullable
    private static Uri.Builder getBaseUriBuilder(int uid) {
        if (uid == 0) {
            Log2.error("bigo-push", "PushMessageProvider#getBaseUriBuilder, error, uid is 0.");
            return null;
        }

        Uri.Builder b = new Uri.Builder();
        b.scheme(SCHEME);
        b.authority(AUTHORITY);
        // uid is written unsigned
        b.appendQueryParameter(PARAM_UID, String.valueOf(uid & 0x00ffffffffL));
        b.appendPath(TABLE_PUSH_MESSAGES);

        return b;
    }

    /**
     * Returns null for uid 0; any other uid gives the URI that every CRUD method here accepts.
     */
    @Nullable
    public static Uri getContentUri(int uid) {
        if (uid == 0) {
            Log2.error("bigo-push", "PushMessageProvider#getContentUri, error, uid is 0.");
            return null;
        }

        Uri.Builder b = getBaseUriBuilder(uid);
        return b == null ? null : b.build();
    }

    /**
     * Returns -1 when the parameter is absent, empty, not all digits (so "-5" is rejected because
     * '-' is not a digit) or too large for a long, which the caught NumberFormatException covers.
     */
    private static long getQueryParameterLong(@NonNull Uri uri, @NonNull String name) {
        if (uri == null) {
            Log2.error("bigo-push", "PushMessageProvider#getQueryParameter, error, uri is null.");
            return -1;
        }

        if (TextUtils.isEmpty(name)) {
            Log2.error("bigo-push", "PushMessageProvider#getQueryParameter, error, key is null.");
            return -1;
        }

        String val = uri.getQueryParameter(name);
        long result = -1L;
        if (!TextUtils.isEmpty(val) && TextUtils.isDigitsOnly(val)) {
            try {
                result = Long.valueOf(val);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            new StringBuilder("PushMessageProvider#getQueryParameter, ").append(name).append("=").append(result).append(".");
        }
        return result;
    }

    /**
     * Only the bare table path matches. A URI with a row id appended, such as the one insert
     * returns, gets null.
     */
    @Override
    public String getType(Uri uri) {
        String result;
        switch (URI_MATCHER.match(uri)) {
            case MATCH_PUSH_MESSAGES: {
                result = MIME_TYPE_DIR;
                break;
            }
            default: {
                result = null;
                break;
            }
        }
        return result;
    }

    private Handler mainHandler;

    /**
     * Passes the application context to DatabaseFactory so later getDatabase calls can open files.
     * Returning true reports a successful start.
     */
    @Override
    public boolean onCreate() {
        Context context = getContext();
        DatabaseFactory.init(context.getApplicationContext());
        mainHandler = new Handler(Looper.getMainLooper());
        return true;
    }

    /**
     * Every uid's rows live in a separate file, so no uid filter is added to the selection.
     * Choosing the database picks the rows. Returns null on any failure.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        new StringBuilder("PushMessageProvider#query push_messages table. uri:{").append(uri).append("}");
        Cursor result = null;

        long uid = getQueryParameterLong(uri, PARAM_UID);
        if (uid == 0L) {
            Log2.error("bigo-push", "PushMessageProvider#query push_messages table error, uid is 0.");
            return null;
        }

        // Narrowing keeps the low 32 bits, so the unsigned text 4294967294 maps back to the signed
        // uid -2 used when the URI was built.
        SQLiteDatabase db = DatabaseFactory.getDatabase((int) uid);
        if (db == null) {
            Log2.error("bigo-push", "PushMessageProvider#query push_messages table error, db is null.");
            return null;
        }

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE_PUSH_MESSAGES);

        switch (URI_MATCHER.match(uri)) {
            case MATCH_PUSH_MESSAGES: {
                result = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder, null);
                break;
            }
            default: {
                Log2.error("bigo-push", "PushMessageProvider#query push_messages table with unknown uri:" + uri);
                break;
            }
        }
        return result;
    }

    /**
     * Returns the given URI with the new row id appended, or null if the uid, the database, the
     * path or the write fails. The caller's ContentValues object is modified when the flag key is
     * present.
     */
    @Override
    public Uri insert(final Uri uri, ContentValues values) {
        new StringBuilder("PushMessageProvider#insert push_messages table values[").append(values).append("], uri:{")
                .append(uri).append("}");
        Uri result = null;

        long uid = getQueryParameterLong(uri, PARAM_UID);
        if (uid == 0L) {
            Log2.error("bigo-push",
                    "PushMessageProvider#insert push_messages table error, uid is 0.");
            return null;
        }

        SQLiteDatabase db = DatabaseFactory.getDatabase((int) uid);
        if (db == null) {
            Log2.error("bigo-push",
                    "PushMessageProvider#insert push_messages table error, db is null.");
            return null;
        }

        long newRowId = -1;
        final String tableName;
        switch (URI_MATCHER.match(uri)) {
            case MATCH_PUSH_MESSAGES: {
                tableName = TABLE_PUSH_MESSAGES;
                break;
            }
            default: {
                tableName = null;
                Log2.error("bigo-push", "PushMessageProvider#insert push_messages table with unknown uri:" + uri);
                break;
            }
        }

        if (tableName != null) {
            boolean insertOrReplace = false;
            if (values.containsKey(INSERT_OR_REPLACE_KEY)) {
                insertOrReplace = values.getAsBoolean(INSERT_OR_REPLACE_KEY);
                // Removing the flag before writing keeps SQLite from seeing an unknown column.
                values.remove(INSERT_OR_REPLACE_KEY);
            }
            // Under UNIQUE(type, sub_type, seq), replace deletes a conflicting row and inserts a
            // new one with a fresh _id. Plain insert returns -1 on that conflict instead of
            // throwing.
            if (insertOrReplace) {
                newRowId = db.replace(tableName, null, values);
            } else {
                newRowId = db.insert(tableName, null, values);
            }
            // A failed write returns -1, which leaves result null.
            if (newRowId > 0) {
                result = ContentUris.withAppendedId(uri, newRowId);
            }
        }
        return result;
    }

    /**
     * Returns the number of rows written: 0 for a null or empty array, and -1 when the uid, the
     * database or the path check fails.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        new StringBuilder("PushMessageProvider#bulkInsert push_messages table, uri:{").append(uri).append("}");
        int result = -1;

        long uid = getQueryParameterLong(uri, PARAM_UID);
        if (uid == 0L) {
            Log2.error("bigo-push", "PushMessageProvider#bulkInsert push_messages table error, uid is 0.");
            return -1;
        }

        SQLiteDatabase db = DatabaseFactory.getDatabase((int) uid);
        if (db == null) {
            Log2.error("bigo-push", "PushMessageProvider#bulkInsert data into push_messages table error, db is null.");
            return -1;
        }

        switch (URI_MATCHER.match(uri)) {
            case MATCH_PUSH_MESSAGES: {
                result = insertNewMessages(db, values);
                break;
            }
            default: {
                Log2.error("bigo-push", "PushMessageProvider#bulkInsert push_messages table with unknown uri:" + uri);
            }
        }

        return result;
    }

    /**
     * Returns the count of deleted rows, or -1 on failure. A null selection removes every row in
     * this uid's table.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        new StringBuilder("PushMessageProvider#delete push_messages table, uri:{").append(uri).append("}");

        int result = -1;

        long uid = getQueryParameterLong(uri, PARAM_UID);
        if (uid == 0L) {
            Log2.error("bigo-push", "PushMessageProvider#delete push_messages table error, uid is 0.");
            return -1;
        }

        SQLiteDatabase db = DatabaseFactory.getDatabase((int) uid);
        if (db == null) {
            Log2.error("bigo-push", "PushMessageProvider#delete push_messages table error, db is null.");
            return -1;
        }

        final String tableName;

        switch (URI_MATCHER.match(uri)) {
            case MATCH_PUSH_MESSAGES: {
                tableName = TABLE_PUSH_MESSAGES;
                result = db.delete(tableName, selection, selectionArgs);
                break;
            }
            default: {
                Log2.error("bigo-push", "PushMessageProvider#delete push_messages table with unknown uri:" + uri);
            }
        }

        return result;
    }

    /**
     * Returns the number of rows changed, or -1 when the uid, the database or the path is
     * rejected.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        new StringBuilder("PushMessageProvider#update push_messages table, uri:{").append(uri).append("}");

        int result = -1;

        long uid = getQueryParameterLong(uri, PARAM_UID);
        if (uid == 0L) {
            Log2.error("bigo-push", "PushMessageProvider#update push_messages table error, uid is 0.");
            return -1;
        }

        SQLiteDatabase db = DatabaseFactory.getDatabase((int) uid);
        if (db == null) {
            Log2.error("bigo-push", "PushMessageProvider#update push_messages table error, db is null.");
            return -1;
        }

        final String tableName;
        switch (URI_MATCHER.match(uri)) {
            case MATCH_PUSH_MESSAGES: {
                tableName =  TABLE_PUSH_MESSAGES;
                break;
            }
            default: {
                tableName = null;
                Log2.error("bigo-push", "PushMessageProvider#update push_messages table with unknown uri:" + uri);
                break;
            }
        }

        if (tableName != null) {
            result = db.update(tableName, values, selection, selectionArgs);
        }

        return result;
    }


    /**
     * Writes every row inside one transaction. A plain insert that hits the unique triple returns
     * -1 and is simply not counted: with three values whose second duplicates an existing message,
     * it returns 2 and commits the other two. An exception skips setTransactionSuccessful, so
     * endTransaction rolls back every row of the batch.
     */
    private static int insertNewMessages(SQLiteDatabase db, ContentValues[] newValues) {
        int result = 0;

        if (newValues == null || newValues.length <= 0) {
            Log2.error("bigo-push", "PushMessageProvider#insertNewMessages, values is empty.");
            return 0;
        }

        // elapsedRealtime is used only to log the duration of the batch.
        long time = SystemClock.elapsedRealtime();

        try {
            db.beginTransaction();
            for (ContentValues values : newValues) {
                boolean insertOrReplace = false;
                if (values.containsKey(INSERT_OR_REPLACE_KEY)) {
                    insertOrReplace = values.getAsBoolean(INSERT_OR_REPLACE_KEY);
                    values.remove(INSERT_OR_REPLACE_KEY);
                }
                long rowId = insertOrReplace ?
                        db.replace(TABLE_PUSH_MESSAGES, null, values)
                        : db.insert(TABLE_PUSH_MESSAGES, null, values);

                if (rowId > 0) result++;
            }
            // Must be the last step in the try block. endTransaction in finally commits only when
            // this point was reached.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log2.error("bigo-push", "PushMessageProvider#insertNewMessages error", e);
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e2) {
                Log2.error("bigo-push", "PushMessageProvider#insertNewMessages error", e2);
            }
        }

        time = SystemClock.elapsedRealtime() - time;
        Log2.info("bigo-push", "PushMessageProvider#insertNewMessages use time=" + time);
        return result;
    }
}
