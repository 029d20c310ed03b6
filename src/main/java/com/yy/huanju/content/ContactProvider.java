/*
 * Serves three SQLite tables, contacts, contacts_info and black_list, through one ContentProvider,
 * plus a read-only join of contacts with contacts_info. The nested classes Contact, ContactInfo
 * and BlackList hold the public URIs, MIME types and sort strings that callers build requests
 * from. Each operation maps the URI through sUriMatcher to a code, picks the table and an optional
 * key filter (uid or phone, taken from the last path segment), and runs it on the database from
 * YYCallDatabaseFactory. Inserts honor the SQL_INSERT_OR_REPLACE marker key and choose between
 * insert and replace, and every successful write notifies observers of the URI that was used.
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

public class ContactProvider extends ContentProvider {

    public static final String AUTHORITY = "com.drarario.xiaozu.provider.contact";

    private static final String SCHEME = "content://";

    // Marker key in ContentValues: true means replace instead of plain insert
    public static final String SQL_INSERT_OR_REPLACE = "__sql_insert_or_replace__";

    /**
     * URIs and MIME types for the contacts table. Single-row access is keyed by the uid column,
     * not by _id.
     */
    public static class Contact {
        private static final String PATH_CONTACTS = "/contacts";

        private static final String PATH_COMBINED = "/contacts_combined";

        private static final String PATH_CONTACTS_ID = "/contacts/";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.yy.contact";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.yy.contact";

        /**
         * Collection URI for the contacts table, used for queries, inserts, bulk inserts, and for
         * updates or deletes that take a free selection.
         */
        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_CONTACTS);

        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY
                + PATH_CONTACTS_ID);

        public static final Uri CONTENT_ID_URI_PATTERN = Uri.parse(SCHEME + AUTHORITY
                + PATH_CONTACTS_ID + "#");

        /**
         * Path for the joined read of contacts with contacts_info; only query accepts it, and
         * insert, update and delete throw for it.
         */
        public static final Uri CONTENT_COMBINED_URI = Uri.parse(SCHEME + AUTHORITY
                + PATH_COMBINED);

        /**
         * Index of the key in .../contacts/<uid>, whose segments are ["contacts", "<uid>"].
         */
        public static final int ID_PATH_POSITION = 1;

        /**
         * Sorts newest row id first. Callers pass it as sortOrder themselves, because query uses
         * only the sort order it is given.
         */
        public static final String DEFAULT_SORT_ORDER = "_id DESC";

    }

    /**
     * URIs and MIME types for the contacts_info table, which can be addressed as a whole, by
     * phone, or by uid.
     */
    public static class ContactInfo {

        private static final String PATH_CONTACTS = "/contacts_info";

        private static final String PATH_CONTACT_INFO_PHONE = "/contacts_info_phone/";

        private static final String PATH_CONTACT_INFO_UID = "/contacts_info_uid/";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.yy.contactinfo";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.yy.contactinfo";

        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_CONTACTS);

        /**
         * Base for lookups by phone: callers append the phone number as one path segment.
         */
        public static final Uri CONTENT_PHONE_URI_BASE = Uri.parse(SCHEME + AUTHORITY
                + PATH_CONTACT_INFO_PHONE);

        public static final Uri CONTENT_PHONE_URI_PATTERN = Uri.parse(SCHEME + AUTHORITY
                + PATH_CONTACT_INFO_PHONE + "#");

        /**
         * Base for lookups by uid in contacts_info: callers append the uid as one path segment.
         */
        public static final Uri CONTENT_UID_URI_BASE = Uri.parse(SCHEME + AUTHORITY
                + PATH_CONTACT_INFO_UID);

        public static final Uri CONTENT_UID_URI_PATTERN = Uri.parse(SCHEME + AUTHORITY
                + PATH_CONTACT_INFO_UID + "#");

        public static final String DEFAULT_SORT_ORDER = "_id DESC";

        /**
         * For both contacts_info_phone/<phone> and contacts_info_uid/<uid> the key is segment 1.
         */
        public static final int ID_PATH_POSITION = 1;
    }

    /**
     * The black_list table is only reachable as a whole, so filters on it go through the caller's
     * selection.
     */
    public static class BlackList {

        private static final String PATH_BLACK_LIST = "/black_list";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.yy.blacklist";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.yy.blacklist";

        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_BLACK_LIST);

        public static final String DEFAULT_SORT_ORDER = "_id DESC";
    }

    /**
     * Holds the URI-to-code table built in the static block; a URI that fits none of the patterns
     * yields NO_MATCH and takes each method's default branch.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final int CODE_CONTACTS = 1;

    private static final int CODE_CONTACT_ID = 2;

    private static final int CODE_CONTACT_INFOS = 3;

    private static final int CODE_CONTACT_INFO_PHONE = 4;

    private static final int CODE_CONTACT_INFO_UID = 5;

    private static final int CODE_MULTI_TABLE = 6;

    private static final int CODE_BLACK_LIST = 7;

    static {
        sUriMatcher.addURI(AUTHORITY, "contacts", CODE_CONTACTS);
        // "*" accepts any single segment, so the key after contacts/ need not be numeric; every
        // operation treats it as a uid.
        sUriMatcher.addURI(AUTHORITY, "contacts/*", CODE_CONTACT_ID);
        sUriMatcher.addURI(AUTHORITY, "contacts_info", CODE_CONTACT_INFOS);
        sUriMatcher.addURI(AUTHORITY, "contacts_info_phone/*", CODE_CONTACT_INFO_PHONE);
        sUriMatcher.addURI(AUTHORITY, "contacts_info_uid/*", CODE_CONTACT_INFO_UID);
        // The join URI is matched here but only handled by query.
        sUriMatcher.addURI(AUTHORITY, "contacts_combined", CODE_MULTI_TABLE);
        sUriMatcher.addURI(AUTHORITY, "black_list", CODE_BLACK_LIST);

    }

    @Override
    public boolean onCreate() {
        // Must run before any operation, since every method fetches its SQLiteDatabase from this
        // factory.
        YYCallDatabaseFactory.Init(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (sUriMatcher.match(uri)) {
            case CODE_CONTACT_ID:
                qb.setTables("contacts");
                // SQLiteQueryBuilder ANDs this fragment with the caller's selection, and its "?"
                // is bound first, which is why the key is prepended to selectionArgs.
                qb.appendWhere("uid=?");
                // getLastPathSegment and get(1) give the same value here, because every keyed
                // pattern has exactly two segments.
                selectionArgs = prependArg(uri.getLastPathSegment(), selectionArgs);
                break;

            case CODE_CONTACT_INFOS:
                qb.setTables("contacts_info");
                break;

            case CODE_CONTACT_INFO_PHONE:
                qb.setTables("contacts_info");
                qb.appendWhere("phone=?");
                selectionArgs = prependArg(uri.getLastPathSegment(), selectionArgs);
                break;

            case CODE_CONTACT_INFO_UID:
                qb.setTables("contacts_info");
                qb.appendWhere("uid=?");
                selectionArgs = prependArg(uri.getLastPathSegment(), selectionArgs);
                break;

            case CODE_CONTACTS:
                qb.setTables("contacts");
                break;

            case CODE_MULTI_TABLE:
                // A LEFT OUTER JOIN keeps contacts that have no contacts_info row, whose info
                // columns come back as NULL. Because both tables have a uid column, a projection
                // or selection that names uid has to qualify it with a table name, or SQLite
                // rejects it as ambiguous.
                qb.setTables("contacts LEFT OUTER JOIN contacts_info ON (contacts.uid = contacts_info.uid)");
                break;

            case CODE_BLACK_LIST:
                qb.setTables("black_list");
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // No groupBy, having or limit is applied; the caller supplies only projection, selection
        // and sort order.
        Cursor c = qb.query(YYCallDatabaseFactory.getDatabase(), projection, selection,
                selectionArgs, null, null, sortOrder, null);
        if (getContext() != null) {
            // Registers the cursor on the query URI, so a notifyChange on that same URI tells its
            // observers to reload.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // Unmatched URIs return null instead of throwing.
        switch (sUriMatcher.match(uri)) {
            case CODE_CONTACT_ID:
                return Contact.CONTENT_ITEM_TYPE;

            case CODE_CONTACTS:
                return Contact.CONTENT_TYPE;

            case CODE_CONTACT_INFOS:
                return ContactInfo.CONTENT_TYPE;

            case CODE_CONTACT_INFO_PHONE:
            case CODE_CONTACT_INFO_UID:
                return ContactInfo.CONTENT_ITEM_TYPE;

            case CODE_BLACK_LIST:
                return BlackList.CONTENT_TYPE;

            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        Log.i("huanju-contact-provider", "insert#uri: " + uri);
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();

        long rowId = 0;
        // Stays null unless a branch wrote a row with a positive id, and a null result ends in the
        // SQLException below.
        Uri result = null;
        switch (sUriMatcher.match(uri)) {
            case CODE_CONTACTS:
                boolean insertOrReplaceThis = false;
                // When the marker is present its boolean picks replace over insert. The values are
                // copied before the marker is removed, so the caller's object is unchanged and the
                // marker never reaches SQL as a column.
                if (initialValues.containsKey(ContactProvider.SQL_INSERT_OR_REPLACE)) {
                    insertOrReplaceThis = initialValues
                            .getAsBoolean(ContactProvider.SQL_INSERT_OR_REPLACE);
                    initialValues = new ContentValues(initialValues);
                    initialValues.remove(ContactProvider.SQL_INSERT_OR_REPLACE);
                }
                if (insertOrReplaceThis) {
                    // replace removes any row that conflicts on a unique constraint and then
                    // inserts, so an existing contact is overwritten, while a plain insert that
                    // conflicts returns -1 and ends in the SQLException.
                    rowId = db.replace("contacts", null, initialValues);
                } else {
                    rowId = db.insert("contacts", null, initialValues);
                }
                if (rowId > 0) {
                    // The returned URI is the collection URI plus the new row id, e.g. row 12
                    // gives .../contacts/12.
                    result = ContentUris.withAppendedId(Contact.CONTENT_URI, rowId);
                }
                break;

            case CODE_CONTACT_INFOS:
                boolean insertOrReplaceThisInfo = false;
                if (initialValues.containsKey(ContactProvider.SQL_INSERT_OR_REPLACE)) {
                    insertOrReplaceThisInfo = initialValues
                            .getAsBoolean(ContactProvider.SQL_INSERT_OR_REPLACE);
                    initialValues = new ContentValues(initialValues);
                    initialValues.remove(ContactProvider.SQL_INSERT_OR_REPLACE);
                }
                if (insertOrReplaceThisInfo) {
                    // Works like the contacts branch, but writes to contacts_info and builds the
                    // result on ContactInfo.CONTENT_URI.
                    rowId = db.replace("contacts_info", null,
                            initialValues);
                } else {
                    rowId = db.insert("contacts_info", null,
                            initialValues);
                }
                if (rowId > 0) {
                    result = ContentUris.withAppendedId(ContactInfo.CONTENT_URI, rowId);
                }
                break;

            case CODE_BLACK_LIST:
                boolean insertOrReplaceThisBlackList = false;
                if (initialValues.containsKey(ContactProvider.SQL_INSERT_OR_REPLACE)) {
                    insertOrReplaceThisBlackList = initialValues
                            .getAsBoolean(ContactProvider.SQL_INSERT_OR_REPLACE);
                    initialValues = new ContentValues(initialValues);
                    initialValues.remove(ContactProvider.SQL_INSERT_OR_REPLACE);
                }
                if (insertOrReplaceThisBlackList) {
                    // Works the same way for black_list, with BlackList.CONTENT_URI as the base of
                    // the returned URI.
                    rowId = db.replace("black_list", null,
                            initialValues);
                } else {
                    rowId = db.insert("black_list", null,
                            initialValues);
                }
                if (rowId > 0) {
                    result = ContentUris.withAppendedId(BlackList.CONTENT_URI, rowId);
                }
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Observers of the incoming collection URI are told about the new row before the result is
        // returned.
        if (rowId > 0 && getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        if (null != result) {
            return result;
        }

        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        int count = 0;
        switch (sUriMatcher.match(uri)) {
            case CODE_CONTACTS:
                // Collection URIs pass the caller's where and whereArgs through unchanged; a null
                // where deletes every row of the table.
                count = db.delete("contacts", where, whereArgs);
                break;
            case CODE_CONTACT_ID:
                // The uid from the path becomes the first argument, and a caller clause is ANDed
                // in parentheses: where "name=?" gives "uid = ? AND (name=?)" with args {uid,
                // ...whereArgs}.
                String contactId = uri.getPathSegments().get(Contact.ID_PATH_POSITION);
                count = db.delete("contacts", "uid" +
                        " = ?" +
                        (where != null ? " AND (" + where + ")" : ""), prependArg(contactId, whereArgs));
                break;
            case CODE_CONTACT_INFOS:
                count = db.delete("contacts_info", where, whereArgs);
                break;
            case CODE_CONTACT_INFO_PHONE:
                // For contacts_info_phone/<phone> this segment holds the phone number, which binds
                // to the phone column.
                String phone = uri.getPathSegments().get(ContactInfo.ID_PATH_POSITION);
                count = db.delete("contacts_info",
                        "phone" + " = ?" +
                                (where != null ? " AND (" + where + ")" : ""), prependArg(phone, whereArgs));
                break;
            case CODE_CONTACT_INFO_UID:
                // For contacts_info_uid/<uid> the same segment index holds a uid, which filters
                // contacts_info instead of contacts.
                String uid = uri.getPathSegments().get(ContactInfo.ID_PATH_POSITION);
                count = db.delete("contacts_info", "uid" +
                        " = ?" +
                        (where != null ? " AND (" + where + ")" : ""), prependArg(uid, whereArgs));
                break;

            case CODE_BLACK_LIST:
                count = db.delete("black_list", where, whereArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);

        }

        // Only a delete that removed rows notifies observers.
        if (count > 0 && getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        int count = 0;
        switch (sUriMatcher.match(uri)) {
            case CODE_CONTACTS:
                count = db.update("contacts", values, selection,
                        selectionArgs);
                break;
            case CODE_CONTACT_ID:
                // Segment 1 of contacts/<uid> is bound to the uid column, and a caller selection
                // is parenthesized so an OR inside it stays under the uid filter.
                String noteId = uri.getPathSegments().get(1);
                count = db.update("contacts", values,
                        "uid" + " = ?" +
                                (selection != null ? " AND (" + selection + ")" : ""),
                        prependArg(noteId, selectionArgs));
                break;
            case CODE_CONTACT_INFOS:
                count = db.update("contacts_info", values, selection,
                        selectionArgs);
                break;
            case CODE_CONTACT_INFO_PHONE:
                // Updates the contacts_info rows whose phone equals the path segment, limited
                // further by any caller selection.
                String phone = uri.getPathSegments().get(1);
                count = db.update("contacts_info", values,
                        "phone" + " = ?" +
                                (selection != null ? " AND (" + selection + ")" : ""),
                        prependArg(phone, selectionArgs));
                break;
            case CODE_CONTACT_INFO_UID:
                // Same shape as the phone branch, but keyed on the uid column of contacts_info.
                String uid = uri.getPathSegments().get(1);
                count = db.update("contacts_info", values,
                        "uid" + " = ?" +
                                (selection != null ? " AND (" + selection + ")" : ""),
                        prependArg(uid, selectionArgs));
                break;
            case CODE_BLACK_LIST:
                count = db.update("black_list", values, selection,
                        selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers hear about an update only when at least one row changed.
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
        // Each table has its own batch helper. Keyed and join URIs are refused with
        // UnsupportedOperationException, unlike single operations, which throw
        // IllegalArgumentException for unknown URIs.
        case CODE_CONTACTS:
            count = insertContacts(db, values);
            break;
        case CODE_CONTACT_INFOS:
            count = insertContactInfos(db, values);
            break;
        case CODE_BLACK_LIST:
            count = insertBlackList(db, values);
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
     * Writes the whole batch in one transaction and counts the rows that got a positive row id.
     * This helper also catches non-SQL exceptions, such as one from unboxing a missing marker
     * value, and logs them instead of passing them on. Any caught exception skips
     * setTransactionSuccessful, so endTransaction rolls back every row, even though the returned
     * count still includes the rows written before the failure.
     */
    private int insertContacts(SQLiteDatabase db, ContentValues[] values) {
        int count = 0;
        try {
            db.beginTransaction();

            for (ContentValues value : values) {
                long rowid = 0;

                boolean insertOrReplaceThis = false;
                if (value.containsKey(ContactProvider.SQL_INSERT_OR_REPLACE)) {
                    insertOrReplaceThis = value.getAsBoolean(ContactProvider.SQL_INSERT_OR_REPLACE);
                    // Copying before removing the marker leaves the caller's array untouched and
                    // keeps the marker out of the written columns.
                    value = new ContentValues(value);
                    value.remove(ContactProvider.SQL_INSERT_OR_REPLACE);
                }
                if (insertOrReplaceThis) {
                    rowid = db.replace("contacts", null, value);
                } else {
                    rowid = db.insert("contacts", null, value);
                }
                // A plain insert that fails returns -1 instead of throwing, so that row is only
                // left out of the count.
                if (rowid > 0) {
                    ++count;
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException sqle) {
            Log.e("huanju-contentprovider", "bulk insert contact error", sqle);
        } catch (Exception e) {
            Log.e("huanju-contentprovider", "other exception: ", e);
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Same batch logic for contacts_info, except that only SQLException is caught here; any other
     * exception still ends and rolls back the transaction in finally and then reaches the caller.
     */
    private int insertContactInfos(SQLiteDatabase db, ContentValues[] values) {
        int count = 0;
        try {
            db.beginTransaction();

            for (ContentValues value : values) {
                long rowid = 0;

                boolean insertOrReplaceThis = false;
                if (value.containsKey(ContactProvider.SQL_INSERT_OR_REPLACE)) {
                    insertOrReplaceThis = value.getAsBoolean(ContactProvider.SQL_INSERT_OR_REPLACE);
                    value = new ContentValues(value);
                    value.remove(ContactProvider.SQL_INSERT_OR_REPLACE);
                }
                if (insertOrReplaceThis) {
                    rowid = db.replace("contacts_info", null, value);
                } else {
                    rowid = db.insert("contacts_info", null, value);
                }
                if (rowid > 0) {
                    ++count;
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException sqle) {
            Log.e("huanju-contentprovider", "bulk insert contact_info error", sqle);
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Same batch logic for black_list, also catching only SQLException, so other exceptions roll
     * back and propagate.
     */
    private int insertBlackList(SQLiteDatabase db, ContentValues[] values) {
        int count = 0;
        try {
            db.beginTransaction();

            for (ContentValues value : values) {
                long rowid = 0;

                boolean insertOrReplaceThis = false;
                if (value.containsKey(ContactProvider.SQL_INSERT_OR_REPLACE)) {
                    insertOrReplaceThis = value.getAsBoolean(ContactProvider.SQL_INSERT_OR_REPLACE);
                    value = new ContentValues(value);
                    value.remove(ContactProvider.SQL_INSERT_OR_REPLACE);
                }
                if (insertOrReplaceThis) {
                    rowid = db.replace("black_list", null, value);
                } else {
                    rowid = db.insert("black_list", null, value);
                }
                if (rowid > 0) {
                    ++count;
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException sqle) {
            Log.e("huanju-contentprovider", "bulk insert black list error", sqle);
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Puts the path key first to match the "?" order of the built clause, e.g. ("42", {"x"}) gives
     * {"42", "x"}; a null array gives {"42"}.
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
