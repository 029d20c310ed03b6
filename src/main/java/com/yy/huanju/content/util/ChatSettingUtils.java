/*
 * Reads the per-chat new-message notification switch from the chats table through ChatProvider,
 * defaulting to notifications on.
 */
package com.yy.huanju.content.util;

import android.content.Context;
import android.database.Cursor;

import com.yy.huanju.content.ChatProvider;
import com.yy.huanju.content.db.tables.ChatTable;
import com.yy.huanju.util.Log;

/**
 * 会话设置（chats 表中的开关列）。
 */
public class ChatSettingUtils {

    private static final String TAG = "ChatSettingUtils";

    /**
     * 读取会话的“接收新消息通知”开关；会话不存在或读取失败时返回 true（默认接收）。
     * 列值 0 表示接收，非 0 表示免打扰。
     */
    public static boolean loadNewMsgNotifyByChatId(Context context, long chatId) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    android.net.Uri.withAppendedPath(ChatProvider.CHAT_CONTENT_CID_URI_BASE, String.valueOf(chatId)),
                    new String[]{ChatTable.COLUMN_NEW_MSG_NOTIFY}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // A stored 0 maps to true, and any other value, such as 1, maps to false.
                return cursor.getInt(0) == 0;
            }
        } catch (Exception e) {
            Log.e(TAG, "loadNewMsgNotifyByChatId failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when the chat row is missing, the cursor is null, or the query threw.
        return true;
    }
}
