/*
 * Reads, inserts, acknowledges and deletes push message rows through a content provider whose URI
 * is chosen per uid by PushMessageProvider.getContentUri. Each public method runs the same guard
 * chain: a null context, an empty input set where one is taken, a null URI, then a null client
 * from acquireClient. A failed guard only logs and falls through to the method's default result of
 * false, an empty set or null. Once a client is acquired, a finally block releases it on both the
 * success and the exception path. Rows are matched on type, sub_type and seq, and ack_status 1
 * marks a row as acknowledged.
 */
package sg.bigo.sdk.push.store;

import android.content.ContentProviderClient;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import sg.bigo.log.Log2;
import sg.bigo.log.Logger;
import sg.bigo.sdk.push.PushUtil;
import sg.bigo.sdk.push.database.content.PushMessageProvider;
import sg.bigo.sdk.push.database.entity.PushMessage;

/**
 * A encapsulation of push msg operation.
 */
public final class PushMessageStore {

    private static final String TAG = "bigo-push";

    /**
     * Returns null both when the resolver has no provider for the URI and when acquiring throws.
     * In either case it reports error code 1, with "null" or the exception message as the detail.
     * Callers treat null as failure and never call release on it.
     */
    private static ContentProviderClient acquireClient(Context context, Uri pushMsgUri) {
        try {
            ContentProviderClient providerClient = context.getContentResolver().acquireContentProviderClient(pushMsgUri);
            if (providerClient == null) {
                PushUtil.reportPushError(1, "null");
                Log2.error(TAG, "ensureProvider, Failed to acquire provider info for uri " + pushMsgUri);
                return null;
            }
            return providerClient;
        } catch (Exception e) {
            PushUtil.reportPushError(1, e.getMessage());
            Log2.error(TAG, "ensureProvider error.", e);
            return null;
        }
    }

    /**
     * @return Already been stored push msg in {@param pushMessages}.
     */
    public static Set<PushMessage> queryExisting(Context context, int uid,
            Set<PushMessage> pushMessages) {
        Log2.info(TAG, "queryExistMsgs uid=" + uid);
        // A LinkedHashSet keeps rows in cursor order. The set stays empty when any guard below
        // fails.
        Set<PushMessage> existMessages = new LinkedHashSet<>();
        ContentProviderClient providerClient;
        Uri pushMsgUri;
        if (context == null) {
            Log2.error(TAG, "queryExistMsgs context is null.");
        } else if (pushMessages.isEmpty()) {
            Log2.error(TAG, "queryExistMsgs messages is empty.");
        } else if ((pushMsgUri = PushMessageProvider.getContentUri(uid)) == null) {
            Logger.error(TAG, "queryExistMsgs uri is null.");
        } else if ((providerClient = acquireClient(context, pushMsgUri)) == null) {
            Log2.error(TAG, "queryExistMsgs error, providerClient is null.");
        } else {
            // Builds one parenthesised clause per message and joins the clauses with OR. For
            // example, (type 1, subType 2, seq 5) and (1, 3, 6) give "(type=1 AND sub_type=2 AND
            // seq=5) OR (type=1 AND sub_type=3 AND seq=6)". The numbers are appended directly, so
            // no selection arguments are passed.
            StringBuilder selection = new StringBuilder();
            for (PushMessage push : pushMessages) {
                // The builder is empty only before the first clause, so " OR " goes only between
                // clauses.
                if (selection.length() > 0) {
                    selection.append(" OR ");
                }
                selection.append("(");
                selection.append("type")
                        .append("=").append(push.type);
                selection.append(" AND ");
                selection.append("sub_type")
                        .append("=").append(push.subType);
                selection.append(" AND ");
                selection.append("seq")
                        .append("=").append(push.seq);
                selection.append(")");
            }
            Cursor cursor = null;
            try {
                cursor = providerClient.query(pushMsgUri, null,
                        selection.toString(), null, null);
                // moveToFirst is false for a cursor with no rows, so the do-while body never runs
                // on an empty result.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // Each element is a new PushMessage read from the current cursor row, not
                        // the caller's instance.
                        existMessages.add(new PushMessage(cursor));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Log2.error(TAG, "queryExistMsgs error", e);
                // A failed query returns a fresh empty set, which looks the same to the caller as
                // finding no stored matches.
                return new LinkedHashSet<>();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // Runs after the cursor is closed on every path, including the early return in the
                // catch block.
                providerClient.release();
            }
        }
        return existMessages;
    }

    /**
     * Query un-acked push msg.
     *
     * @return null if query failure.
     */
    public static List<PushMessage> queryUnAck(Context context, int uid) {
        // Returns an empty list when every row is acknowledged. It returns null only when a guard
        // fails or the query throws.
        Log2.info(TAG, "queryUnAckPushMsgs uid=" + uid);
        ContentProviderClient providerClient;
        Uri pushMsgUri;
        if (context == null) {
            Log2.error(TAG, "queryUnAckPushMsgs context is null.");
        } else if ((pushMsgUri = PushMessageProvider.getContentUri(uid)) == null) {
            Logger.error(TAG, "queryUnAckPushMsgs uri is null.");
        } else if ((providerClient = acquireClient(context, pushMsgUri)) == null) {
            Log2.error(TAG, "queryUnAckPushMsgs error, providerClient is null.");
        } else {
            Cursor cursor = null;
            try {
                cursor = providerClient.query(pushMsgUri, null,
                        "ack_status <> 1", null, null);
                List<PushMessage> unackedMessages = new ArrayList<>();
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        unackedMessages.add(new PushMessage(cursor));
                    } while (cursor.moveToNext());
                }
                // The return sits inside try, so the finally block still closes the cursor and
                // releases the client before the list reaches the caller.
                return unackedMessages;
            } catch (Exception e) {
                Log2.error(TAG, "queryUnAckPushMsgs error", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                providerClient.release();
            }
        }
        return null;
    }

    /**
     * mark push msg as 'acked' in {@param pushMessages}.
     *
     * @return true if operation success.
     */
    public static boolean markAcked(Context context, int uid,
            LinkedHashSet<PushMessage> pushMessages) {
        Log2.info(TAG, "markPushMsgAck uid=" + uid);
        ContentProviderClient providerClient;
        Uri pushMsgUri;
        if (context == null) {
            Log2.error(TAG, "markPushMsgAck context is null.");
        } else if (pushMessages == null || pushMessages.isEmpty()) {
            Log2.error(TAG, "markPushMsgAck messages is empty.");
        } else if ((pushMsgUri = PushMessageProvider.getContentUri(uid)) == null) {
            Logger.error(TAG, "markPushMsgAck uri is null.");
        } else if ((providerClient = acquireClient(context, pushMsgUri)) == null) {
            Log2.error(TAG, "markPushMsgAck error, providerClient is null.");
        } else {
            // Builds the same OR-of-triples selection as queryExisting, so one update call covers
            // the whole set.
            StringBuilder selection = new StringBuilder();
            for (PushMessage push : pushMessages) {
                if (selection.length() > 0) {
                    selection.append(" OR ");
                }
                selection.append("(");
                selection.append("type")
                        .append("=").append(push.type);
                selection.append(" AND ");
                selection.append("sub_type")
                        .append("=").append(push.subType);
                selection.append(" AND ");
                selection.append("seq")
                        .append("=").append(push.seq);
                selection.append(")");
            }
            ContentValues values = new ContentValues();
            // Writes 1, the value that queryUnAck excludes and deleteExpired requires.
            values.put("ack_status", Integer.valueOf(1));
            try {
                // Returns true if at least one row changed, even when some messages in the set
                // were not stored. An update that matches nothing returns false, just as a failure
                // does.
                return providerClient.update(pushMsgUri, values, selection.toString(), null) > 0;
            } catch (Exception e) {
                Log2.error(TAG, "markPushMsgAck error", e);
            } finally {
                providerClient.release();
            }
        }
        return false;
    }

    /**
     * Mark a push msg as 'acked' by seq.
     *
     * @return true if operation success.
     */
    public static boolean markAckedBySeq(Context context, int uid,
            int type, int subType, long seqId) {
        // This is the single-row form of markAcked, and its log lines reuse the same
        // markPushMsgAck text.
        Log2.info(TAG, "markPushMsgAck uid=" + uid + ", type=" + type + ", subType=" + subType + ", seqId=" + seqId);
        ContentProviderClient providerClient;
        Uri pushMsgUri;
        if (context == null) {
            Log2.error(TAG, "markPushMsgAck context is null.");
        } else if ((pushMsgUri = PushMessageProvider.getContentUri(uid)) == null) {
            Logger.error(TAG, "markPushMsgAck uri is null.");
        } else if ((providerClient = acquireClient(context, pushMsgUri)) == null) {
            Log2.error(TAG, "markPushMsgAck error, providerClient is null.");
        } else {
            ContentValues values = new ContentValues();
            values.put("ack_status", Integer.valueOf(1));
            try {
                // For type 3, subType 0 and seqId 42 the selection is "type=3 AND sub_type=0 AND
                // seq=42".
                return providerClient.update(pushMsgUri, values,
                        "type" + "=" + type +
                                " AND " +
                                "sub_type" + "=" + subType +
                                " AND " +
                                "seq" + "=" + seqId
                        , null) > 0;
            } catch (Exception e) {
                Log2.error(TAG, "markPushMsgAck error", e);
            } finally {
                providerClient.release();
            }
        }
        return false;
    }

    /**
     * Insert a push message into database.
     *
     * @return true if operation success.
     */
    public static boolean insert(Context context, int uid, PushMessage pushMessage) {
        Log2.info(TAG, "insertPushMsg uid=" + uid + ", pushMessage:[" + pushMessage + "]");
        ContentProviderClient providerClient;
        Uri pushMsgUri;
        if (context == null) {
            Log2.error(TAG, "insertPushMsg context is null.");
        } else if ((pushMsgUri = PushMessageProvider.getContentUri(uid)) == null) {
            Logger.error(TAG, "insertPushMsg uri is null.");
        } else if ((providerClient = acquireClient(context, pushMsgUri)) == null) {
            Log2.error(TAG, "insertPushMsg error, providerClient is null.");
        } else {
            // The row contents come entirely from PushMessage.toContentValues.
            ContentValues values = pushMessage.toContentValues();
            try {
                Uri resultUri = providerClient.insert(pushMsgUri, values);
                // A null result URI maps to row id 0, so the method returns false. Otherwise
                // parseId reads the id from the URI's last path segment.
                long rowId = resultUri != null ? ContentUris.parseId(resultUri) : 0;
                Logger.info(TAG, "insertPushMsg rowId=" + rowId);
                return rowId > 0;
            } catch (Exception e) {
                Log2.error(TAG, "insertPushMsg error", e);
            } finally {
                providerClient.release();
            }
        }
        return false;
    }

    /**
     * Insert push message in collection into database.
     *
     * @return true if operation success.
     */
    public static boolean insertAll(Context context, int uid, LinkedHashSet<PushMessage> pushMessages) {
        Log2.info(TAG, "insertPushMsgs uid=" + uid);
        ContentProviderClient providerClient;
        Uri pushMsgUri;
        if (context == null) {
            Log2.error(TAG, "insertPushMsgs context is null.");
        } else if (pushMessages.isEmpty()) {
            Log2.error(TAG, "insertPushMsgs pushMessages is empty.");
        } else if ((pushMsgUri = PushMessageProvider.getContentUri(uid)) == null) {
            Logger.error(TAG, "insertPushMsgs uri is null.");
        } else if ((providerClient = acquireClient(context, pushMsgUri)) == null) {
            Log2.error(TAG, "insertPushMsgs error, providerClient is null.");
        } else {
            // The array is sized to the set, and count fills it in iteration order, so each
            // message takes exactly one slot.
            ContentValues[] valuesArray = new ContentValues[pushMessages.size()];
            int count = 0;
            for (PushMessage pushMessage : pushMessages) {
                valuesArray[count++] = pushMessage.toContentValues();
            }
            try {
                // The insert goes through the ContentResolver rather than the acquired client. The
                // client is only released in the finally block.
                int insertCount = context.getContentResolver().bulkInsert(pushMsgUri, valuesArray);
                Log2.info(TAG, "insertPushMsgs count=" + insertCount + ", size=" + pushMessages.size());
                // Succeeds only if the provider reports at least as many inserted rows as there
                // were messages. For example, 3 messages with bulkInsert returning 2 gives false.
                return insertCount >= pushMessages.size();
            } catch (Exception e) {
                Log2.error(TAG, "insertPushMsgs error", e);
            } finally {
                providerClient.release();
            }
        }
        return false;
    }

    /**
     * Delete expired push message base on given limited time.
     *
     * @return true if operation success.
     */
    public static boolean deleteExpired(Context context, int uid, int limitTime) {
        Log2.info(TAG, "deleteExpirePushMessages uid=" + uid + ", limitTime=" + limitTime);
        ContentProviderClient providerClient;
        Uri pushMsgUri;
        if (context == null) {
            Log2.error(TAG, "deleteExpirePushMessages context is null.");
        } else if ((pushMsgUri = PushMessageProvider.getContentUri(uid)) == null) {
            Logger.error(TAG, "deleteExpirePushMessages uri is null.");
        } else if ((providerClient = acquireClient(context, pushMsgUri)) == null) {
            Log2.error(TAG, "deleteExpirePushMessages error, providerClient is null.");
        } else {
            try {
                // For limitTime 1000 the selection is "time <= 1000 AND ack_status == 1". Only
                // acknowledged rows at or before the limit are removed, so unacknowledged rows
                // stay whatever their age.
                String selection = "time" + " <= " + limitTime
                        + " AND " +
                        "ack_status" + " == " + 1;
                // Returns false when no row matched as well as on an error, so a false result does
                // not by itself mean the delete failed.
                return providerClient.delete(pushMsgUri, selection, null) > 0;
            } catch (Exception e) {
                Log2.error(TAG, "deleteExpirePushMessages error", e);
            } finally {
                providerClient.release();
            }
        }
        return false;
    }
}
