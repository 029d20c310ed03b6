package sg.bigo.sdk.message.database.content;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import sg.bigo.common.AppInfo;
import sg.bigo.log.Log2;
import sg.bigo.sdk.message.cache.ChatManager;
import sg.bigo.sdk.message.database.DatabaseFactory;
import sg.bigo.sdk.message.database.SQLiteDatabaseWrapper;
import sg.bigo.sdk.message.database.table.ChatTable2;
import sg.bigo.sdk.message.database.table.MessageTable2;
import sg.bigo.sdk.message.dbutil.DatabaseUtils;

public class ChatProvider extends ContentProvider {

    // Marker key in bulk insert values: when true the row is written with replace instead of insert.
    public static final String INSERT_OR_REPLACE_KEY = "__sql_insert_or_replace__";
    /**
     * Returned by getType for a URI without a chat_id segment, which means many rows.
     */
    public static final String MIME_TYPE_DIR = "vnd.android.cursor.dir/vnd.bigo.chat";
    /**
     * Returned by getType when the URI names one chat through a chat_id segment.
     */
    public static final String MIME_TYPE_ITEM = "vnd.android.cursor.item/vnd.bigo.chat";

    private static final String TAG = "ChatProvider";

    private static final String AUTHORITY_SUFFIX = ".content.provider.chat";

    private static final String CHATS_PATH = "chats";

    private static final String ALL_CHATS_PATH = "all_chats";
    private static final String BULK_UPDATE_PATH = "bulk_update";
    private static final String BULK_DELETE_PATH = "bulk_delete";
    private static final String DELETE_ALL_PATH = "delete_all";

    /**
     * Built lazily by getAuthority, and first read by the static initializer below. The package
     * name from AppInfo must therefore be available when this class is loaded.
     */
    private static String sAuthority = null;

    /**
     * Caches the authority after the first non-empty result; until then each call rebuilds it.
     */
    private static String getAuthority() {
        if (TextUtils.isEmpty(sAuthority)) {
            sAuthority = AppInfo.getPackageName() + ChatProvider.AUTHORITY_SUFFIX;
        }
        return sAuthority;
    }

    /**
     * Codes handed to sUriMatcher; each CRUD method switches on them to pick its branch.
     */
    private static final int CODE_CHATS = 1;
    private static final int CODE_BULK_UPDATE = 2;
    private static final int CODE_BULK_DELETE = 3;
    private static final int CODE_DELETE_ALL = 4;
    private static final int CODE_ALL_CHATS = 5;
    private static final int CODE_CHAT_ID = 6;

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Shared prefix for every public URI builder; a uid of 0 yields null, and every caller passes
     * that null on.
     */
    private static Uri.Builder getBaseUriBuilder(int uid) {
        if (uid == 0) {
            Log2.error("imsdk-db", "ChatProvider#getBaseUriBuilder, error, uid is 0.");
            return null;
        }
        Uri.Builder builder = UriUtils.newUriBuilder(UriUtils.SCHEME_CONTENT, ChatProvider.getAuthority());
        builder.appendPath(ChatProvider.CHATS_PATH);
        // Writes the uid as unsigned so a negative int keeps a digit-only segment: -1 becomes
        // 4294967295. The (int) casts in query and the other entry points turn it back into -1.
        long _uid = uid & 0xffffffffl;
        String sUid = String.valueOf(_uid);
        builder.appendPath(sUid);
        return builder;
    }

    public static Uri getChatsUri(int uid) {
        if (uid == 0) {
            Log2.error("imsdk-db", "ChatProvider#getContentUri, error, uid is 0.");
            return null;
        }
        Uri.Builder builder = ChatProvider.getBaseUriBuilder(uid);
        if (builder != null) {
            return builder.build();
        }
        return null;
    }

    public static Uri getAllChatsContentUri(int uid) {
        if (uid == 0) {
            Log2.error("imsdk-db", "ChatProvider#getAllChatsContentUri, error, uid is 0.");
            return null;
        }
        Uri.Builder builder = ChatProvider.getBaseUriBuilder(uid);
        if (builder != null) {
            builder.appendPath(ChatProvider.ALL_CHATS_PATH);
            return builder.build();
        }
        return null;
    }

    /**
     * Produces .../chats/<uid>/chat_id/<chatId>, which matches CODE_CHAT_ID. A chatId of 0 or
     * below is rejected, because getPathParameter treats 0 as absent.
     */
    public static Uri getChatUri(int uid, long chatId) {
        if (uid == 0) {
            Log2.error("imsdk-db", "ChatProvider#getContentUriWithChatId, error, uid is 0.");
            return null;
        }
        if (chatId <= 0) {
            Log2.error("imsdk-db", "ChatProvider#getContentUriWithChatId, error, chatId is " + chatId + ".");
            return null;
        }
        Uri.Builder builder = ChatProvider.getBaseUriBuilder(uid);
        if (builder != null) {
            builder.appendPath(UriUtils.PARAM_CHAT_ID);
            String sChatId = String.valueOf(chatId);
            builder.appendPath(sChatId);
            return builder.build();
        }
        return null;
    }

    public static Uri getUpdateChatsUri(int uid) {
        if (uid == 0) {
            Log2.error("imsdk-db", "ChatProvider#getBulkUpdateContentUri, error, uid is 0.");
            return null;
        }
        Uri.Builder builder = ChatProvider.getBaseUriBuilder(uid);
        if (builder != null) {
            builder.appendPath(ChatProvider.BULK_UPDATE_PATH);
            return builder.build();
        }
        return null;
    }

    public static Uri getDeleteChatsUri(int uid) {
        if (uid == 0) {
            Log2.error("imsdk-db", "ChatProvider#getBulkDeleteContentUri, error, uid is 0.");
            return null;
        }
        Uri.Builder builder = ChatProvider.getBaseUriBuilder(uid);
        if (builder != null) {
            builder.appendPath(ChatProvider.BULK_DELETE_PATH);
            return builder.build();
        }
        return null;
    }

    public static Uri getDeleteAllChatsUri(int uid) {
        if (uid == 0) {
            Log2.error("imsdk-db", "ChatProvider#getDeleteAllContentUri, error, uid is 0.");
            return null;
        }
        Uri.Builder builder = ChatProvider.getBaseUriBuilder(uid);
        if (builder != null) {
            builder.appendPath(ChatProvider.DELETE_ALL_PATH);
            return builder.build();
        }
        return null;
    }

    static {
        // UriMatcher's "#" accepts only an all-digit segment, so the unsigned uid written by
        // getBaseUriBuilder always matches. A chat_id followed by a non-numeric value matches no
        // pattern.
        sUriMatcher.addURI(ChatProvider.getAuthority(), ChatProvider.CHATS_PATH + "/#", CODE_CHATS);
        sUriMatcher.addURI(ChatProvider.getAuthority(), ChatProvider.CHATS_PATH + "/#/" + ChatProvider.BULK_UPDATE_PATH, CODE_BULK_UPDATE);
        sUriMatcher.addURI(ChatProvider.getAuthority(), ChatProvider.CHATS_PATH + "/#/" + ChatProvider.BULK_DELETE_PATH, CODE_BULK_DELETE);
        sUriMatcher.addURI(ChatProvider.getAuthority(), ChatProvider.CHATS_PATH + "/#/" + ChatProvider.DELETE_ALL_PATH, CODE_DELETE_ALL);
        sUriMatcher.addURI(ChatProvider.getAuthority(), ChatProvider.CHATS_PATH + "/#/" + ChatProvider.ALL_CHATS_PATH, CODE_ALL_CHATS);
        sUriMatcher.addURI(ChatProvider.getAuthority(), ChatProvider.CHATS_PATH + "/#/" + UriUtils.PARAM_CHAT_ID + "/#", CODE_CHAT_ID);
    }

    @Override
    public String getType(Uri uri) {
        String mimeType = null;
        int match = sUriMatcher.match(uri);
        switch (match) {
            case CODE_CHATS:
            case CODE_CHAT_ID: {
                // For CODE_CHATS there is no chat_id segment, so this is 0 and the directory type
                // is chosen; for CODE_CHAT_ID it is the parsed id.
                long chatId = UriUtils.getPathParameter(uri, UriUtils.PARAM_CHAT_ID);
                if (chatId != 0) {
                    mimeType = ChatProvider.MIME_TYPE_ITEM;
                } else {
                    mimeType = ChatProvider.MIME_TYPE_DIR;
                }
                break;
            }
            default: {
                break;
            }
        }
        return mimeType;
    }

    @Override
    public boolean onCreate() {
        Log2.info("imsdk-db", "ChatProvider#onCreate.");
        ChatManager.init(this.getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        StringBuilder sb = new StringBuilder();
        sb.append("ChatProvider#query chats table, uri:{").append(uri).append("}");

        // Returns 0 when the second segment is missing or not all digits, so such a URI is
        // rejected here before the matcher runs.
        long uid = UriUtils.getPathParameter(uri, UriUtils.PARAM_UID);
        if (uid == 0) {
            Log2.error("imsdk-db", "ChatProvider#query chats table error, uid is 0.");
            return null;
        }
        int _uid = (int) uid;
        SQLiteDatabaseWrapper db = DatabaseFactory.getDatabase(_uid);
        if (db == null) {
            Log2.error("imsdk-db", "ChatProvider#query chats table error, db is null.");
            return null;
        }

        // Runs before the URI is matched, so even an unknown path updates the cache level for this
        // uid.
        ChatManager.getInstance().setCacheLevel(_uid);

        Cursor cursor = null;
        int match = sUriMatcher.match(uri);
        switch (match) {
            case CODE_CHATS:
            case CODE_CHAT_ID: {
                long chatId = UriUtils.getPathParameter(uri, UriUtils.PARAM_CHAT_ID);
                if (chatId != 0) {
                    String _selection;
                    if (TextUtils.isEmpty(selection)) {
                        _selection = "chatId = " + chatId;
                    } else {
                        // Parentheses keep an OR inside the caller's selection from escaping the
                        // chat filter. For chatId 7 and "a=1 OR b=2", the result is "chatId = 7
                        // AND (a=1 OR b=2)".
                        _selection = "chatId = " + chatId + " AND (" + selection + ")";
                    }
                    cursor = db.query("chats", projection, _selection, selectionArgs, null,
                            null, sortOrder);
                } else {
                    cursor = db.query("chats", projection, selection, selectionArgs, null, null, sortOrder);
                }
                break;
            }
            case CODE_ALL_CHATS: {
                // Ignores the caller's projection, selection, arguments and sort order, and runs
                // the fixed sort query from DatabaseUtils.
                cursor = db.rawQueryInternal(DatabaseUtils.CHAT_SORT_QUERY, (String[]) null, null);
                break;
            }
            default: {
                // The result stays null for unmatched URIs.
                Log2.error("imsdk-db", "ChatProvider#query chats table with unknown uri:" + uri);
                break;
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        StringBuilder sb = new StringBuilder();
        sb.append("ChatProvider#insert chats table values[").append(values).append("], uri:{").append(uri).append("}");

        long uid = UriUtils.getPathParameter(uri, UriUtils.PARAM_UID);
        if (uid == 0) {
            Log2.error("imsdk-db", "ChatProvider#insert chats table error, uid is 0.");
            return null;
        }
        int _uid = (int) uid;
        SQLiteDatabaseWrapper db = DatabaseFactory.getDatabase(_uid);
        if (db == null) {
            Log2.error("imsdk-db", "ChatProvider#insert data into chats table error, db is null.");
            return null;
        }

        ChatManager.getInstance().setCacheLevel(_uid);

        int match = sUriMatcher.match(uri);
        switch (match) {
            // Only the plain chats URI inserts; a chat_id URI falls to the default branch.
            case CODE_CHATS: {
                long rowId = db.insert("chats", null, values);
                if (rowId > 0) {
                    // Appends the new row id, turning .../chats/<uid> into
                    // .../chats/<uid>/<rowId>.
                    return ContentUris.withAppendedId(uri, rowId);
                } else {
                    return null;
                }
            }
            default: {
                Log2.error("imsdk-db", "ChatProvider#insert data into chats table with unknown uri:" + uri);
                // Returns the incoming URI unchanged rather than null.
                return uri;
            }
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        StringBuilder sb = new StringBuilder();
        sb.append("ChatProvider#bulkInsert chats table, uri:{").append(uri).append("}");

        // Returns -1 when the uid or database is missing, and 0 for an unmatched path, so callers
        // can tell those cases apart.
        long uid = UriUtils.getPathParameter(uri, UriUtils.PARAM_UID);
        if (uid == 0) {
            Log2.error("imsdk-db", "ChatProvider#bulkInsert chats table error, uid is 0.");
            return -1;
        }
        int _uid = (int) uid;
        SQLiteDatabaseWrapper db = DatabaseFactory.getDatabase(_uid);
        if (db == null) {
            Log2.error("imsdk-db", "ChatProvider#bulkInsert data into chats table error, db is null.");
            return -1;
        }

        ChatManager.getInstance().setCacheLevel(_uid);

        int result = 0;
        int match = sUriMatcher.match(uri);
        switch (match) {
            // All three branches take the whole array and run it in one transaction.
            case CODE_CHATS: {
                result = ChatProvider.insertChats(db, values);
                break;
            }
            case CODE_BULK_UPDATE: {
                result = ChatProvider.updateChats(db, values);
                break;
            }
            case CODE_BULK_DELETE: {
                result = ChatProvider.deleteChats(db, values);
                break;
            }
            default: {
                Log2.error("imsdk-db", "ChatProvider#bulkInsert data into chats table with unknown uri:" + uri);
                break;
            }
        }
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        StringBuilder sb = new StringBuilder();
        sb.append("ChatProvider#delete chat, uri:{").append(uri).append("}");

        long uid = UriUtils.getPathParameter(uri, UriUtils.PARAM_UID);
        if (uid == 0) {
            Log2.error("imsdk-db", "ChatProvider#delete chats table error, uid is 0.");
            return -1;
        }
        int _uid = (int) uid;
        SQLiteDatabaseWrapper db = DatabaseFactory.getDatabase(_uid);
        if (db == null) {
            Log2.error("imsdk-db", "ChatProvider#delete data from chat tables error, db is null.");
            return -1;
        }

        ChatManager.getInstance().setCacheLevel(_uid);

        int numRowsDeleted = 0;
        int match = sUriMatcher.match(uri);
        switch (match) {
            // Without a chat_id segment, the caller's selection is applied as given; a null
            // selection deletes every chat row.
            case CODE_CHATS:
            case CODE_CHAT_ID: {
                long chatId = UriUtils.getPathParameter(uri, UriUtils.PARAM_CHAT_ID);
                if (chatId != 0) {
                    String _selection;
                    if (!TextUtils.isEmpty(selection)) {
                        _selection = "chatId = " + chatId + " AND (" + selection + ")";
                    } else {
                        _selection = "chatId = " + chatId;
                    }
                    numRowsDeleted = db.delete("chats", _selection, selectionArgs);
                } else {
                    numRowsDeleted = db.delete("chats", selection, selectionArgs);
                }
                break;
            }
            case CODE_DELETE_ALL: {
                // The count stays 0 here, even though both tables are emptied.
                ChatProvider.deleteAllChatData(db);
                break;
            }
            default: {
                Log2.error("imsdk-db", "ChatProvider#delete data from chat tables with unknown uri:" + uri);
                break;
            }
        }
        return numRowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        StringBuilder sb = new StringBuilder();
        sb.append("ChatProvider#update chats table values[").append(values).append("], uri:{").append(uri).append("}");

        long uid = UriUtils.getPathParameter(uri, UriUtils.PARAM_UID);
        if (uid == 0) {
            Log2.error("imsdk-db", "ChatProvider#delete chats table error, uid is 0.");
            return -1;
        }
        int _uid = (int) uid;
        SQLiteDatabaseWrapper db = DatabaseFactory.getDatabase(_uid);
        if (db == null) {
            Log2.error("imsdk-db", "ChatProvider#update data in chats table error, db is null.");
            return -1;
        }

        ChatManager.getInstance().setCacheLevel(_uid);

        int rowsUpdated = 0;
        int match = sUriMatcher.match(uri);
        switch (match) {
            // Same selection merging as query and delete. A chat_id URI limits the update to that
            // chat and ANDs any caller selection in parentheses.
            case CODE_CHATS:
            case CODE_CHAT_ID: {
                long chatId = UriUtils.getPathParameter(uri, UriUtils.PARAM_CHAT_ID);
                if (chatId != 0) {
                    String _selection;
                    if (!TextUtils.isEmpty(selection)) {
                        _selection = "chatId = " + chatId + " AND (" + selection + ")";
                    } else {
                        _selection = "chatId = " + chatId;
                    }
                    rowsUpdated = db.update("chats", values, _selection, selectionArgs);
                } else {
                    rowsUpdated = db.update("chats", values, selection, selectionArgs);
                }
                break;
            }
            default: {
                Log2.error("imsdk-db", "ChatProvider#update data in chat tables with unknown uri:" + uri);
                break;
            }
        }
        return rowsUpdated;
    }

    /**
     * Returns how many entries produced a positive row id; an empty or null array returns 0
     * without opening a transaction.
     */
    private static int insertChats(SQLiteDatabaseWrapper db, ContentValues[] allValues) {
        int i = 0;
        if ((allValues == null) || (allValues.length == 0)) {
            Log2.error("imsdk-db", "ChatProvider#insertChats, allValues is empty.");
            return 0;
        }
        db.beginTransaction(null);
        for (ContentValues value : allValues) {
            long rowId = -1;
            boolean replace;
            // The marker is removed from the caller's ContentValues so it is never written as a
            // column. Its value picks replace or plain insert for this row only.
            if (value.containsKey(ChatProvider.INSERT_OR_REPLACE_KEY)) {
                replace = value.getAsBoolean(ChatProvider.INSERT_OR_REPLACE_KEY);
                value.remove(ChatProvider.INSERT_OR_REPLACE_KEY);
            } else {
                replace = false;
            }
            // Drops any caller-supplied _id, so the stored row gets an id from the table rather
            // than the one in the values.
            if (value.containsKey("_id")) {
                value.remove("_id");
            }
            if (replace) {
                rowId = db.replace("chats", null, value);
            } else {
                rowId = db.insert("chats", null, value);
            }
            // Entries that come back with 0 or a negative id are skipped in the count but do not
            // stop the loop or the commit.
            if (rowId > 0) {
                ++i;
            }
        }
        // Marked successful unconditionally, so every row that was written in the loop is
        // committed together.
        db.setTransactionSuccessful();
        db.endTransactionInternal(null);
        return i;
    }

    /**
     * Counts entries that changed at least one row, not rows. For entries [chatId 5 matching, no
     * chatId, chatId 9 matching none], it returns 1.
     */
    private static int updateChats(SQLiteDatabaseWrapper db, ContentValues[] allValues) {
        int i;
        int length = 0;
        if ((allValues == null) || (allValues.length == 0)) {
            Log2.error("imsdk-db", "ChatProvider#updateChats, allValues is empty.");
            return 0;
        }
        db.beginTransaction(null);
        long chatId;
        int total = allValues.length;
        for (i = 0; i < total; i++) {
            ContentValues value = allValues[i];
            // Entries without chatId, or with chatId 0, are logged and skipped; the rest of the
            // batch still runs.
            if (!value.containsKey("chatId")) {
                Log2.error("imsdk-db", "ChatProvider#updateChats, have not chatId, value[" + value + "]");
            } else {
                if (value.containsKey("_id")) {
                    value.remove("_id");
                }
                chatId = value.getAsLong("chatId");
                if (chatId == 0) {
                    Log2.error("imsdk-db", "ChatProvider#updateChats, chatId is 0.");
                } else {
                    // chatId stays in the values, so each matched row keeps its own chatId while
                    // the other columns are overwritten.
                    int rowCount = db.update("chats", value, "chatId=" + chatId, null);
                    if (rowCount > 0) {
                        length += 1;
                    }
                }
            }
        }
        db.setTransactionSuccessful();
        db.endTransactionInternal(null);
        return length;
    }

    // Drops and recreates the message and chat tables.
    private static int deleteAllChatData(SQLiteDatabaseWrapper db) {
        // Both tables are dropped and recreated in one transaction, with messages dropped before
        // chats.
        db.beginTransaction(null);
        MessageTable2.dropTable(db);
        ChatTable2.dropTable(db);
        MessageTable2.createTable(db);
        ChatTable2.createTable(db);
        db.setTransactionSuccessful();
        db.endTransactionInternal(null);
        return 0;
    }

    /**
     * Unlike updateChats, a chatId of 0 is not filtered and simply matches whatever rows have that
     * id.
     */
    private static int deleteChats(SQLiteDatabaseWrapper db, ContentValues[] allValues) {
        int i;
        int count = 0;
        if ((allValues == null) || (allValues.length == 0)) {
            Log2.error("imsdk-db", "ChatProvider#deleteChats error, values is empty.");
            return 0;
        }
        db.beginTransaction(null);
        int total = allValues.length;
        for (i = 0; i < total; i++) {
            ContentValues value = allValues[i];
            if (!value.containsKey("chatId")) {
                Log2.error("imsdk-db", "ChatProvider#deleteChats error, val[" + value + "]");
            } else {
                long chatId = value.getAsLong("chatId");
                int rowCount = db.delete("chats", "chatId=" + chatId, null);
                // Only removed chat rows are counted; the message deletions that follow are not
                // added to the total.
                count += rowCount;
                // Removes that chat's messages in the same transaction, so chats and their
                // messages are committed together.
                db.delete("messages", "chat_id=" + chatId, null);
            }
        }
        db.setTransactionSuccessful();
        db.endTransactionInternal(null);
        return count;
    }
}
