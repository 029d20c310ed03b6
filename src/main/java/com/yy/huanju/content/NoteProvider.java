/*
 * Exposes note_table through a single content URI for query, insert, update and delete on the
 * database from YYCallDatabaseFactory. Insert reads a control key from the ContentValues that
 * chooses between a plain insert and a replace, and strips that key before writing. Query
 * registers its cursor on the URI, and writes notify that URI so observers refresh; delete and
 * update notify only when at least one row changed.
 */
package com.yy.huanju.content;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.yy.huanju.content.db.YYCallDatabaseFactory;

public class NoteProvider extends ContentProvider {

	public static final String AUTHORITY = "com.drarario.xiaozu.provider.note";

	private static final String SCHEME = "content://";

	private static final String NOTE = "/note";

	/**
	 * Boolean flag key that callers put in insert's ContentValues: true selects replace instead of
	 * insert. It is removed before writing, so it never reaches note_table as a column.
	 */
	public static final String SQL_INSERT_OR_REPLACE = "__sql_insert_or_replace__";

	private static final String GIFT_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.yy.note";

	/** URI对应的操作信号 */
	private static final int CODE_REQUEST = 1;

	public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + NOTE);

	/**
	 * Only the path "note" is registered; any other URI gets NO_MATCH and an
	 * IllegalArgumentException.
	 */
	private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		sUriMatcher.addURI(AUTHORITY, "note", CODE_REQUEST);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		switch (sUriMatcher.match(uri)) {
		case CODE_REQUEST:
			sqlBuilder.setTables("note_table");
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
		Cursor cursor = sqlBuilder.query(db, projection, selection,
				selectionArgs, null, null, sortOrder, null);
		if (getContext() != null) {
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return cursor;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
		int count = 0;
		switch (sUriMatcher.match(uri)) {
		case CODE_REQUEST:
			// A null selection deletes every row in note_table.
			count = db.delete("note_table", selection, selectionArgs);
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
	public boolean onCreate() {
		YYCallDatabaseFactory.Init(getContext());
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		SQLiteDatabase mDBHelper = YYCallDatabaseFactory.getDatabase();

		final int match = sUriMatcher.match(uri);
		switch (match) {
		case CODE_REQUEST:

			ContentValues values;
			boolean sqlInsertOrReplace = false;
			if (initialValues.containsKey(SQL_INSERT_OR_REPLACE)) {
				sqlInsertOrReplace = initialValues
						.getAsBoolean(SQL_INSERT_OR_REPLACE);
				// Removes the flag from a copy, so the caller's ContentValues keeps its key.
				values = new ContentValues(initialValues);
				values.remove(SQL_INSERT_OR_REPLACE);
			} else {
				values = initialValues;
			}
			long rid = 0;

			if (sqlInsertOrReplace) {
				rid = mDBHelper.replace("note_table", null, values);
			} else {
				rid = mDBHelper.insert("note_table", null, values);
			}

			// insert and replace return -1 on failure; any rowid at or below 0 is treated as a
			// failure and raised as SQLiteException.
			if (rid <= 0) {
				throw new SQLiteException("Failed to insert row into " + rid);
			}

			if (getContext() != null) {
				getContext().getContentResolver().notifyChange(uri, null);
			}

			return ContentUris.withAppendedId(uri, rid);
		}
		throw new IllegalArgumentException("Unknown URI: " + uri);

	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
		int count = 0;
		switch (sUriMatcher.match(uri)) {
		case CODE_REQUEST:
			// Updates every row that matches where; a count of 0 leaves observers un-notified.
			count = db.update("note_table", values, where, whereArgs);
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
	public String getType(Uri uri) {
		String type;
		switch (sUriMatcher.match(uri)) {
		case CODE_REQUEST:
			type = GIFT_CONTENT_TYPE;
			break;
		default:
			type = null;
		}
		return type;
	}
}
