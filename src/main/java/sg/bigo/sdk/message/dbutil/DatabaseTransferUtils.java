/*
 * Copies message and chat objects into the current user's database in bulk, using one transaction
 * per call. Each method first rejects a null context or an empty list. It then looks up the
 * database for the uid from ChatManager and inserts one row per item into the messages or chats
 * table, with the _id key dropped. Messages have their status rewritten before insert, while chats
 * are inserted as produced. The row count is only logged; the boolean result reports whether the
 * transaction was marked successful and then ended without an exception.
 */
package sg.bigo.sdk.message.dbutil;

import android.content.ContentValues;
import android.content.Context;

import java.util.Iterator;
import java.util.List;

import sg.bigo.log.Log;
import sg.bigo.sdk.message.cache.ChatManager;
import sg.bigo.sdk.message.database.DatabaseFactory;
import sg.bigo.sdk.message.database.SQLiteDatabaseWrapper;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.Chat;

public final class DatabaseTransferUtils {
    private static final String TAG = "DatabaseTransferUtils";

    /**
     * Returns false without touching the database on a null context, a null or empty list, or a
     * missing database; the context is checked but not otherwise used.
     */
    public static boolean transferMessages(Context context, List<? extends BigoMessage> list) {
        int rows = 0;
        if (context == null) {
            Log.error("imsdk-db", "DatabaseTransferUtils#transferMessages error, context is null.");
            return false;
        } else if (list == null || list.isEmpty()) {
            Log.error("imsdk-db", "DatabaseTransferUtils#transferMessages error, messages is empty.");
            return false;
        }
        SQLiteDatabaseWrapper database = DatabaseFactory.getDatabase(ChatManager.getInstance().getCurrentUid());
        if (database == null) {
            Log.error("imsdk-db", "DatabaseTransferUtils#transferMessages error, database is null.");
            return false;
        }
        boolean success = false;
        try {
            // Any exception from an insert jumps past setTransactionSuccessful, so success stays
            // false and the batch is never marked successful.
            database.beginTransaction((SQLiteDatabaseWrapper.ErrorCallback) null);
            Iterator<? extends BigoMessage> iterator = list.iterator();
            while (iterator.hasNext()) {
                BigoMessage bigoMessage = iterator.next();
                // The status is changed on the caller's own object: sending (1) and sent (2) both
                // become read (4).
                if (bigoMessage.status == MessageCodes.STATUS_SENDING || bigoMessage.status == MessageCodes.STATUS_SENT) {
                    bigoMessage.status = MessageCodes.STATUS_READ;
                }
                // This check runs after the first rewrite, so a message just mapped to 4 is never
                // caught here; only an incoming recalled status of 5 becomes 7.
                if (bigoMessage.status == MessageCodes.STATUS_RECALLED) {
                    bigoMessage.status = 7;
                }
                ContentValues genAllContentValues = bigoMessage.genAllContentValues();
                // The object's own _id value is not copied into the new row.
                if (genAllContentValues.containsKey("_id")) {
                    genAllContentValues.remove("_id");
                }
                // A non-positive result only leaves the row uncounted; it neither throws nor stops
                // the loop, so the call can still return true with fewer rows than items.
                if (database.insert("messages", (String) null, genAllContentValues) > 0) {
                    rows++;
                }
            }
            database.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
            Log.error("imsdk-db", "DatabaseTransferUtils#transferMessages error", e);
        } finally {
            // The transaction is always ended; failing to end it also fails the transfer.
            try {
                database.endTransactionInternal(null);
            } catch (Exception e) {
                Log.error("imsdk-db", "DatabaseTransferUtils#transferMessages error", e);
                success = false;
            }
        }
        // rows counts the inserts made before any failure, so it can be non-zero even when false
        // is returned.
        Log.info("imsdk-db", "DatabaseTransferUtils#transferMessages rows=" + rows);
        return success;
    }

    /**
     * Follows the same flow as transferMessages but without any status rewrite: each chat's values
     * go straight into the chats table after _id is removed.
     */
    public static boolean transferChats(Context context, List<? extends Chat> list) {
        int rows = 0;
        if (context == null) {
            Log.error("imsdk-db", "DatabaseTransferUtils#transferChats error, context is null.");
            return false;
        } else if (list == null || list.isEmpty()) {
            Log.error("imsdk-db", "DatabaseTransferUtils#transferChats error, chatItems is empty.");
            return false;
        }
        SQLiteDatabaseWrapper database = DatabaseFactory.getDatabase(ChatManager.getInstance().getCurrentUid());
        if (database == null) {
            Log.error("imsdk-db", "DatabaseTransferUtils#transferChats error, database is null.");
            return false;
        }
        boolean success = false;
        try {
            database.beginTransaction((SQLiteDatabaseWrapper.ErrorCallback) null);
            Iterator<? extends Chat> iterator = list.iterator();
            while (iterator.hasNext()) {
                ContentValues genAllContentValues = iterator.next().genAllContentValues();
                if (genAllContentValues.containsKey("_id")) {
                    genAllContentValues.remove("_id");
                }
                if (database.insert("chats", (String) null, genAllContentValues) > 0) {
                    rows++;
                }
            }
            database.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
            Log.error("imsdk-db", "DatabaseTransferUtils#transferChats error", e);
        } finally {
            // The transaction is always ended; failing to end it also fails the transfer.
            try {
                database.endTransactionInternal(null);
            } catch (Exception e) {
                Log.error("imsdk-db", "DatabaseTransferUtils#transferChats error", e);
                success = false;
            }
        }
        Log.info("imsdk-db", "DatabaseTransferUtils#transferChats rows=" + rows);
        return success;
    }
}
