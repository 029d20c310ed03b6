/*
 * Base for providers that each name an authority, one path, a content type name and a table. Only
 * the bare collection URI is accepted, and checkUri throws for anything else, item URIs included.
 * Caller selections pass to SQLite unchanged, without extra filters. Insert also honours the
 * SQL_INSERT_OR_REPLACE marker.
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

import java.util.ArrayList;

/**
 * Content provider over one table of the call database, served under one path. A write that changes at least one
 * row notifies observers of the request URI, and each query cursor watches the URI it was opened with.
 */
public abstract class SingleTableProvider extends ContentProvider {

    /**
     * Package-visible so subclasses in this package can build their CONTENT_URI from it.
     */
    static final String SCHEME = "content://";

    /**
     * Marker key in ContentValues: true means replace instead of plain insert. It is removed
     * before the row is written.
     */
    public static final String SQL_INSERT_OR_REPLACE = "__sql_insert_or_replace__";

    /**
     * The only match code; "path/5" does not match and is rejected.
     */
    private static final int CODE_ALL = 1;

    private final String table;

    private final String contentType;

    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * @param path the URI path after the authority
     * @param type the content type's name: vnd.android.cursor.dir/vnd.yy.&lt;type&gt;
     */
    protected SingleTableProvider(String authority, String path, String type, String table) {
        this.table = table;
        // Example: type "gift" gives "vnd.android.cursor.dir/vnd.yy.gift".
        contentType = "vnd.android.cursor.dir/vnd.yy." + type;
        uriMatcher.addURI(authority, path, CODE_ALL);
    }

    @Override
    public boolean onCreate() {
        YYCallDatabaseFactory.Init(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return uriMatcher.match(uri) == CODE_ALL ? contentType : null;
    }

    /**
     * Called first by insert, query, update and delete, so an unknown URI fails before any
     * database access.
     */
    private void checkUri(Uri uri) {
        if (uriMatcher.match(uri) != CODE_ALL) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        checkUri(uri);
        ContentValues values = initialValues;
        boolean insertOrReplace = false;
        if (initialValues != null && initialValues.containsKey(SQL_INSERT_OR_REPLACE)) {
            // Boolean.TRUE.equals treats a null result as false. A marker set to false is still
            // stripped, and the row is then inserted normally.
            insertOrReplace = Boolean.TRUE.equals(initialValues.getAsBoolean(SQL_INSERT_OR_REPLACE));
            // Copies the values before removing the marker, so the caller's object is left
            // unchanged.
            values = new ContentValues(initialValues);
            values.remove(SQL_INSERT_OR_REPLACE);
        }
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        // SQLite REPLACE deletes any row that conflicts on a unique key and writes the new one;
        // plain insert fails on such a conflict.
        long rowId = insertOrReplace ? db.replace(table, null, values) : db.insert(table, null, values);
        // A rowId of -1 means failure and ends in the SQLException.
        if (rowId > 0) {
            if (getContext() != null) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return ContentUris.withAppendedId(uri, rowId);
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        checkUri(uri);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(table);
        // No group by, having or limit; projection, selection and order come straight from the
        // caller.
        Cursor c = qb.query(YYCallDatabaseFactory.getDatabase(), projection, selection,
                selectionArgs, null, null, sortOrder, null);
        if (getContext() != null) {
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkUri(uri);
        int count = YYCallDatabaseFactory.getDatabase().update(table, values, selection, selectionArgs);
        if (count > 0 && getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkUri(uri);
        int count = YYCallDatabaseFactory.getDatabase().delete(table, selection, selectionArgs);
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
        // Operations routed to this provider run on this database, so they share the transaction;
        // an exception skips setTransactionSuccessful and endTransaction rolls back.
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
