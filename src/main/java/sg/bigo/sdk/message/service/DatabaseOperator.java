/*
 * Reads and writes per-user message data through a ContentProvider, with static calls and no
 * fields holding state between them. Each public method rejects a null context, a zero uid and
 * other unusable arguments. It then builds a target Uri from MessageProvider or BigoProvider and
 * acquires a ContentProviderClient through acquireClient. It runs one update, query or bulkInsert
 * and releases the client in a finally block. Failures are logged and returned as false, 0, null
 * or an empty list. Failed acquisitions and provider exceptions also go to
 * DbErrorHandler.recordAcquireFailure with the uid. No call order is needed, since each method
 * acquires and releases its own client.
 */
package sg.bigo.sdk.message.service;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.log.Log2;
import sg.bigo.sdk.message.BigoProvider;
import sg.bigo.sdk.message.database.content.MessageProvider;
import sg.bigo.sdk.message.database.error.DbErrorHandler;
import sg.bigo.sdk.message.dbutil.DatabaseUtils;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.SimpleMessage;

public final class DatabaseOperator {
    private static final String TAG = "DatabaseOperator";

    /**
     * Thin wrapper over DatabaseUtils.ensureProvider. A null result is how every caller detects
     * that no client could be obtained, and each caller must release a non-null client it gets
     * back.
     */
    private static ContentProviderClient acquireClient(Context context, Uri uri) {
        return DatabaseUtils.ensureProvider(context, uri);
    }

    /**
     * Update user id.
     */
    public static boolean updateUid(Context context, int uid) {
        if (context == null) {
            Log2.error("imsdk-db", "DatabaseOperator#updateUid error, context is null.");
            return false;
        }
        // Zero is rejected as a uid here and in every other method, so no provider call is ever
        // made with uid 0.
        if (uid == 0) {
            Log2.error("imsdk-db", "DatabaseOperator#updateUid error, uid is 0.");
            return false;
        }
        // Unlike the other methods, the target Uri comes from BigoProvider's initializer with
        // argument 1 and is not built from the uid. The uid travels only in the ContentValues.
        Uri uri = BigoProvider.getInitializerUri(1);
        if (uri == null) {
            Log2.error("imsdk-db", "DatabaseOperator#updateUid error, uri is null.");
            return false;
        }
        ContentProviderClient providerClient = acquireClient(context, uri);
        if (providerClient == null) {
            Log2.error("imsdk-db", "DatabaseOperator#updateUid error, providerClient is null.");
            // The acquisition failure is recorded against the uid as well as logged. The same
            // bookkeeping runs when the provider call itself throws below.
            DbErrorHandler.recordAcquireFailure(uid);
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        // Starts at 0 so that an exception inside update leaves rows at 0 and the method returns
        // false. A successful update that matches no row gives the same false.
        int rows = 0;
        try {
            // No selection is passed, so the provider alone decides which rows the new uid applies
            // to for this Uri.
            rows = providerClient.update(uri, values, null, null);
        } catch (Exception e) {
            Log2.error("imsdk-db", "updateUid error", e);
            DbErrorHandler.recordAcquireFailure(uid);
        } finally {
            // Released in finally so the client is given back on both the success and the
            // exception path. It is not used after this point.
            providerClient.release();
        }
        Log2.info("imsdk-db", "DatabaseOperator#updateUid rows=" + rows);
        return rows > 0;
    }

    /**
     * Query all failed read messages.
     */
    public static List<BigoMessage> queryAllFailedReadMessages(Context context, int uid) {
        // Created before validation so every early exit returns an empty, non-null list rather
        // than null, and callers can iterate the result without a null check.
        List<BigoMessage> messages = new ArrayList<>();
        if (context == null) {
            Log2.error("imsdk-db", "DatabaseOperator#queryAllFailedReadMessages error, context is null.");
            return messages;
        }
        if (uid == 0) {
            Log2.error("imsdk-db", "DatabaseOperator#queryAllFailedReadMessages error, uid is 0.");
            return messages;
        }
        // Action code 4 is the same Uri that latestMessage queries, so both methods read the same
        // target and differ only in selection and sort order.
        Uri uri = MessageProvider.getServicePsContentUriWithAction(uid, 4);
        if (uri == null) {
            Log2.error("imsdk-db", "DatabaseOperator#queryAllFailedReadMessages error, uri is null.");
            return messages;
        }
        ContentProviderClient providerClient = acquireClient(context, uri);
        if (providerClient == null) {
            Log2.error("imsdk-db", "DatabaseOperator#queryAllFailedReadMessages error, providerClient is null.");
            DbErrorHandler.recordAcquireFailure(uid);
            return messages;
        }
        Cursor cursor = null;
        try {
            // The two placeholders are bound to "4" and "3", so a row matches when read_status
            // equals either value. For example, rows with read_status 3 and 4 are returned and a
            // row with read_status 5 is not.
            cursor = providerClient.query(uri, null
                    , "read_status = ? OR read_status = ? ", new String[]{"4", "3"}, null);
            // moveToFirst returns false for an empty cursor, which skips the loop and leaves the
            // list empty. Otherwise the do-while reads the first row before advancing.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Rows are converted in cursor order, and whatever readMessage returns is
                    // added as is.
                    BigoMessage msg = DatabaseUtils.readMessage(cursor);
                    messages.add(msg);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // If reading fails partway, messages already added stay in the list and are returned.
            // A non-empty result therefore does not prove that every matching row was read.
            Log2.error("imsdk-db", "queryAllFailedReadMessages error", e);
            DbErrorHandler.recordAcquireFailure(uid);
        } finally {
            // The cursor is closed, if the query produced one, before the client is released.
            if (cursor != null) {
                cursor.close();
            }
            providerClient.release();
        }
        return messages;
    }

    /**
     * <p>Marks all messages that are still sending as failed.</p>
     */
    public static boolean updateAllSendingMsgFailed(Context context, int uid) {
        if (context == null) {
            Log2.error("imsdk-db", "DatabaseOperator#updateAllSendingMsgFailed error, context is null.");
            return false;
        }
        if (uid == 0) {
            Log2.error("imsdk-db", "DatabaseOperator#updateAllSendingMsgFailed error, uid is 0.");
            return false;
        }
        // Action code 1 selects the target, and the selection passed to update narrows it to rows
        // whose status is 2.
        Uri uri = MessageProvider.getServicePsContentUriWithAction(uid, 1);
        if (uri == null) {
            Log2.error("imsdk-db", "DatabaseOperator#updateAllSendingMsgFailed error, uri is null.");
            return false;
        }
        ContentProviderClient providerClient = acquireClient(context, uri);
        if (providerClient == null) {
            Log2.error("imsdk-db", "DatabaseOperator#updateAllSendingMsgFailed error, providerClient is null.");
            DbErrorHandler.recordAcquireFailure(uid);
            return false;
        }
        ContentValues values = new ContentValues();
        // Stored as a byte, the same type that updateMessageStatus writes for status.
        values.put("status", (byte) 4);
        int rows = 0;
        try {
            // Every row with status 2 is set to status 4 in one call. For example, three such rows
            // give rows=3 and true, while none give 0 and false, the same result as a provider
            // error.
            rows = providerClient.update(uri, values, "status=2", null);
        } catch (Exception e) {
            Log2.error("imsdk-db", "updateAllSendingMsgFailed error", e);
            DbErrorHandler.recordAcquireFailure(uid);
        } finally {
            providerClient.release();
        }
        Log2.info("imsdk-db", "DatabaseOperator#updateAllSendingMsgFailed rows=" + rows);
        return rows > 0;
    }

    /**
     * <p>Gets the latest message.</p>
     */
    public static BigoMessage latestMessage(Context context, int uid) {
        if (context == null) {
            Log2.error("imsdk-db", "DatabaseOperator#latestMessage error, context is null.");
            return null;
        }
        if (uid == 0) {
            Log2.error("imsdk-db", "DatabaseOperator#latestMessage error, uid is 0.");
            return null;
        }
        // Action code 4 with no selection, so the newest row among everything this Uri exposes is
        // picked.
        Uri uri = MessageProvider.getServicePsContentUriWithAction(uid, 4);
        if (uri == null) {
            Log2.error("imsdk-db", "DatabaseOperator#latestMessage error, uri is null.");
            return null;
        }
        ContentProviderClient providerClient = acquireClient(context, uri);
        if (providerClient == null) {
            Log2.error("imsdk-db", "DatabaseOperator#latestMessage error, providerClient is null.");
            DbErrorHandler.recordAcquireFailure(uid);
            return null;
        }
        Cursor cursor = null;
        // Stays null when the cursor is null or empty or the query throws, so a null result covers
        // both no message and failure.
        BigoMessage msg = null;
        try {
            // The sort-order argument carries both the descending time order and LIMIT 1. Whatever
            // the provider returns, only the first row is read.
            cursor = providerClient.query(uri, null, null, null, "time DESC LIMIT 1 ");
            if (cursor != null && cursor.moveToFirst()) {
                msg = DatabaseUtils.readMessage(cursor);
            }
        } catch (Exception e) {
            Log2.error("imsdk-db", "latestMessage error", e);
            DbErrorHandler.recordAcquireFailure(uid);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            providerClient.release();
        }
        return msg;
    }

    /**
     * <p> Update message send seq</p>
     */
    public static boolean updateMessageSendSeq(
            Context context, int uid, long chatId, long msgId, long sendSeq) {
        if (context == null) {
            Log2.error("imsdk-db", "DatabaseOperator#updateMessageSendSeq error, context is null.");
            return false;
        }
        if (uid == 0) {
            Log2.error("imsdk-db", "DatabaseOperator#updateMessageSendSeq error, uid is 0.");
            return false;
        }
        // chatId, msgId and sendSeq are each rejected only when exactly zero, so negative values
        // pass. updateMessageChatType and the later status updates instead reject msgId <= 0.
        if (chatId == 0L) {
            Log2.error("imsdk-db", "DatabaseOperator#updateMessageSendSeq error, chatId is 0.");
            return false;
        }
        if (msgId == 0L) {
            Log2.error("imsdk-db", "DatabaseOperator#updateMessageSendSeq error, msgId is 0.");
            return false;
        }
        if (sendSeq == 0L) {
            Log2.error("imsdk-db", "DatabaseOperator#updateMessageSendSeq error, sendSeq is 0.");
            return false;
        }
        // The message id is carried in the Uri together with action code 7, so no selection is
        // passed to update. chatId is written as a value alongside send_seq rather than used as a
        // filter.
        Uri uri = MessageProvider.getServicePsContentUriWithMsgIdAndAction(uid, 7, msgId);
        if (uri == null) {
            Log2.error("imsdk-db", "DatabaseOperator#updateMessageSendSeq error, uri is null.");
            return false;
        }
        ContentProviderClient providerClient = acquireClient(context, uri);
        if (providerClient == null) {
            Log2.error("imsdk-db", "DatabaseOperator#updateMessageSendSeq error, providerClient is null.");
            DbErrorHandler.recordAcquireFailure(uid);
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("chat_id", chatId);
        values.put("send_seq", sendSeq);

        int rows = 0;
        try {
            rows = providerClient.update(uri, values, null, null);
        } catch (Exception e) {
            Log2.error("imsdk-db", "updateMessageSendSeq error", e);
            DbErrorHandler.recordAcquireFailure(uid);
        } finally {
            providerClient.release();
        }
        Log2.info("imsdk-db", "DatabaseOperator#updateMessageSendSeq rows=" + rows);
        // True when at least one row changed. A msgId that matches no row returns false, just like
        // a provider error.
        return rows > 0;
    }

    /**
     * <p>Bulk update sending messages.</p>
     */
    public static boolean updateSendingMessages(
            Context context, int uid, List<SimpleMessage> infos) {

        if (context == null) {
            Log2.error("imsdk-db", "DatabaseOperator#updateSendingMessageStatus"
                    + " error, context is null.");
            return false;
        }
        if (uid == 0) {
            Log2.error("imsdk-db", "DatabaseOperator#updateSendingMessageStatus"
                    + " error, uid is 0.");
            return false;
        }
        // An empty list is rejected before any Uri or client is obtained, so bulkInsert is never
        // called with an empty array.
        if (infos.isEmpty()) {
            Log2.error("imsdk-db", "DatabaseOperator#updateSendingMessageStatus"
                    + " error, infos is empty.");
            return false;
        }
        // Action code 2 without a message id. updateMessageStatus uses the same action code with a
        // message id added.
        Uri uri = MessageProvider.getServicePsContentUriWithAction(uid, 2);
        if (uri == null) {
            Log2.error("imsdk-db", "DatabaseOperator#updateSendingMessageStatus"
                    + " error, uri is null.");
            return false;
        }

        ContentProviderClient providerClient = acquireClient(context, uri);
        if (providerClient == null) {
            Log2.error("imsdk-db", "DatabaseOperator#updateSendingMessageStatus"
                    + " error, providerClient is null.");
            DbErrorHandler.recordAcquireFailure(uid);
            return false;
        }

        final int nSize = infos.size();
        ContentValues[] infoContentValues = new ContentValues[nSize];
        // Each SimpleMessage contributes one ContentValues from genContentValuesOfSend, kept at
        // the same index as in the list. For three messages the array holds three entries in list
        // order.
        for (int i = 0; i < infoContentValues.length; ++i) {
            infoContentValues[i] = infos.get(i).genContentValuesOfSend();
        }
        int rows = 0;
        try {
            // All entries go to the provider in one bulkInsert call. The returned count is only
            // tested for being above zero, so one applied entry out of many still yields true.
            rows = providerClient.bulkInsert(uri, infoContentValues);
        } catch (Exception e) {
            Log2.error("imsdk-db", "updateSendingMessageStatus error", e);
            DbErrorHandler.recordAcquireFailure(uid);
        } finally {
            providerClient.release();
        }

        Log2.info("imsdk-db", "DatabaseOperator#updateSendingMessageStatus rows=" + rows);
        return rows > 0;
    }

    /**
     * <p>Update message's chat type.</p>
     */
    public static boolean updateMessageChatType(Context context, int uid, long chatId, byte chatType, long msgId) {
        if (context == null) {
            Log2.error("imsdk-db", "DatabaseOperator#updateMessageChatType error, context is null.");
            return false;
        }
        if (uid == 0) {
            Log2.error("imsdk-db", "DatabaseOperator#updateMessageChatType error, uid is 0.");
            return false;
        }
        if (chatId == 0L) {
            Log2.error("imsdk-db", "DatabaseOperator#updateMessageChatType error, chatId is 0.");
            return false;
        }
        // msgId must be positive here, while chatId only needs to be non-zero.
        if (msgId <= 0L) {
            Log2.error("imsdk-db", "DatabaseOperator#updateMessageChatType error, msgId is " + msgId);
            return false;
        }
        // Action code 6 plus the message id in the Uri identifies the target. The values carry
        // chat_id and the new chat_type, stored as a byte.
        Uri uri = MessageProvider.getServicePsContentUriWithMsgIdAndAction(uid, 6, msgId);
        if (uri == null) {
            Log2.error("imsdk-db", "DatabaseOperator#updateMessageChatType error, uri is null.");
            return false;
        }
        ContentProviderClient providerClient = acquireClient(context, uri);
        if (providerClient == null) {
            Log2.error("imsdk-db", "DatabaseOperator#updateMessageChatType error, providerClient is null.");
            DbErrorHandler.recordAcquireFailure(uid);
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("chat_id", chatId);
        values.put("chat_type", chatType);

        int rows = 0;
        try {
            rows = providerClient.update(uri, values, null, null);
        } catch (Exception e) {
            Log2.error("imsdk-db", "updateMessageChatType error", e);
            DbErrorHandler.recordAcquireFailure(uid);
        } finally {
            providerClient.release();
        }
        Log2.info("imsdk-db", "DatabaseOperator#updateMessageChatType rows=" + rows);
        return rows > 0;
    }

    /**
     * <p>Update message's status.</p>
     */
    public static boolean updateMessageStatus(
            Context context, int uid, long chatId, long msgId, byte status, long time) {

        if (context == null) {
            Log2.error("imsdk-db", "DatabaseOperator#updateSendingMessageStatus error, context is null.");
            return false;
        }
        if (uid == 0) {
            Log2.error("imsdk-db", "DatabaseOperator#updateSendingMessageStatus error, uid is 0.");
            return false;
        }
        if (chatId == 0L) {
            Log2.error("imsdk-db", "DatabaseOperator#updateSendingMessageStatus error, chatId is 0.");
            return false;
        }
        // The same positive-msgId rule as updateMessageChatType applies.
        if (msgId <= 0L) {
            Log2.error("imsdk-db", "DatabaseOperator#updateSendingMessageStatus error, msgId is " + msgId);
            return false;
        }
        // Action code 2 plus the message id. Status and time are written together with chat_id, so
        // they change in the same provider call.
        Uri uri = MessageProvider.getServicePsContentUriWithMsgIdAndAction(uid, 2, msgId);
        if (uri == null) {
            Log2.error("imsdk-db", "DatabaseOperator#updateSendingMessageStatus error, uri is null.");
            return false;
        }
        ContentProviderClient providerClient = acquireClient(context, uri);
        if (providerClient == null) {
            Log2.error("imsdk-db", "DatabaseOperator#updateSendingMessageStatus error, providerClient is null.");
            DbErrorHandler.recordAcquireFailure(uid);
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("chat_id", chatId);
        values.put("status", status);
        values.put("time", time);

        int rows = 0;
        try {
            rows = providerClient.update(uri, values, null, null);
        } catch (Exception e) {
            Log2.error("imsdk-db", "updateSendingMessageStatus error", e);
            DbErrorHandler.recordAcquireFailure(uid);
        } finally {
            providerClient.release();
        }
        Log2.info("imsdk-db", "DatabaseOperator#updateSendingMessageStatus rows=" + rows);
        return rows > 0;
    }

    /**
     * <p> Update inbox messages as sent_read status.</p>
     */
    public static boolean updateInboxMessagesSendReadStatus(
            Context context, int uid, long chatId, long msgId, byte readStatus, long sendReadTime) {
        if (context == null) {
            Log2.error("imsdk-db", "DatabaseOperator#updateInboxMessagesSendReadStatus"
                    + " error, context is null.");
            return false;
        }
        if (uid == 0) {
            Log2.error("imsdk-db", "DatabaseOperator#updateInboxMessagesSendReadStatus"
                    + " error, uid is 0.");
            return false;
        }
        if (chatId == 0L) {
            Log2.error("imsdk-db", "DatabaseOperator#updateInboxMessagesSendReadStatus"
                    + " error, chatId is 0.");
            return false;
        }
        if (msgId <= 0L) {
            Log2.error("imsdk-db", "DatabaseOperator#updateInboxMessagesSendReadStatus"
                    + " error, msgId is " + msgId);
            return false;
        }
        // Action code 3 with the message id. read_status and send_read_time are set together in
        // one update.
        Uri uri = MessageProvider.getServicePsContentUriWithMsgIdAndAction(uid, 3, msgId);
        if (uri == null) {
            Log2.error("imsdk-db", "DatabaseOperator#updateInboxMessagesSendReadStatus error, uri is null.");
            return false;
        }
        ContentProviderClient providerClient = acquireClient(context, uri);
        if (providerClient == null) {
            Log2.error("imsdk-db", "DatabaseOperator#updateInboxMessagesSendReadStatus"
                    + " error, providerClient is null.");
            DbErrorHandler.recordAcquireFailure(uid);
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("chat_id", chatId);
        values.put("read_status", readStatus);
        values.put("send_read_time", sendReadTime);
        int rows = 0;
        try {
            rows = providerClient.update(uri, values, null, null);
        } catch (Exception e) {
            Log2.error("imsdk-db", "updateInboxMessagesSendReadStatus error", e);
            DbErrorHandler.recordAcquireFailure(uid);
        } finally {
            providerClient.release();
        }
        Log2.info("imsdk-db", "DatabaseOperator#updateInboxMessagesSendReadStatus rows=" + rows);
        return rows > 0;
    }

    /**
     * <p>Save messages.</p>
     */
    public static int saveMessages(Context context, int uid, List<BigoMessage> messages) {
        if (context == null) {
            Log2.error("imsdk-db", "DatabaseOperator#saveMessages error, context is null.");
            return 0;
        }
        if (uid == 0) {
            Log2.error("imsdk-db", "DatabaseOperator#saveMessages error, uid is 0.");
            return 0;
        }
        // Null and empty lists both return 0, the same value as any later failure, so 0 alone does
        // not tell why nothing was saved.
        if (messages == null || messages.isEmpty()) {
            Log2.error("imsdk-db", "DatabaseOperator#saveMessages error, messages is empty.");
            return 0;
        }

        Uri uri = MessageProvider.getServicePsContentUriWithAction(uid, 5);
        if (uri == null) {
            Log2.error("imsdk-db", "DatabaseOperator#saveMessages error, uri is null.");
            return 0;
        }

        ContentProviderClient providerClient = acquireClient(context, uri);
        if (providerClient == null) {
            Log2.error("imsdk-db", "DatabaseOperator#saveMessages error, providerClient is null.");
            DbErrorHandler.recordAcquireFailure(uid);
            return 0;
        }

        // One ContentValues per message from genSimpleContentValues, in list order.
        ContentValues[] msgsValues = new ContentValues[messages.size()];
        for (int i = 0; i < messages.size(); ++i) {
            msgsValues[i] = messages.get(i).genSimpleContentValues();
        }

        int rows = 0;
        try {
            rows = providerClient.bulkInsert(uri, msgsValues);
        } catch (Exception e) {
            Log2.error("imsdk-db", "saveMessages error", e);
            DbErrorHandler.recordAcquireFailure(uid);
        } finally {
            providerClient.release();
        }

        Log2.info("imsdk-db", "DatabaseOperator#saveMessages rows=" + rows);
        // Unlike the boolean methods, this returns the raw count reported by bulkInsert, or 0 on
        // any failure after validation.
        return rows;
    }

    /**
     * <p>Adjusts the time of send-failed messages using the service timestamp.</p>
     */
    public static int adjustSendFailMsgTime(Context context, int uid, long serviceTimestamp) {
        if (context == null) {
            Log2.error("imsdk-db", "DatabaseOperator#adjustSendFailMsgTime error, context is null.");
            return 0;
        }
        if (uid == 0) {
            Log2.error("imsdk-db", "DatabaseOperator#adjustSendFailMsgTime error, uid is 0.");
            return 0;
        }
        // Only a zero timestamp is rejected, so any other value, including a negative one, is
        // passed on.
        if (serviceTimestamp == 0L) {
            Log2.error("imsdk-db", "DatabaseOperator#adjustSendFailMsgTime error, serviceTimestamp is 0.");
            return 0;
        }

        // The timestamp is given to the Uri builder and is also written as the time value below,
        // so the provider receives it both ways.
        Uri uri = MessageProvider.getServicePsAdjustSendFailMsgsTimeUri(uid, serviceTimestamp);
        if (uri == null) {
            Log2.error("imsdk-db", "DatabaseOperator#adjustSendFailMsgTime error, uri is null.");
            return 0;
        }

        ContentProviderClient providerClient = acquireClient(context, uri);
        if (providerClient == null) {
            Log2.error("imsdk-db", "DatabaseOperator#adjustSendFailMsgTime error, providerClient is null.");
            DbErrorHandler.recordAcquireFailure(uid);
            return 0;
        }

        // bulkInsert takes an array, so the single value set is wrapped in a one-element array.
        // For serviceTimestamp 1000 it holds one ContentValues with time=1000.
        ContentValues[] msgsValues = new ContentValues[1];
        msgsValues[0] = new ContentValues();
        msgsValues[0].put("time", serviceTimestamp);

        int rows = 0;
        try {
            rows = providerClient.bulkInsert(uri, msgsValues);
        } catch (Exception e) {
            Log2.error("imsdk-db", "adjustSendFailMsgTime error", e);
            DbErrorHandler.recordAcquireFailure(uid);
        } finally {
            providerClient.release();
        }

        Log2.info("imsdk-db", "DatabaseOperator#adjustSendFailMsgTime rows=" + rows);
        // The count from bulkInsert is returned unchanged, so it reflects whatever the provider
        // counts for this action.
        return rows;
    }

}
