/*
 * Serves a per-user SQLite "messages" table through Android's ContentProvider interface and keeps
 * the in-memory ChatManager cache in step with the rows it writes. Static helpers build content
 * URIs of the form messages/<uid>/..., and the static UriMatcher maps those same shapes back to
 * integer match codes. Each of query, insert, bulkInsert, delete and update reads the uid from the
 * URI, opens that user's database through DatabaseFactory, calls setCacheLevel on ChatManager,
 * then switches on the match code. The service_ps URIs carry an action number or timestamp that
 * selects a specialised write, and the bulk ones run inside one transaction and notify ChatManager
 * after the commit.
 */
package sg.bigo.sdk.message.database.content;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sg.bigo.common.AppInfo;
import sg.bigo.log.Log;
import sg.bigo.sdk.blivestat.BLiveStatSdk;
import sg.bigo.sdk.message.cache.ChatManager;
import sg.bigo.sdk.message.context.MessageContextInit;
import sg.bigo.sdk.message.funnel.FunnelStatHelper;
import sg.bigo.sdk.message.params.MessageQueryParams;
import sg.bigo.sdk.message.ipc.IpcHelper;
import sg.bigo.sdk.message.database.DatabaseFactory;
import sg.bigo.sdk.message.database.SQLiteDatabaseWrapper;
import sg.bigo.sdk.message.database.table.MessageTable2;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.BigoReadMessage;
import sg.bigo.sdk.message.datatype.SimpleMessage;

/**
 * Android calls onCreate before any of the query, insert, update or delete handlers, so
 * ChatManager.init has run with the provider's context before the handlers reach
 * ChatManager.getInstance().
 */
public class MessageProvider extends ContentProvider {
    /**
     * Source retention means the compiler drops this annotation, so it is absent from the class
     * file and cannot be read by reflection at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceRetainedMarker {
    }

    /**
     * Public int constants numbered one to seven; the action branches in update and bulkInsert
     * compare raw numbers rather than these names.
     */
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;

    /**
     * ContentValues key read by insertMessages: a true boolean under it makes that row a replace
     * instead of an insert, and the key is removed before the write so it is never sent to the
     * table as a column.
     */
    public static final String SQL_INSERT_OR_REPLACE_KEY = "__sql_insert_or_replace__";

    /**
     * Returned by getType: the item type when the URI carries a positive msg_id, the dir type for
     * the other matched shapes.
     */
    public static final String MIME_TYPE_DIR = "vnd.android.cursor.dir/vnd.bigo.message";
    public static final String MIME_TYPE_ITEM = "vnd.android.cursor.item/vnd.bigo.message";

    private static final String TAG = "MessageProvider";
    /**
     * Appended to the application package name to form the authority, so each app that embeds this
     * class registers its own provider authority.
     */
    private static final String AUTHORITY_SUFFIX = ".content.provider.message";
    /**
     * Filled lazily by getAuthority and then reused; the static initializer below is the first
     * caller, so the value is fixed when the class loads.
     */
    private static String authority;

    /**
     * Path segments shared by the URI builders and the matcher patterns; a change here must be
     * made in both places at once, or built URIs stop matching.
     */
    private static final String PATH_MESSAGES = "messages";
    private static final String PATH_LAST_MESSAGES = "last_messages";
    private static final String PATH_DELETE_ALL = "delete_all";
    private static final String PATH_SERVICE_PS = "service_ps";


    /**
     * Match codes returned by uriMatcher.match; NO_MATCH (-1) from an unknown URI falls through to
     * the default branch of every switch.
     */
    private static final int MATCH_MESSAGES = 1;
    private static final int MATCH_DELETE_ALL = 2;
    private static final int MATCH_SERVICE_PS = 3;
    private static final int MATCH_LAST_MESSAGES = 4;
    private static final int MATCH_MSG_ID = 5;
    private static final int MATCH_CHAT_ID = 6;
    private static final int MATCH_MSG_ID_CHAT_ID = 7;
    private static final int MATCH_SERVICE_PS_MSG_ID = 8;
    private static final int MATCH_SERVICE_PS_ACTION = 9;
    private static final int MATCH_SERVICE_PS_MSG_ID_ACTION = 10;
    private static final int MATCH_SERVICE_PS_TIMESTAMP = 11;

    /**
     * Built with NO_MATCH as the root code, so any URI not registered below matches as -1 rather
     * than as a valid code.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // In UriMatcher patterns "#" matches one all-digit segment, so the first "#" is the uid
        // that getBaseUriBuilder writes as an unsigned decimal.
        uriMatcher.addURI(getAuthority(), PATH_MESSAGES + "/#", MATCH_MESSAGES);
        uriMatcher.addURI(getAuthority(), PATH_MESSAGES + "/#/" + PATH_DELETE_ALL, MATCH_DELETE_ALL);
        uriMatcher.addURI(getAuthority(), PATH_MESSAGES + "/#/" + PATH_SERVICE_PS, MATCH_SERVICE_PS);
        uriMatcher.addURI(getAuthority(), PATH_MESSAGES + "/#/" + PATH_LAST_MESSAGES, MATCH_LAST_MESSAGES);

        // Pattern order matters less than shape here: msg_id/# and chat_id/# are distinct path
        // lengths from msg_id/#/chat_id/#, so each URI maps to one code.
        uriMatcher.addURI(getAuthority(), PATH_MESSAGES + "/#/" + "msg_id/#", MATCH_MSG_ID);
        uriMatcher.addURI(getAuthority(), PATH_MESSAGES + "/#/" + "chat_id/#", MATCH_CHAT_ID);
        uriMatcher.addURI(getAuthority(), PATH_MESSAGES + "/#/" + "msg_id/#/chat_id/#", MATCH_MSG_ID_CHAT_ID);

        // The service_ps family is matched separately from the plain message paths so that
        // bulkInsert and update can read an action number or a timestamp from the path.
        uriMatcher.addURI(getAuthority(), PATH_MESSAGES + "/#/" + PATH_SERVICE_PS + "/msg_id/#", MATCH_SERVICE_PS_MSG_ID);
        uriMatcher.addURI(getAuthority(), PATH_MESSAGES + "/#/" + PATH_SERVICE_PS + "/action/#", MATCH_SERVICE_PS_ACTION);
        uriMatcher.addURI(getAuthority(), PATH_MESSAGES + "/#/" + PATH_SERVICE_PS + "/msg_id/#/action/#", MATCH_SERVICE_PS_MSG_ID_ACTION);
        uriMatcher.addURI(getAuthority(), PATH_MESSAGES + "/#/" + PATH_SERVICE_PS + "/service_timestamp/#", MATCH_SERVICE_PS_TIMESTAMP);
    }

    /**
     * TextUtils.isEmpty covers both null and "", so the package name is read once and the result
     * cached in the static field.
     */
    private static String getAuthority() {
        if (TextUtils.isEmpty(authority)) {
            authority = AppInfo.getPackageName() + AUTHORITY_SUFFIX;
        }
        return authority;
    }

    /**
     * Returns null for uid 0, so every public builder must check for null before appending further
     * segments.
     */
    private static Uri.Builder getBaseUriBuilder(int uid) {
        if (uid == 0) {
            Log.error("imsdk-db", "MessageProvider#getBaseUriBuilder, error, uid is 0.");
            return null;
        }

        Uri.Builder builder = UriUtils.newUriBuilder(ContentResolver.SCHEME_CONTENT, getAuthority());
        builder.appendPath(PATH_MESSAGES);
        // Masking with 0xFFFFFFFFL writes the int as an unsigned value, keeping the segment all
        // digits for the "#" pattern; for example uid -1 becomes "4294967295", and the (int) cast
        // in the handlers narrows 4294967295 back to -1.
        builder.appendPath(String.valueOf(uid & 0xFFFFFFFFL));

        return builder;
    }

    /**
     * URI for the whole table of one user, matched as MATCH_MESSAGES; returns null when uid is 0.
     */
    public static Uri getMessagesUri(int uid) {
        if (uid == 0) {
            Log.error("imsdk-db", "MessageProvider#getContentUri, error, uid is 0.");
            return null;
        }

        final Uri.Builder builder = getBaseUriBuilder(uid);
        if (builder != null) {
            return builder.build();
        }

        return null;
    }

    /**
     * Builds messages/<uid>/msg_id/<msgId>; a non-positive msgId returns null, which matches
     * getType and the handlers treating only a positive msg_id as a row filter.
     */
    public static Uri getMessageUri(int uid, long msgId) {
        if (uid == 0) {
            Log.error("imsdk-db", "MessageProvider#getContentUriWithMsgId, error, uid is 0.");
            return null;
        }

        if (msgId <= 0) {
            Log.error("imsdk-db", "MessageProvider#getContentUriWithMsgId, error, msgId is " + msgId + ".");
            return null;
        }

        final Uri.Builder builder = getBaseUriBuilder(uid);
        if (builder != null) {
            builder.appendPath("msg_id");
            builder.appendPath(String.valueOf(msgId));
            return builder.build();
        }

        return null;
    }

    /**
     * Builds messages/<uid>/chat_id/<chatId>; chatId must be positive here, although the handlers
     * add a chat_id filter for any non-zero value.
     */
    public static Uri getChatMessagesUri(int uid, long chatId) {
        if (uid == 0) {
            Log.error("imsdk-db", "MessageProvider#getContentUriWithChatId, error, uid is 0.");
            return null;
        }

        if (chatId <= 0) {
            Log.error("imsdk-db", "MessageProvider#getContentUriWithChatId, error, chatId is " + chatId + ".");
            return null;
        }

        final Uri.Builder builder = getBaseUriBuilder(uid);
        if (builder != null) {
            builder.appendPath("chat_id");
            builder.appendPath(String.valueOf(chatId));
            return builder.build();
        }

        return null;
    }

    /**
     * URI served by queryLastMessages, which returns one row per chat_id.
     */
    public static Uri getLastMessagesUri(int uid) {
        if (uid == 0) {
            Log.error("imsdk-db", "MessageProvider#getAllLastMessageContentUri, error, uid is 0.");
            return null;
        }

        final Uri.Builder builder = getBaseUriBuilder(uid);
        if (builder != null) {
            builder.appendPath(PATH_LAST_MESSAGES);
            return builder.build();
        }

        return null;
    }

    /**
     * URI for the delete branch that drops and recreates the whole table instead of deleting rows.
     */
    public static Uri getDeleteAllMessagesUri(int uid) {
        if (uid == 0) {
            Log.error("imsdk-db", "MessageProvider#getDeleteAllContentUri, error, uid is 0.");
            return null;
        }

        final Uri.Builder builder = getBaseUriBuilder(uid);
        if (builder != null) {
            builder.appendPath(PATH_DELETE_ALL);
            return builder.build();
        }

        return null;
    }

    /**
     * The action number goes into the path as given, with no range check; bulkInsert accepts 2 and
     * 5 and update accepts 1, 2, 3, 6 and 7.
     */
    public static Uri getServicePsContentUriWithAction(int uid, int action) {
        if (uid == 0) {
            Log.error("imsdk-db", "MessageProvider#getServicePsContentUriWithAction, error, uid is 0.");
            return null;
        }

        final Uri.Builder builder = getBaseUriBuilder(uid);
        if (builder != null) {
            builder.appendPath(PATH_SERVICE_PS);
            builder.appendPath("action");
            builder.appendPath(String.valueOf(action));
            return builder.build();
        }

        return null;
    }

    /**
     * Path order is msg_id before action, matching the MATCH_SERVICE_PS_MSG_ID_ACTION pattern;
     * swapping them would produce a URI that matches nothing.
     */
    public static Uri getServicePsContentUriWithMsgIdAndAction(int uid, int action, long msgId) {
        if (uid == 0) {
            Log.error("imsdk-db", "MessageProvider#getServerPsContentUriWithMsgIdAndAction, error, uid is 0.");
            return null;
        }

        if (msgId <= 0) {
            Log.error("imsdk-db", "MessageProvider#getServerPsContentUriWithMsgIdAndAction, error, msgId is " + msgId + ".");
            return null;
        }

        final Uri.Builder builder = getBaseUriBuilder(uid);
        if (builder != null) {
            builder.appendPath(PATH_SERVICE_PS);
            builder.appendPath("msg_id");
            builder.appendPath(String.valueOf(msgId));
            builder.appendPath("action");
            builder.appendPath(String.valueOf(action));
            return builder.build();
        }

        return null;
    }

    /**
     * The timestamp becomes the service_timestamp segment that bulkInsert passes to
     * adjustSendFailMsgsTime; values of zero or below return null here, and bulkInsert also
     * refuses zero.
     */
    public static Uri getServicePsAdjustSendFailMsgsTimeUri(int uid, long adjustedClientTimeMillies) {
        if (uid == 0) {
            Log.error("imsdk-db", "MessageProvider#getServicePsAdjustSendFailMsgsTime, error, uid is 0.");
            return null;
        }

        if (adjustedClientTimeMillies <= 0) {
            Log.error("imsdk-db", "MessageProvider#getServicePsAdjustSendFailMsgsTime, " +
                    "error, adjustedClientTimeMillies is " + adjustedClientTimeMillies + ".");
            return null;
        }

        Uri.Builder builder = getBaseUriBuilder(uid);
        if (builder != null) {
            builder.appendPath(PATH_SERVICE_PS);
            builder.appendPath("service_timestamp");
            builder.appendPath(String.valueOf(adjustedClientTimeMillies));
            return builder.build();
        }

        return null;
    }

    /**
     * Only the five listed shapes get a MIME type; service_ps sub-paths, last_messages and
     * delete_all return null like an unknown URI.
     */
    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case MATCH_MESSAGES:
            case MATCH_SERVICE_PS:
            case MATCH_MSG_ID:
            case MATCH_CHAT_ID:
            case MATCH_MSG_ID_CHAT_ID:
                // A positive msg_id marks a single row; for example messages/7/msg_id/42 gives the
                // item type, while messages/7/chat_id/9 gives the dir type.
                if (UriUtils.getPathParameter(uri, "msg_id") > 0) {
                    return MIME_TYPE_ITEM;
                } else {
                    return MIME_TYPE_DIR;
                }
            default:
                return null;
        }
    }

    /**
     * Returning true tells Android the provider loaded; the database itself is opened per call in
     * the handlers, not here.
     */
    @Override
    public boolean onCreate() {
        Log.info("imsdk-db", "MessageProvider#onCreate.");
        ChatManager.init(getContext());
        return true;
    }

    /**
     * Returns null on a zero uid, a missing database or an unknown URI, so callers must null-check
     * the cursor.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        new StringBuilder("MessageProvider#query messages table. ").append("uri:{").append(uri).append("}");

        // The path parameter is read as a long and narrowed with (int) below, which restores the
        // signed uid written by getBaseUriBuilder.
        final long uidValue = UriUtils.getPathParameter(uri, "uid");
        if (uidValue == 0) {
            Log.error("imsdk-db", "MessageProvider#query messages table error, uid is 0.");
            return null;
        } else {
            final int uid = (int) uidValue;
            SQLiteDatabaseWrapper database = DatabaseFactory.getDatabase(uid);
            if (database == null) {
                Log.error("imsdk-db", "MessageProvider#query messages table error, db is null.");
                return null;
            } else {
                // Done before the match switch, so the cache level is set even when the URI turns
                // out to be unknown.
                ChatManager.getInstance().setCacheLevel(uid);

                switch (uriMatcher.match(uri)) {
                    case MATCH_MESSAGES:
                    case MATCH_SERVICE_PS:
                    case MATCH_MSG_ID:
                    case MATCH_CHAT_ID:
                    case MATCH_MSG_ID_CHAT_ID:
                    case MATCH_SERVICE_PS_ACTION:
                    case MATCH_SERVICE_PS_MSG_ID:
                    case MATCH_SERVICE_PS_MSG_ID_ACTION:
                        // These parameters are read for every listed shape, including service_ps
                        // ones; a shape without the segment is expected to yield 0 here, which
                        // adds no filter.
                        final long msgId = UriUtils.getPathParameter(uri, "msg_id");
                        final long chatId = UriUtils.getPathParameter(uri, "chat_id");

                        // The path filters are ANDed in front of the caller's selection, which is
                        // wrapped in parentheses so an OR inside it cannot escape; for example
                        // msgId 5, chatId 9 and "status = 1 OR status = 2" become "_id = 5 AND
                        // chat_id = 9 AND (status = 1 OR status = 2)".
                        if (msgId > 0 && chatId != 0) {
                            if (!TextUtils.isEmpty(selection)) {
                                selection = "_id" + " = " + msgId + " AND " + "chat_id" + " = " + chatId + " AND (" + selection + ")";
                            } else {
                                selection = "_id" + " = " + msgId + " AND " + "chat_id" + " = " + chatId;
                            }
                        } else if (msgId > 0) {
                            if (!TextUtils.isEmpty(selection)) {
                                selection = "_id" + " = " + msgId + " AND (" + selection + ")";
                            } else {
                                selection = "_id" + " = " + msgId;
                            }
                        } else if (chatId != 0) {
                            // chatId is tested with != 0 rather than > 0, so a negative chat_id
                            // from the path still becomes a filter.
                            if (!TextUtils.isEmpty(selection)) {
                                selection = "chat_id" + " = " + chatId + " AND (" + selection + ")";
                            } else {
                                selection = "chat_id" + " = " + chatId;
                            }
                        }

                        // selectionArgs are passed through unchanged; the path filters are inlined
                        // as literals, so the "?" placeholders still line up with the caller's own
                        // selection.
                        return database.query("messages", projection, selection, selectionArgs,
                                null, null, sortOrder);
                    // The last-messages shape takes its own raw-SQL path because it needs a
                    // subquery and GROUP BY.
                    case MATCH_LAST_MESSAGES:
                        return queryLastMessages(database, projection, selection, selectionArgs, sortOrder);
                    default:
                        Log.error("imsdk-db", "MessageProvider#query messages table with unknown uri:" + uri);
                        return null;
                }
            }
        }
    }

    /**
     * Only the plain table URI accepts inserts; the returned URI is the request URI with the new
     * row id appended, or null if the insert gave an id of 0 or below.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        new StringBuilder("MessageProvider#insert messages table ").append("values[").append(values)
                .append("], uri:{").append(uri).append("}");

        final long uidValue = UriUtils.getPathParameter(uri, "uid");
        if (uidValue == 0) {
            Log.error("imsdk-db", "MessageProvider#insert messages table error, uid is 0.");
            return null;
        } else {
            final int uid = (int) uidValue;
            final SQLiteDatabaseWrapper database = DatabaseFactory.getDatabase(uid);
            if (database == null) {
                Log.error("imsdk-db", "MessageProvider#insert messages table error, db is null.");
                return null;
            } else {
                ChatManager.getInstance().setCacheLevel(uid);

                switch (uriMatcher.match(uri)) {
                    case MATCH_MESSAGES:
                        // The row id returned by the insert becomes the last path segment, e.g.
                        // messages/7 with id 12 gives messages/7/12.
                        final long msgId = database.insert("messages", null, values);
                        if (msgId > 0) {
                            return ContentUris.withAppendedId(uri, msgId);
                        }
                        break;
                    default:
                        Log.error("imsdk-db", "MessageProvider#insert messages table with unknown uri:" + uri);
                }

                return null;
            }
        }
    }

    /**
     * Returns the number of rows handled, or -1 for a zero uid, missing database, unknown URI or
     * unsupported action.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        new StringBuilder("MessageProvider#bulkInsert messages table, ").append("uri:{").append(uri).append("}");

        final long uidValue = UriUtils.getPathParameter(uri, "uid");
        if (uidValue == 0) {
            Log.error("imsdk-db", "MessageProvider#bulkInsert messages table error, uid is 0.");
            return -1;
        } else {
            final int uid = (int) uidValue;
            final SQLiteDatabaseWrapper database = DatabaseFactory.getDatabase(uid);
            if (database == null) {
                Log.error("imsdk-db", "MessageProvider#bulkInsert data into messages table error, db is null.");
                return -1;
            } else {
                ChatManager.getInstance().setCacheLevel(uid);

                final int ret;
                // Holds the action number in the service_ps branch and is reused for the timestamp
                // value in the MATCH_SERVICE_PS_TIMESTAMP branch.
                long action;

                switch (uriMatcher.match(uri)) {
                    case MATCH_MESSAGES:
                        ret = insertMessages(database, values);
                        break;
                    case MATCH_SERVICE_PS:
                    case MATCH_SERVICE_PS_ACTION:
                        // Only actions 2 and 5 are valid for bulk writes; any other number logs an
                        // error and returns -1 without touching the database.
                        action = UriUtils.getPathParameter(uri, "action");
                        if (action == 2) {
                            // update status and time
                            ret = updateStatusAndTime(database, values);
                        } else if (action == 5) {
                            // insert new messages
                            ret = insertNewMessages(database, uid, values);
                        } else {
                            ret = -1;
                            Log.error("imsdk-db", "MessageProvider#bulkInsert messages table with unknown uri:" + uri);
                        }
                        break;
                    case MATCH_SERVICE_PS_TIMESTAMP:
                        // The timestamp segment reaches adjustSendFailMsgsTime as clientTimeMs;
                        // zero is rejected before any query runs.
                        action = UriUtils.getPathParameter(uri, "service_timestamp");
                        if (action == 0) {
                            ret = -1;
                            Log.error("imsdk-message", "MessageProvider#bulkInsert adjust send fail msgs time error, serviceTimestamp is 0");
                        } else {
                            // The uid is passed on so the adjustment query only touches rows whose
                            // uid column equals this user.
                            ret = adjustSendFailMsgsTime(database, uid, action);
                        }
                        break;
                    default:
                        ret = -1;
                        Log.error("imsdk-db", "MessageProvider#bulkInsert messages table with unknown uri:" + uri);
                }

                return ret;
            }
        }
    }

    /**
     * Returns the deleted row count, Integer.MAX_VALUE for delete_all, or -1 for errors and
     * unknown URIs.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        new StringBuilder("MessageProvider#delete messages table, ").append("uri:{").append(uri).append("}");

        final long uidValue = UriUtils.getPathParameter(uri, "uid");
        if (uidValue == 0) {
            Log.error("imsdk-db", "MessageProvider#delete messages table error, uid is 0.");
            return -1;
        } else {
            final int uid = (int) uidValue;
            final SQLiteDatabaseWrapper database = DatabaseFactory.getDatabase(uid);
            if (database == null) {
                Log.error("imsdk-db", "MessageProvider#delete messages table error, db is null.");
                return -1;
            } else {
                ChatManager.getInstance().setCacheLevel(uid);

                // Starts at -1 so a URI that reaches the default branch reports failure rather
                // than zero rows.
                int ret = -1;

                switch (uriMatcher.match(uri)) {
                    case MATCH_MESSAGES:
                    case MATCH_MSG_ID:
                    case MATCH_CHAT_ID:
                    case MATCH_MSG_ID_CHAT_ID:
                        final long msgId = UriUtils.getPathParameter(uri, "msg_id");
                        final long chatId = UriUtils.getPathParameter(uri, "chat_id");

                        // Same filter composition as in query: path ids are ANDed in front of the
                        // parenthesised caller selection.
                        if (msgId > 0 && chatId != 0) {
                            if (!TextUtils.isEmpty(selection)) {
                                selection = "_id" + " = " + msgId
                                        + " AND " + "chat_id" + " = "
                                        + chatId + " AND (" + selection + ")";
                            } else {
                                selection = "_id" + " = " + msgId
                                        + " AND " + "chat_id" + " = "
                                        + chatId;
                            }
                        } else if (msgId > 0) {
                            if (!TextUtils.isEmpty(selection)) {
                                selection = "_id" + " = " + msgId
                                        + " AND (" + selection + ")";
                            } else {
                                selection = "_id" + " = " + msgId;
                            }
                        } else if (chatId != 0) {
                            if (!TextUtils.isEmpty(selection)) {
                                selection = "chat_id" + " = "
                                        + chatId + " AND (" + selection + ")";
                            } else {
                                selection = "chat_id"
                                        + " = " + chatId;
                            }
                        }

                        // With no path filter and an empty selection, the selection stays empty
                        // and the whole table is passed to database.delete.
                        ret = database.delete("messages", selection, selectionArgs);
                        break;
                    case MATCH_DELETE_ALL:
                        // Dropping and recreating inside one transaction means a reader never sees
                        // the table missing between the two steps once the commit completes.
                        database.beginTransaction(null);
                        MessageTable2.dropTable(database);
                        MessageTable2.createTable(database);
                        database.setTransactionSuccessful();
                        database.endTransactionInternal(null);

                        // Integer.MAX_VALUE stands in for a row count, so callers cannot learn how
                        // many rows were removed.
                        ret = Integer.MAX_VALUE;
                        break;
                    default:
                        Log.error("imsdk-db", "MessageProvider#delete messages table with unknown uri:" + uri);
                }

                return ret;
            }
        }
    }

    /**
     * Service_ps URIs dispatch on the action number, and the plain message URIs apply the same
     * path-filter composition as query; the result is the updated row count, or -1 for errors.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        new StringBuilder("MessageProvider#update messages table, ").append("uri:{").append(uri).append("}");

        final long uidValue = UriUtils.getPathParameter(uri, "uid");
        if (uidValue == 0) {
            Log.error("imsdk-db", "MessageProvider#update messages table error, uid is 0.");
            return -1;
        } else {
            final int uid = (int) uidValue;
            final SQLiteDatabaseWrapper database = DatabaseFactory.getDatabase(uid);
            if (database == null) {
                Log.error("imsdk-db", "MessageProvider#update messages table error, db is null.");
                return -1;
            } else {
                ChatManager.getInstance().setCacheLevel(uid);

                int ret;
                int action;
                long msgId;

                switch (uriMatcher.match(uri)) {
                    case MATCH_SERVICE_PS:
                    case MATCH_SERVICE_PS_ACTION:
                    case MATCH_SERVICE_PS_MSG_ID_ACTION:
                        // For MATCH_SERVICE_PS_ACTION the path has no msg_id, so msgId is expected
                        // to be 0 there, and actions 2, 3 and 6 then fall through to return -1.
                        action = (int) UriUtils.getPathParameter(uri, "action");
                        msgId = UriUtils.getPathParameter(uri, "msg_id");
                        // Action 1 updates with the caller's selection only, ignoring any msg_id
                        // in the path, and refreshes the cache's sending state only if at least
                        // one row changed.
                        if (action == 1) {
                            // reset sending status
                            ret = database.update("messages", values, selection, selectionArgs);
                            if (ret > 0) {
                                ChatManager.getInstance().resetSendingStatus();
                            }

                            return ret;
                        } else if (action == 2
                                || action == 3) {
                            // 2: update message status, 3: update messages
                            if (msgId > 0) {
                                // The msg_id from the path always narrows the update to that
                                // single row, ANDed with the caller's selection when one is given.
                                if (!TextUtils.isEmpty(selection)) {
                                    selection = "_id" + " = "
                                            + msgId + " AND (" + selection + ")";
                                } else {
                                    selection = "_id" + " = " + msgId;
                                }

                                ret = database.update("messages", values, selection, selectionArgs);
                                if (ret > 0) {
                                    // The cache receives a SimpleMessage built from the same
                                    // ContentValues written to the table, with msgId taken from
                                    // the path so it names the updated row.
                                    final SimpleMessage message = new SimpleMessage();
                                    message.copyFrom(values);
                                    message.msgId = msgId;

                                    final List<SimpleMessage> messages = new ArrayList<>();
                                    messages.add(message);

                                    // Action 2 passes the message to updateMessageStatus and
                                    // action 3 to updateMessages; both send a one-element list.
                                    if (action == 2) {
                                        ChatManager.getInstance().updateMessageStatus(messages);
                                    } else if (action == 3) {
                                        ChatManager.getInstance().updateMessages(messages);
                                    }
                                }

                                return ret;
                            }
                        } else if (action == 6) {
                            // update chat type
                            if (msgId > 0) {
                                if (!TextUtils.isEmpty(selection)) {
                                    selection = "_id" + " = "
                                            + msgId + " AND (" + selection + ")";
                                } else {
                                    selection = "_id" + " = " + msgId;
                                }

                                // The whole ContentValues is written, so chat_id and chat_type in
                                // it change the row as well as being read afterwards for the
                                // cache.
                                ret = database.update("messages", values, selection, selectionArgs);
                                if (ret > 0) {
                                    // chat_id defaults to 0 and chat_type to -1 when absent, and
                                    // the cache is told only when chat_id is positive and
                                    // chat_type was supplied with a value other than -1.
                                    long chatId = 0;
                                    if (values.containsKey(
                                            "chat_id")) {
                                        chatId = values.getAsLong(
                                                "chat_id");
                                    }

                                    byte chatType = -1;
                                    if (values.containsKey(
                                            "chat_type")) {
                                        chatType = values.getAsByte(
                                                "chat_type");
                                    }

                                    if (chatId > 0 && chatType != -1) {
                                        ChatManager.getInstance().updateMessageChatType(chatId, chatType, msgId);
                                    }
                                }

                                return ret;
                            }
                        }  else if (action == 7) {
                          // update message send seq
                          if (msgId <= 0) {
                              // A send-seq update needs a target row, so a missing or non-positive
                              // msg_id returns -1 before any write.
                              return -1;
                          }
                          if (!TextUtils.isEmpty(selection)) {
                              selection = "_id" + " = "
                                      + msgId + " AND (" + selection + ")";
                          } else {
                              selection = "_id" + " = " + msgId;
                          }
                            long chatid;
                            long sendSeq;
                            // Both keys must be present; otherwise nothing is written and -1 is
                            // returned.
                            if (values.containsKey("chat_id") && values.containsKey("send_seq")) {
                                chatid  = values.getAsLong("chat_id");
                                sendSeq = values.getAsLong("send_seq");
                            } else {
                                Log.error("imsdk-message", "MessageProvider#updateMessages update message send seq error: " +
                                        "chatid or sendSeq is null");
                                return -1;
                            }
                            // chat_id is removed after being read, so the update writes send_seq
                            // and the other values but leaves the row's chat_id column unchanged;
                            // the removal changes the caller's ContentValues object too.
                            values.remove("chat_id");
                            ret = database.update("messages", values, selection, selectionArgs);
                            // The cache is updated only when a row changed and both sendSeq and
                            // chatid are non-zero.
                            if (ret > 0 && sendSeq != 0 && chatid != 0) {
                                ChatManager.getInstance().updateMessageSendSeq(chatid, msgId, sendSeq);
                            }
                            return ret;
                        }
                        break;
                    case MATCH_MESSAGES:
                    case MATCH_MSG_ID:
                    case MATCH_CHAT_ID:
                    case MATCH_MSG_ID_CHAT_ID:
                        // Plain message URIs use the same msg_id / chat_id composition as query
                        // and delete, with no cache notification.
                        msgId = UriUtils.getPathParameter(uri, "msg_id");
                        final long chatId = UriUtils.getPathParameter(uri, "chat_id");

                        if (msgId > 0 && chatId != 0) {
                            if (!TextUtils.isEmpty(selection)) {
                                selection = "_id" + " = " + msgId
                                        + " AND " + "chat_id" + " = " + chatId + " AND (" + selection + ")";
                            } else {
                                selection = "_id" + " = " + msgId
                                        + " AND " + "chat_id" + " = " + chatId;
                            }
                        } else if (msgId > 0) {
                            if (!TextUtils.isEmpty(selection)) {
                                selection = "_id" + " = "
                                        + msgId + " AND (" + selection + ")";
                            } else {
                                selection = "_id" + " = " + msgId;
                            }
                        } else if (chatId != 0) {
                            if (!TextUtils.isEmpty(selection)) {
                                selection = "chat_id"
                                        + " = " + chatId + " AND (" + selection + ")";
                            } else {
                                selection = "chat_id" + " = " + chatId;
                            }
                        }

                        return database.update("messages", values,
                                selection, selectionArgs);
                    default:
                        Log.error("imsdk-db", "MessageProvider#update messages table with unknown uri:" + uri);
                }

                // Reached by unknown URIs and by service_ps actions that have no branch or that
                // broke out without a positive msgId.
                return -1;
            }
        }
    }

    /**
     * Performs the same per-action work as the service_ps branch of update, returning -1 for
     * actions without a case and for actions 2, 3 and 6 when msgId is not positive.
     */
    private static int updateMessages(SQLiteDatabaseWrapper database, int action, long msgId,
                                      ContentValues values, String selection, String[] selectionArgs) {
        int ret = -1;

        // The switch has no default, so any other action leaves ret at its initial -1.
        switch (action) {
            case 1:
                ret = database.update("messages", values, selection, selectionArgs);
                if (ret > 0) {
                    ChatManager.getInstance().resetSendingStatus();
                }
                break;
            case 2:
            case 3:
                if (msgId > 0) {
                    if (!TextUtils.isEmpty(selection)) {
                        selection = "_id" + " = "
                                + msgId + " AND (" + selection + ")";
                    } else {
                        selection = "_id" + " = " + msgId;
                    }

                    ret = database.update("messages", values, selection, selectionArgs);
                    if (ret > 0) {
                        final SimpleMessage message = new SimpleMessage();
                        message.copyFrom(values);
                        message.msgId = msgId;

                        final List<SimpleMessage> messages = new ArrayList<>();
                        messages.add(message);

                        if (action == 2) {
                            ChatManager.getInstance().updateMessageStatus(messages);
                        } else if (action == 3) {
                            ChatManager.getInstance().updateMessages(messages);
                        }
                    }
                }
                break;
            case 6:
                if (msgId > 0) {
                    if (!TextUtils.isEmpty(selection)) {
                        selection = "_id" + " = "
                                + msgId + " AND (" + selection + ")";
                    } else {
                        selection = "_id" + " = " + msgId;
                    }

                    ret = database.update("messages", values, selection, selectionArgs);
                    if (ret > 0) {
                        long chatId = 0;
                        if (values.containsKey(
                                "chat_id")) {
                            chatId = values.getAsLong(
                                    "chat_id");
                        }

                        byte chatType = -1;
                        if (values.containsKey(
                                "chat_type")) {
                            chatType = values.getAsByte(
                                    "chat_type");
                        }

                        if (chatId > 0 && chatType != -1) {
                            ChatManager.getInstance().updateMessageChatType(chatId, chatType, msgId);
                        }
                    }
                }
                break;
            case 7:
                // Unlike actions 2, 3 and 6, which leave ret at -1, action 7 returns -1 at once on
                // a non-positive msgId.
                if (msgId <= 0) {
                    return -1;
                }
                if (!TextUtils.isEmpty(selection)) {
                    selection = "_id" + " = "
                            + msgId + " AND (" + selection + ")";
                } else {
                    selection = "_id" + " = " + msgId;
                }
                long chatid;
                long sendSeq;
                if (values.containsKey("chat_id") && values.containsKey("send_seq")) {
                    chatid  = values.getAsLong("chat_id");
                    sendSeq = values.getAsLong("send_seq");
                } else {
                    Log.error("imsdk-message", "MessageProvider#updateMessages update message send seq error: " +
                            "chatid or sendSeq is null");
                    return -1;
                }
                // chat_id is read for the cache call and removed so the table write does not
                // change the row's chat_id column.
                values.remove("chat_id");
                ret = database.update("messages", values, selection, selectionArgs);
                if (ret > 0 && sendSeq != 0 && chatid != 0) {
                    ChatManager.getInstance().updateMessageSendSeq(chatid, msgId, sendSeq);
                }
                break;
        }

        return ret;
    }

    /**
     * For each entry with a positive message id, writes only its status and time columns in one
     * transaction, then hands the rows that changed to ChatManager.updateMessageStatus; returns
     * the number updated, or 0 for a null or empty array.
     */
    private static int updateStatusAndTime(SQLiteDatabaseWrapper database, ContentValues[] values) {
        if (values != null && values.length > 0) {
            final List<SimpleMessage> messages = new ArrayList<>();
            int count = 0;

            // All updates share one transaction, so the batch is committed together before the
            // cache is told.
            database.beginTransaction(null);

            for (ContentValues value : values) {
                final SimpleMessage message = new SimpleMessage();
                message.copyFrom(value);

                // Entries whose message id is zero or negative are skipped silently and do not
                // count.
                if (message.msgId > 0) {
                    final ContentValues updateValues = new ContentValues();
                    updateValues.put("status", message.status);
                    updateValues.put("time", message.time);

                    // The WHERE clause is built from the numeric msgId, so no selection args are
                    // needed.
                    final long ret = database.update("messages", updateValues, "_id" + "=" + message.msgId, null);
                    if (ret > 0) {
                        messages.add(message);
                        ++count;
                    }
                }
            }

            // The transaction is committed even if some rows matched nothing; those rows are
            // simply left out of the count and the cache list.
            database.setTransactionSuccessful();
            database.endTransactionInternal(null);

            // The cache is notified after the commit and only with rows the database actually
            // changed.
            if (!messages.isEmpty()) {
                ChatManager.getInstance().updateMessageStatus(messages);
            }

            return count;
        }

        return 0;
    }

    /**
     * Inserts or replaces each row in one transaction and returns how many writes produced a
     * positive row id; a null or empty array logs an error and returns 0.
     */
    private static int insertMessages(SQLiteDatabaseWrapper database, ContentValues[] values) {
        if (values != null && values.length > 0) {
            int count = 0;

            database.beginTransaction(null);
            for (final ContentValues value : values) {
                final boolean replaceInto;
                // The flag is read per row, so one batch can mix plain inserts and replaces.
                if (value.containsKey(SQL_INSERT_OR_REPLACE_KEY)) {
                    replaceInto = value.getAsBoolean(SQL_INSERT_OR_REPLACE_KEY);
                    // Removed before the write; left in, it would be sent as a column that the
                    // table does not have.
                    value.remove(SQL_INSERT_OR_REPLACE_KEY);
                } else {
                    replaceInto = false;
                }

                final long ret;
                if (replaceInto) {
                    ret = database.replace("messages", null, value);
                } else {
                    ret = database.insert("messages", null, value);
                }

                // A failed insert does not stop the batch; it is only left out of the returned
                // count.
                if (ret > 0) {
                    ++count;
                }
            }

            // Committed after the loop, so all successful rows become visible together.
            database.setTransactionSuccessful();
            database.endTransactionInternal(null);

            return count;
        }

        // Only reached for a null or empty array; the return is 0, not -1, so callers cannot tell
        // it from a batch where no row was written.
        Log.error("imsdk-db", "MessageProvider#insertMessages, values is empty.");
        return 0;
    }

    /**
     * Turns each ContentValues into a message, then either groups it by chat for the preload
     * handler or inserts it here, falling back to an update when the insert fails on an existing
     * uid/send_seq pair. After the commit it offers the grouped messages to the preload handler,
     * notifies ChatManager, reports failure stats and sends funnel records over IPC. The result
     * counts inserted rows, existing rows matched by the fallback update, and grouped messages
     * when the handler accepts them.
     */
    private int insertNewMessages(SQLiteDatabaseWrapper database, int uid, ContentValues[] values) {
        if (values != null && values.length > 0) {
            final LongSparseArray<List<BigoMessage>> messages = new LongSparseArray<>(); // 保存至outerDB的消息
            final LongSparseArray<List<BigoMessage>> receivedMessages = new LongSparseArray<>(); // 存入内库的消息
            final List<BigoReadMessage> readMessages = new ArrayList<>();

            final ArrayList<Map<String, String>> analysisMaps = new ArrayList<>();
            final ArrayList<ContentValues> funnelStatValues = new ArrayList<>();

            int ret = 0;

            // Start of the elapsed-time measurement logged at the end; elapsedRealtime keeps
            // counting during deep sleep, so the figure is wall duration.
            final long traceTime2 = SystemClock.elapsedRealtime();

            database.beginTransaction(null);

            // Counts the grouped messages so they can be added to the result later, but only if
            // the preload handler accepts them after the commit.
            int outerDBMsgCount = 0;

            for (final ContentValues value : values) {
                final BigoMessage msg;
                // A row without msg_type is treated as type 1.
                final byte msgType = value.containsKey("msg_type") ? value.getAsByte("msg_type") : 1;
                // msg_type 10 is built directly as a BigoReadMessage; every other type is copied
                // into a plain BigoMessage and passed to the configured message creator, which may
                // return null.
                if (msgType == 10) {
                    msg = new BigoReadMessage();
                    msg.copyFrom(value);
                } else {
                    final BigoMessage tmpMsg = new BigoMessage(msgType);
                    tmpMsg.copyFrom(value);
                    msg = MessageContextInit.getMessageCreator().create(tmpMsg);
                }

                // Rows whose message is null, or whose uid or sendSeq is 0, are logged and
                // skipped, and are left out of the result and the funnel records.
                if (msg == null) {
                    Log.error("imsdk-db", "MessageProvider#insertNewMessages, message is null.");
                } else if (msg.uid == 0 || msg.sendSeq == 0) {
                    Log.error("imsdk-db", "MessageProvider#insertNewMessages, message.uid=" + msg.uid + ", message.sendSeq=" + msg.sendSeq);
                } else {
                    // For chats the cache reports as constant, status is forced to 11 before the
                    // message is grouped or inserted.
                    if (ChatManager.getInstance().isConstantChat(msg.chatId)) {
                        msg.status = 11;
                    }

                    // Messages the preload handler routes elsewhere are only grouped by chatId
                    // here; they are not written to this table.
                    if (MessageContextInit.getPreloadHandler().isSaveToOuterDB(msg)) {
                        List<BigoMessage> messageList = messages.get(msg.chatId);
                        if (messageList == null) {
                            messageList = new ArrayList<>();
                            messages.put(msg.chatId, messageList);
                        }
                        messageList.add(msg);
                        ++outerDBMsgCount;

                        // Each funnel record pairs the message's uid and sendSeq with two stage
                        // numbers and an uptime stamp; this branch records stages 3 to 4.
                        funnelStatValues.add(FunnelStatHelper.toContentValues(msg.uid, msg.sendSeq,
                                3, 4, SystemClock.uptimeMillis()));
                    } else {
                        // Messages stored here first record stages 3 to 6, then 6 to 8 once the
                        // row exists.
                        funnelStatValues.add(FunnelStatHelper.toContentValues(msg.uid, msg.sendSeq,
                                3, 6, SystemClock.uptimeMillis()));

                        // Only the simple content values are inserted, not the ContentValues
                        // passed in by the caller.
                        final ContentValues values2 = msg.genSimpleContentValues();
                        final MessageQueryParams stat = FunnelStatHelper.buildStat(msg, uid);
                        // The callback writes the error code and SQL into this message's stat,
                        // which is reported later only if the insert fails.
                        final SQLiteDatabaseWrapper.ErrorCallback errorCallback = new SQLiteDatabaseWrapper.ErrorCallback() {
                            @Override
                            public void onError(int errorCode, String sql) {
                                stat.errorCode = errorCode;
                                stat.errorMsg = sql;
                            }
                        };

                        // The row id from the insert is stored on the message; a value of zero or
                        // below sends it down the fallback path.
                        msg.id = database.insertInternal("messages", null, values2, errorCallback);
                        if (msg.id > 0) {
                            funnelStatValues.add(FunnelStatHelper.toContentValues(msg.uid, msg.sendSeq,
                                    6, 8, SystemClock.uptimeMillis()));

                            // Read messages go to putReadMessages; other inserted messages are
                            // grouped by chatId for addReceiveMessages.
                            if (msg.msgType == 10
                                    && msg instanceof BigoReadMessage) {
                                readMessages.add((BigoReadMessage) msg);
                            } else {
                                List<BigoMessage> messageList = receivedMessages.get(msg.chatId);
                                if (messageList == null) {
                                    messageList = new ArrayList<>();
                                    receivedMessages.put(msg.chatId, messageList);
                                }
                                messageList.add(msg);
                            }

                            ++ret;
                        } else {
                            // 插入失败时，判断消息是否已存在
                            final ContentValues values3 = new ContentValues();
                            values3.put("msg_type", msg.msgType);
                            // The fallback matches the existing row by uid and send_seq and
                            // rewrites only msg_type; one or more changed rows count the message
                            // as handled.
                            final long tmpRet = database.update("messages", values3, "uid" + "=" + msg.uid + " AND " + "send_seq" + "=" + msg.sendSeq, null);
                            if (tmpRet > 0) {
                                ++ret;

                                funnelStatValues.add(FunnelStatHelper.toContentValues(msg.uid, msg.sendSeq,
                                        6, 8, SystemClock.uptimeMillis()));

                                // Stat type 1 marks an insert that failed but matched an existing
                                // row, type 2 one that matched nothing; both are added to
                                // analysisMaps.
                                stat.type = 1;
                            } else {
                                Log.error("imsdk-db", "MessageProvider#insertNewMessages fail, message.uid=" + msg.uid + ", message.sendSeq=" + msg.sendSeq);
                                stat.type = 2;
                            }

                            analysisMaps.add(stat.toMap());
                        }
                    }
                }
            }

            // Committed before any cache or handler call, so listeners never see rows that could
            // still roll back.
            database.setTransactionSuccessful();
            database.endTransactionInternal(null);

            // The grouped messages count toward the result only if the handler reports it handled
            // them; for example 3 inserted rows plus 2 grouped messages give 5 on acceptance,
            // otherwise 3.
            if (messages.size() > 0 && MessageContextInit.getPreloadHandler().handleNoDBMsgsInServicePs(messages)) {
                ret += outerDBMsgCount;

                for (int i = 0; i < messages.size(); ++i) {
                    final List<BigoMessage> messageList = messages.valueAt(i);
                    if (messageList != null) {
                        for (BigoMessage message : messageList) {
                            funnelStatValues.add(FunnelStatHelper.toContentValues(message.uid, message.sendSeq,
                                    4, 8, SystemClock.uptimeMillis()));
                        }
                    }
                }
            }

            // Cache notifications happen once per batch with grouped lists rather than per
            // message.
            final ChatManager chatManager = ChatManager.getInstance();
            if (receivedMessages.size() > 0) {
                chatManager.addReceiveMessages(receivedMessages);
            }
            if (!readMessages.isEmpty()) {
                chatManager.putReadMessages(readMessages);
            }

            // One stat event is reported per failed insert, whether or not the fallback update
            // matched.
            if (!analysisMaps.isEmpty()) {
                for (Map<String, String> analysisMap : analysisMaps) {
                    BLiveStatSdk.getInstance().reportEvent("050101055", analysisMap);
                }
            }

            // All funnel records from the batch, including those for skipped-over stages, are sent
            // in one IPC call with code 8.
            IpcHelper.sendValues(8, funnelStatValues);

            final long traceTime3 = SystemClock.elapsedRealtime();
            Log.info("imsdk-db", "MessageProvider#insertNewMessages use time=" + (traceTime3 - traceTime2));

            return ret;
        }

        // Reached only for a null or empty array, which returns 0.
        Log.error("imsdk-db", "MessageProvider#insertNewMessages, values is empty.");
        return 0;
    }

    /**
     * Drops and recreates the messages table in one transaction and returns Integer.MAX_VALUE
     * rather than a row count, like the delete_all branch of delete.
     */
    private static int clearAllMessages(SQLiteDatabaseWrapper database) {
        database.beginTransaction(null);

        MessageTable2.dropTable(database);
        MessageTable2.createTable(database);

        database.setTransactionSuccessful();
        database.endTransactionInternal(null);

        return Integer.MAX_VALUE;
    }

    /**
     * Finds this user's rows with status 4 or 7 whose time is later than clientTimeMs and rewrites
     * their times to clientTimeMs and just below, keeping their order; returns how many rows
     * changed.
     */
    private static int adjustSendFailMsgsTime(SQLiteDatabaseWrapper database, int uid, long clientTimeMs) {
        final List<SimpleMessage> oldTimeMsgs = new ArrayList<>();
        final List<SimpleMessage> newTimeMsgs = new ArrayList<>();

        final String[] columns = new String[]{
                "_id",
                "chat_id",
                "status",
                "time"
        };
        // Uses "?" placeholders, filled by selectionArgs in the same order: time, uid, then the
        // two status values.
        final String selection = new StringBuilder("time")
                .append(" > ? AND ")
                .append("uid")
                .append(" = ? AND ")
                .append("(")
                .append("status")
                .append(" = ? OR ")
                .append("status")
                .append(" = ?")
                .append(")")
                .toString();
        final String[] selectionArgs = new String[]{
                String.valueOf(clientTimeMs),
                String.valueOf(uid),
                "4",
                "7"
        };
        // Newest first, so index 0 in oldTimeMsgs is the latest row and receives clientTimeMs
        // itself.
        final String orderBy = "time" + " DESC";

        Cursor cursor = null;

        try {
            // The transaction opened here stays open through the update loop and is closed only in
            // the later commit steps.
            database.beginTransaction(null);
            cursor = database.query("messages", columns, selection, selectionArgs, null, null, orderBy);

            // Each row is copied into ContentValues and then into a SimpleMessage, so the update
            // loop can use msgId and time and the same objects can go to the cache.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    final ContentValues values = new ContentValues();
                    values.put("_id", cursor.getLong(cursor.getColumnIndex("_id")));
                    values.put("chat_id", cursor.getLong(cursor.getColumnIndex("chat_id")));
                    values.put("status", cursor.getInt(cursor.getColumnIndex("status")));
                    values.put("time", cursor.getLong(cursor.getColumnIndex("time")));

                    final SimpleMessage message = new SimpleMessage();
                    message.copyFrom(values);

                    oldTimeMsgs.add(message);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A failure while reading is logged and the rows read up to that point are still
            // processed below.
            Log.error("imsdk-message", "MessageProvider#adjustSendFailMsgsTime error", e);
        } finally {
            // The cursor is closed in finally so it is released whether the read succeeded or
            // threw.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // With nothing to adjust, the transaction is still committed and closed before returning
        // 0.
        if (oldTimeMsgs.isEmpty()) {
            database.setTransactionSuccessful();
            database.endTransactionInternal(null);
            return 0;
        }

        int ret = 0;

        for (int i = 0; i < oldTimeMsgs.size(); ++i) {
            final ContentValues values = new ContentValues();
            // Subtracting the index gives distinct times at or below clientTimeMs; for example
            // clientTimeMs 1000 and rows at 1500, 1400 and 1200 become 1000, 999 and 998.
            final long newTime = clientTimeMs - i;
            values.put("time", newTime);

            // Each row is matched by its own _id, so only rows found by the query are changed.
            final long tmpRet = database.update("messages", values, "_id" + " = " + oldTimeMsgs.get(i).msgId, null);
            if (tmpRet > 0) {
                ++ret;

                // The cached SimpleMessage gets the new time so the cache receives the same value
                // as the table.
                final SimpleMessage message = oldTimeMsgs.get(i);
                message.time = newTime;

                newTimeMsgs.add(message);
            }
        }

        database.setTransactionSuccessful();
        database.endTransactionInternal(null);

        // updateMessageStatus is called once with all rows whose time changed, after the commit.
        if (!newTimeMsgs.isEmpty()) {
            ChatManager.getInstance().updateMessageStatus(newTimeMsgs);
        }

        return ret;
    }

    /**
     * Builds a raw query that orders the messages table by sortOrder in a subquery, applies the
     * caller's selection to that result, and groups it by chat_id so one row per chat comes back.
     */
    private static Cursor queryLastMessages(SQLiteDatabaseWrapper db, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final StringBuilder projectionBuilder = new StringBuilder();

        // A null or empty projection selects "*"; otherwise the columns are joined with commas and
        // used in both the inner and outer SELECT.
        if (projection != null && projection.length != 0) {
            for (int i = 0; i < projection.length; ++i) {
                projectionBuilder.append(projection[i]);
                if (i != projection.length - 1) {
                    projectionBuilder.append(",");
                }
            }
        } else {
            projectionBuilder.append("*");
        }

        // The trailing space separates the column list from the "FROM" keyword appended next.
        projectionBuilder.append(" ");

        // sortOrder is concatenated as written, so it must be a valid ORDER BY expression over the
        // messages table.
        final String query1 = "SELECT " + projectionBuilder + "FROM " + "messages" + " ORDER BY " + sortOrder;
        // The WHERE clause runs on the subquery's result, so the selection can only name columns
        // in the projection; for example {"_id", "chat_id"} with "status = 1" fails unless status
        // is also projected.
        final String query = "SELECT " + projectionBuilder + "FROM (" + query1 + ")"
                + (TextUtils.isEmpty(selection) ? "" : " WHERE " + selection) + " GROUP BY " + "chat_id";

        // selectionArgs bind only to "?" placeholders in the caller's selection, since the rest of
        // the SQL contains none.
        return db.rawQueryInternal(query, selectionArgs, null);
    }
}
