/*
 * Reads single numeric values from, and bulk-writes rows to, a content provider addressed by
 * ServiceCommonProvider.buildOpUri(type). Each provider call first calls
 * ThreadChecks.ensureMainProcess(), then gets a ContentProviderClient from
 * DatabaseUtils.ensureProvider, runs one query or bulkInsert, and releases the client in a finally
 * block. Failures are logged and turned into fallback results, 0 for reads and -1 for writes,
 * rather than thrown. The named getters wrap getLongValue with fixed type and key pairs.
 */
package sg.bigo.sdk.message.ipc;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

import sg.bigo.common.RunUtils;
import sg.bigo.log.Log2;
import sg.bigo.log.Logger;
import sg.bigo.sdk.message.cache.ChatManager;
import sg.bigo.sdk.message.database.error.DbErrorHandler;
import sg.bigo.sdk.message.dbutil.DatabaseUtils;
import sg.bigo.sdk.message.dbutil.ThreadChecks;
import sg.bigo.sdk.message.service.ServiceCommonProvider;

/**
 * An ipc communication helper
 */
public final class IpcHelper {

    /**
     * 延迟16ms后投递runnable
     */
    public static void post(final Runnable runnable) {
        // The runnable is queued with ThreadChecks.postToImThread only after the RunUtils delay
        // has passed, not when post is called.
        RunUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                ThreadChecks.postToImThread(runnable);
            }
        }, 16);
    }

    /**
     * 获取当前登录用户uid
     */
    public static int getUid() {
        long uid = getLongValue(1, "key_uid");
        Log2.info("imsdk-db", "IPCHelper#uid uid=" + uid);
        // The narrowing cast keeps the low 32 bits, and a failed read yields uid 0.
        return (int) uid;
    }

    /**
     * 消息发送序列号
     */
    public static long nextSendSeq() {
        long sendSeq = getLongValue(3, "send_seq");
        Log2.info("imsdk-db", "IPCHelper#nextSendSeq sendSeq=" + sendSeq);
        return sendSeq;
    }

    /**
     * 获取消息时间戳
     */
    public static long getMessageSendTime() {
        long time = getLongValue(2, "send_time");
        Log2.info("imsdk-db", "IPCHelper#getMessageSendTime time=" + time);
        return time;
    }

    /**
     * 是否支持向陌生人发送消息
     */
    public static boolean isStrangerMsgSupported() {
        // Support means the stored flag is 0; a failed lookup also returns 0, so errors read as
        // supported.
        boolean support = (getLongValue(4, "send_stranger_msg_flag") == 0L);
        Log2.info("imsdk-db", "IPCHelper#isSupportStrangerMsg support=" + support);
        return support;
    }

    /**
     * 按type和key获取值
     * type: 1 = uid, 2 = send_time, 3 = send_seq, 4 = send_stranger_msg_flag
     *
     * @return 该key的value
     */
    public static long getLongValue(int type, String key) {
        Log2.info("imsdk-db", "IPCHelper#getValue type=" + type + ", key=" + key);
        Uri uri = ServiceCommonProvider.buildOpUri(type);
        long value = 0L;
        // With no URI for this type, returns 0 without touching the provider.
        if (uri == null) {
            Log2.error("imsdk-db", "IPCHelper#getValue error, uri is null.");
            return value;
        }

        Cursor cursor = null;
        ThreadChecks.ensureMainProcess();
        final ContentProviderClient providerClient = DatabaseUtils.ensureProvider(ChatManager.getInstance(), uri);
        if (providerClient == null) {
            Log2.error("imsdk-db", "IPCHelper#getValue error, providerClient is null.");
            // A failed client acquisition is recorded against the current uid before 0 is
            // returned.
            DbErrorHandler.recordAcquireFailure(ChatManager.getInstance().getCurrentUid());
            return value;
        }
        try {
            cursor = providerClient.query(uri, null, null, null, null);
            if (cursor != null) {
                // Only the first row is read; an empty cursor leaves value at 0.
                if (cursor.moveToFirst()) {
                    value = cursor.getLong(cursor.getColumnIndex(key));
                }
                // Closed here on success; the finally block closes it only if it is still open,
                // which covers an exception thrown after the query.
                cursor.close();
            }
        } catch (Exception e) {
            Log2.error("imsdk-message", "IPCHelper#getValue error, e = ", e);
            // An exception from the query or read is logged and recorded, and whatever value held
            // at that point is returned.
            DbErrorHandler.recordAcquireFailure(ChatManager.getInstance().getCurrentUid());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // The client is released on every path after it was acquired, on success or after an
            // exception.
            providerClient.release();
        }
        return value;
    }


    /**
     * post IPC call
     * @param values values sending to provider
     * @return result
     */
    public static int sendValues(int type, List<ContentValues> values) {
        // An empty list returns 0 before any URI or provider work; a null list would throw here.
        if (values.isEmpty()) {
            Log2.error("imsdk-db", "IPCHelper#sendValues, values is empty.");
            return 0;
        }

        Uri uri = ServiceCommonProvider.buildOpUri(type);
        if (uri == null) {
            Log2.error("imsdk-db", "IPCHelper#sendValues, uri is null");
            // -1 sets a setup failure apart from the 0 returned for an empty list.
            return -1;
        }

        int result = -1;
        ThreadChecks.ensureMainProcess();
        final ContentProviderClient providerClient = DatabaseUtils.ensureProvider(ChatManager.getInstance(), uri);
        if (providerClient == null) {
            Log2.error("imsdk-db", "IPCHelper#sendValues error, providerClient is null.");
            // Unlike getLongValue, a missing client here is only logged, not recorded with
            // DbErrorHandler.
            return result;
        }
        try {
            // The provider's count from bulkInsert becomes the result; an exception leaves it at
            // -1.
            result = providerClient.bulkInsert(uri, values.toArray(new ContentValues[values.size()]));
        } catch (Exception e) {
            Log2.error("imsdk-db", "IPCHelper#sendValues error.", e);
        } finally {
            providerClient.release();
        }
        Logger.info("imsdk-db", "IPCHelper#sendValues, result=" + result);
        return result;
    }

    
}
