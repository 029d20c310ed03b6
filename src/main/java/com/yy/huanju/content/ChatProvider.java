/*
 * Exposes the "chats" SQLite table through a ContentProvider with three URI shapes: the whole
 * table, one row by numeric _id, and rows by chat_id. Every operation first maps the URI through
 * sUriMatcher to a code, turns that code into a table name plus an optional key filter, and then
 * runs it on the database returned by YYCallDatabaseFactory, which onCreate initializes. Key
 * filters are bound as the first "?" argument, which prependArg puts ahead of the caller's own
 * arguments. Successful writes notify observers of the URI that was used, and cursors returned by
 * query are registered against their own URI.
 */
package com.yy.huanju.content;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.yy.huanju.content.db.YYCallDatabaseFactory;
import com.yy.huanju.util.Log;

public class ChatProvider extends ContentProvider {

    public static final String AUTHORITY = "com.drarario.xiaozu.provider.chat";

    private static final String SCHEME = "content://";

    private static final String PATH_CHATS = "/chats";

    private static final String PATH_CHAT_ID = "/chats/";

    private static final String PATH_CHAT_CID = "/chats/cid/";

    public static final int CHAT_ID_PATH_POSITION = 1;

    public static final int CHAT_MEMBER_ID_PATH_POSITION = 1;

    /**
     * Index of the chat_id value: in .../chats/cid/abc the segments are ["chats", "cid", "abc"],
     * so index 2 gives "abc".
     */
    public static final int CHAT_CID_PATH_POSITION = 2;

    /**
     * The content:// style URL for this table
     */
    public static final Uri CHAT_CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_CHATS);

    /**
     * The content URI base for a single chat. Callers append a numeric row id to this Uri to
     * retrieve a chat
     */
    public static final Uri CHAT_CONTENT_ID_URI_BASE =
            Uri.parse(SCHEME + AUTHORITY + PATH_CHAT_ID);

    public static final Uri CHAT_CONTENT_CID_URI_BASE =
            Uri.parse(SCHEME + AUTHORITY + PATH_CHAT_CID);

    /**
     * The MIME type of {@link #CHAT_CONTENT_URI} providing a list of chats.
     */
    public static final String CHAT_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.yy.chat";

    /**
     * The MIME type of a single chat.
     */
    public static final String CHAT_CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/vnd.yy.chat";

    // 返回全部记录
    private static final int CHATS = 1;

    // 根据id返回chat记录
    private static final int CHAT_ID = 2;

    // 根据chat_id返回chat记录
    private static final int CHAT_CID = 3;

    // Marker key in ContentValues: true means replace instead of plain insert
    public static final String SQL_INSERT_OR_REPLACE = "__sql_insert_or_replace__";

    /**
     * Maps incoming URIs to CHATS, CHAT_ID or CHAT_CID; a URI that fits none of the patterns
     * yields NO_MATCH, which each operation sends to its default branch.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, "chats", CHATS);
        sUriMatcher.addURI(AUTHORITY, "chats/#", CHAT_ID);
        sUriMatcher.addURI(AUTHORITY, "chats/cid/*", CHAT_CID);
    }

    @Override
    public boolean onCreate() {
        // Must run before any operation, since every CRUD method fetches its SQLiteDatabase from
        // this factory.
        YYCallDatabaseFactory.Init(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Unknown URIs return null here instead of throwing, unlike the data operations.
        switch (sUriMatcher.match(uri)) {
            case CHATS:
                return CHAT_CONTENT_TYPE;

            case CHAT_ID:
            case CHAT_CID:
                return CHAT_CONTENT_ITEM_TYPE;

            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();

        long rowId = 0;
        // Only the collection URI accepts a single insert; inserting against an id or chat_id URI
        // throws.
        switch (sUriMatcher.match(uri)) {
            case CHATS:
                rowId = db.insert("chats", null, initialValues);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // SQLiteDatabase.insert returns -1 on failure, so only a positive id counts as success;
        // e.g. rowId 7 on .../chats yields .../chats/7.
        if (rowId > 0) {
            Uri chatUri = ContentUris.withAppendedId(uri, rowId);
            if (getContext() != null) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return chatUri;
        }

        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (sUriMatcher.match(uri)) {
            case CHATS:
                qb.setTables("chats");
                break;
            case CHAT_CID:
                qb.setTables("chats");
                // SQLiteQueryBuilder ANDs this fragment with the caller's selection, and its "?"
                // comes first in the final SQL, which is why the chat_id is prepended to
                // selectionArgs rather than appended.
                qb.appendWhere("chat_id=?");
                selectionArgs = prependArg(uri.getPathSegments().get(CHAT_CID_PATH_POSITION),
                        selectionArgs);
                break;
            case CHAT_ID:
                qb.setTables("chats");
                qb.appendWhere("_id=?");
                selectionArgs = prependArg(uri.getPathSegments().get(CHAT_ID_PATH_POSITION),
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // No groupBy, having or limit is applied; the caller controls only projection, selection
        // and sort order.
        Cursor c = qb.query(YYCallDatabaseFactory.getDatabase(), projection, selection,
                selectionArgs, null, null, sortOrder, null);
        if (getContext() != null) {
            // Lets a later notifyChange on this URI tell observers of the cursor to reload.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        int count = 0;
        switch (sUriMatcher.match(uri)) {
            case CHATS:
                count = db.update("chats", values, selection, selectionArgs);
                break;
            case CHAT_ID:
                // Segment 1 is the numeric id. A caller selection is wrapped in parentheses, so an
                // OR inside it cannot widen the id filter: selection "read=0" gives "_id = ? AND
                // (read=0)" with args {id, ...callerArgs}.
                String noteId = uri.getPathSegments().get(1);
                count = db.update("chats", values, "_id = ?" +
                        (selection != null ? " AND (" + selection + ")" : ""),
                        prependArg(noteId, selectionArgs));
                break;
            case CHAT_CID:
                String chatId = uri.getPathSegments().get(2);
                count = db.update("chats", values, "chat_id = ?" +
                        (selection != null ? " AND (" + selection + ")" : ""),
                        prependArg(chatId, selectionArgs));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers are told only when at least one row really changed.
        if (count > 0 && getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        int count = 0;
        switch (sUriMatcher.match(uri)) {
            case CHATS:
                count = db.delete("chats", where, whereArgs);
                break;
            case CHAT_ID:
                // Same filter building as in update: the path key becomes the first argument and
                // any caller clause is ANDed inside parentheses.
                String noteId = uri.getPathSegments().get(1);
                count = db.delete("chats", "_id = ?" +
                        (where != null ? " AND (" + where + ")" : ""), prependArg(noteId, whereArgs));
                break;
            case CHAT_CID:
                String chatId = uri.getPathSegments().get(2);
                count = db.delete("chats", "chat_id = ?" +
                        (where != null ? " AND (" + where + ")" : ""), prependArg(chatId, whereArgs));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);

        }

        if (count > 0 && getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {

        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();

        int count = 0;
        switch (sUriMatcher.match(uri)) {
            case CHATS:
                // Batches are only accepted on the collection URI; any other URI throws
                // UnsupportedOperationException.
                count = insertChats(db, values);
                break;
            default:
                throw new UnsupportedOperationException("bulkInsert not support for " +
                        uri);
        }

        if (count > 0 && getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * Writes every row in one transaction and returns how many inserts or replaces produced a
     * positive row id. A row that carries SQL_INSERT_OR_REPLACE set to true goes through replace,
     * every other row through plain insert.
     */
    private int insertChats(SQLiteDatabase db, ContentValues[] values) {
        int count = 0;
        try {
            db.beginTransaction();

            for (ContentValues value : values) {
                long rowid = 0;

                boolean insertOrReplaceThis = false;
                if (value.containsKey(ChatProvider.SQL_INSERT_OR_REPLACE)) {
                    insertOrReplaceThis = value.getAsBoolean(ChatProvider.SQL_INSERT_OR_REPLACE);
                    // The copy keeps the caller's ContentValues untouched and stops the marker key
                    // from being written as a column.
                    value = new ContentValues(value);
                    value.remove(ChatProvider.SQL_INSERT_OR_REPLACE);
                }
                if (insertOrReplaceThis) {
                    // replace first deletes any row that conflicts on a unique constraint and then
                    // inserts, so the new values take that row's place.
                    rowid = db.replace("chats", null, value);
                } else {
                    rowid = db.insert("chats", null, value);
                }
                // A plain insert that fails returns -1 instead of throwing, so such a row is
                // simply left out of the count.
                if (rowid > 0) {
                    ++count;
                }
            }

            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            Log.e("huanju-database", "bulk insert group error", ex);
        } finally {
            // If an SQLException skipped setTransactionSuccessful, ending the transaction rolls
            // back the whole batch, including the rows already counted.
            db.endTransaction();
        }
        return count;
    }

    /**
     * Puts the path key ahead of the caller's arguments to match the placeholder order, e.g. ("5",
     * {"a", "b"}) gives {"5", "a", "b"}; a null array gives just {"5"}.
     */
    private static String[] prependArg(String arg, String[] args) {
        if (args == null) {
            return new String[] { arg };
        }
        String[] result = new String[args.length + 1];
        result[0] = arg;
        System.arraycopy(args, 0, result, 1, args.length);
        return result;
    }

}
