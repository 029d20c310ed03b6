/*
 * Serves two views of one messages table through four URI shapes that share one UriMatcher. Every
 * query, update and delete goes through buildWhere, which always forces a type filter and, for
 * item URIs, the row id ahead of the caller's selection. Insert stamps the row type from the URI
 * instead. All access goes to the shared database, which onCreate makes sure exists. applyBatch
 * wraps the framework batch in one database transaction.
 */
package com.yy.huanju.content;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.yy.huanju.content.db.YYCallDatabaseFactory;
import com.yy.huanju.content.db.tables.MessageTable;

import java.util.ArrayList;

/**
 * Content provider over the "messages" table. Chat messages are rows of type
 * {@link MessageTable#TYPE_MESSAGE}; the call-record URIs see only rows of type
 * {@link MessageTable#TYPE_CALL}. Writes that change rows notify observers of the request URI.
 */
public class HistoryProvider extends ContentProvider {

    public static final String AUTHORITY = "com.drarario.xiaozu.provider.history";

    private static final String SCHEME = "content://";

    /**
     * The collection URI: query, update and delete act on all chat-message rows; insert adds one.
     */
    public static final Uri MESSAGE_CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/messages");

    /**
     * Trailing slash base for building item URIs with an appended row id.
     */
    public static final Uri MESSAGE_CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + "/messages/");

    public static final Uri CALL_RECORD_CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/callrecords");

    private static final String MESSAGE_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.yy.message";
    private static final String MESSAGE_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.yy.message";
    private static final String CALL_RECORD_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.yy.callrecord";
    private static final String CALL_RECORD_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.yy.callrecord";

    /** "messages/15" 拆成 ["messages", "15"]，行 id 在下标 1 */
    private static final int ID_PATH_POSITION = 1;

    private static final int MESSAGES = 1;
    private static final int MESSAGE_ID = 2;
    private static final int CALL_RECORDS = 3;
    private static final int CALL_RECORD_ID = 4;

    /**
     * Unknown URIs match as NO_MATCH, which lands in each switch's default branch.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, "messages", MESSAGES);
        // "#" matches digits only, so "messages/abc" is unknown and buildWhere throws.
        sUriMatcher.addURI(AUTHORITY, "messages/#", MESSAGE_ID);
        sUriMatcher.addURI(AUTHORITY, "callrecords", CALL_RECORDS);
        sUriMatcher.addURI(AUTHORITY, "callrecords/#", CALL_RECORD_ID);
    }

    @Override
    public boolean onCreate() {
        // Init builds the shared helper only once, so every provider can safely call it.
        YYCallDatabaseFactory.Init(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case MESSAGES:
                return MESSAGE_CONTENT_TYPE;
            case MESSAGE_ID:
                return MESSAGE_CONTENT_ITEM_TYPE;
            case CALL_RECORDS:
                return CALL_RECORD_CONTENT_TYPE;
            case CALL_RECORD_ID:
                return CALL_RECORD_CONTENT_ITEM_TYPE;
            default:
                // Returns null for unknown URIs rather than throwing.
                return null;
        }
    }

    /**
     * Builds the WHERE clause and its arguments for the URI: the type filter and, for item URIs,
     * the row id come first, then the caller's selection after AND.
     */
    private static String[] buildWhere(Uri uri, String selection, String[] selectionArgs, StringBuilder where) {
        // Argument order must follow the placeholders: type first, then row id, then the caller's
        // arguments.
        ArrayList<String> args = new ArrayList<>();
        switch (sUriMatcher.match(uri)) {
            case MESSAGES:
                where.append(MessageTable.COLUMN_TYPE).append(" = ?");
                args.add(String.valueOf(MessageTable.TYPE_MESSAGE));
                break;
            case MESSAGE_ID:
                where.append(MessageTable.COLUMN_TYPE).append(" = ? AND _id = ?");
                args.add(String.valueOf(MessageTable.TYPE_MESSAGE));
                // For "messages/15" the path segments are ["messages", "15"], so "15" binds to
                // _id.
                args.add(uri.getPathSegments().get(ID_PATH_POSITION));
                break;
            case CALL_RECORDS:
                where.append(MessageTable.COLUMN_TYPE).append(" = ?");
                args.add(String.valueOf(MessageTable.TYPE_CALL));
                break;
            case CALL_RECORD_ID:
                where.append(MessageTable.COLUMN_TYPE).append(" = ? AND _id = ?");
                args.add(String.valueOf(MessageTable.TYPE_CALL));
                args.add(uri.getPathSegments().get(ID_PATH_POSITION));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The caller's selection is wrapped in parentheses, so an OR inside it stays under the
        // type filter. "a = 1 OR b = 2" becomes "type = ? AND (a = 1 OR b = 2)".
        if (selection != null && selection.length() > 0) {
            where.append(" AND (").append(selection).append(")");
            // Arguments are appended only when a selection exists; arguments sent with an empty
            // selection are dropped.
            if (selectionArgs != null) {
                for (String arg : selectionArgs) {
                    args.add(arg);
                }
            }
        }
        // Example: "callrecords/7" with selection "x = ?" and args ["5"] gives "type = ? AND _id =
        // ? AND (x = ?)" with args [TYPE_CALL, "7", "5"].
        return args.toArray(new String[args.size()]);
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Copies the values so the caller's object is not changed; the put below overrides any
        // type the caller set.
        ContentValues values = initialValues != null ? new ContentValues(initialValues) : new ContentValues();
        // Only collection URIs accept inserts; an item URI such as "messages/3" throws.
        switch (sUriMatcher.match(uri)) {
            case MESSAGES:
                values.put(MessageTable.COLUMN_TYPE, MessageTable.TYPE_MESSAGE);
                break;
            case CALL_RECORDS:
                values.put(MessageTable.COLUMN_TYPE, MessageTable.TYPE_CALL);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        long rowId = YYCallDatabaseFactory.getDatabase().insert(MessageTable.TABLE_NAME, null, values);
        // SQLiteDatabase.insert returns -1 on failure, which ends in the SQLException below.
        if (rowId > 0) {
            // Example: inserting at ".../messages" with new row 42 returns ".../messages/42".
            Uri itemUri = ContentUris.withAppendedId(uri, rowId);
            if (getContext() != null) {
                // Observers of the collection URI are notified, not the item URI just built.
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return itemUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        StringBuilder where = new StringBuilder();
        // buildWhere throws for unknown URIs before the database is touched.
        String[] args = buildWhere(uri, selection, selectionArgs, where);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(MessageTable.TABLE_NAME);
        Cursor c = qb.query(YYCallDatabaseFactory.getDatabase(), projection, where.toString(), args,
                null, null, sortOrder, null);
        if (getContext() != null) {
            // The cursor watches the URI it was queried with, so later changes notified there
            // reach it.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        StringBuilder where = new StringBuilder();
        String[] args = buildWhere(uri, selection, selectionArgs, where);
        int count = YYCallDatabaseFactory.getDatabase().update(MessageTable.TABLE_NAME, values,
                where.toString(), args);
        // Nothing is notified when no row matched.
        if (count > 0 && getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        StringBuilder where = new StringBuilder();
        String[] args = buildWhere(uri, selection, selectionArgs, where);
        int count = YYCallDatabaseFactory.getDatabase().delete(MessageTable.TABLE_NAME,
                where.toString(), args);
        if (count > 0 && getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * Runs the whole batch in one transaction, so either every operation applies or none does.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // The operations run through this provider's methods on this same database, so they join
        // the transaction. If any throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the batch back.
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }
}
