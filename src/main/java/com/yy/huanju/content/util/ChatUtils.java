/*
 * Manages chat rows through ChatProvider and their messages through HistoryProvider, addressing a
 * chat by appending its id to a base URI. The id helpers map a 32-bit uid into the low half of a
 * long chat id and back. getOrCreate and updateChat both insert a row when none exists, so callers
 * need not create chats first. updateChatActiveTime and removeChat read or delete message rows
 * before touching the chat row.
 */
package com.yy.huanju.content.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.yy.huanju.content.ChatProvider;
import com.yy.huanju.content.HistoryProvider;
import com.yy.huanju.content.db.tables.ChatTable;
import com.yy.huanju.content.db.tables.MessageTable;
import com.yy.huanju.datatypes.YYChat;
import com.yy.huanju.util.Log;

/**
 * 会话（chats 表）相关操作。单聊的 chatId 即对方 uid 的无符号值，群聊 chatId 高 32 位非 0。
 */
public class ChatUtils {

    private static final String TAG = "ChatUtils";

    /**
     * Masking treats the uid as unsigned: uid -1 gives 4294967295 and uid 1000 gives 1000. The
     * high half stays 0, so isGroupChat is false for every id made here.
     */
    public static long genChatIdByUid(int uid) {
        return uid & 0xFFFFFFFFL;
    }

    public static int getUidFromChatId(long chatId) {
        // Keeps only the low 32 bits, so 4294967295 maps back to -1, reversing genChatIdByUid.
        return (int) chatId;
    }

    public static boolean isGroupChat(long chatId) {
        // The unsigned shift tests the high half: 1L << 32 is a group id, 4294967295 is not.
        return (chatId >>> 32) != 0;
    }

    private static Uri chatUri(long chatId) {
        return Uri.withAppendedPath(ChatProvider.CHAT_CONTENT_CID_URI_BASE, String.valueOf(chatId));
    }

    public static boolean isChatExist(Context ctx, long chatId) {
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(chatUri(chatId), new String[]{ChatTable.COLUMN_ID},
                    null, null, null);
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            Log.e(TAG, "isChatExist failed", e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Query exceptions propagate to the caller, and getOrCreate catches them. Returns null when no
     * row matches the chat URI.
     */
    private static YYChat queryChat(Context ctx, long chatId) {
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(chatUri(chatId), null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            YYChat chat = new YYChat();
            chat._id = cursor.getLong(cursor.getColumnIndex(ChatTable.COLUMN_ID));
            chat.chatId = cursor.getLong(cursor.getColumnIndex(ChatTable.COLUMN_CHAT_ID));
            chat.chatName = cursor.getString(cursor.getColumnIndex(ChatTable.COLUMN_CHAT_NAME));
            chat.groupHash = cursor.getInt(cursor.getColumnIndex(ChatTable.COLUMN_GROUP_HASH));
            chat.groupTimestamp = cursor.getInt(cursor.getColumnIndex(ChatTable.COLUMN_GROUP_TIMESTAMP));
            chat.groupSid = cursor.getInt(cursor.getColumnIndex(ChatTable.COLUMN_GROUP_SID));
            chat.groupStatus = cursor.getInt(cursor.getColumnIndex(ChatTable.COLUMN_GROUP_STATUS));
            chat.lastActiveTime = cursor.getLong(cursor.getColumnIndex(ChatTable.COLUMN_LAST_ACTIVE_TIME));
            chat.lastContentId = cursor.getLong(cursor.getColumnIndex(ChatTable.COLUMN_LAST_CONTENT_ID));
            chat.lastContentType = cursor.getInt(cursor.getColumnIndex(ChatTable.COLUMN_LAST_CONTENT_TYPE));
            return chat;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 取得会话，不存在时新建；chatId 为 0 时按 uid 生成。失败返回 null。
     */
    public static YYChat getOrCreate(Context ctx, long chatId, int uid) {
        if (chatId == 0) {
            chatId = genChatIdByUid(uid);
        }
        try {
            YYChat chat = queryChat(ctx, chatId);
            if (chat != null) {
                return chat;
            }
            ContentValues values = new ContentValues();
            values.put(ChatTable.COLUMN_CHAT_ID, chatId);
            values.put(ChatTable.COLUMN_LAST_ACTIVE_TIME, System.currentTimeMillis());
            ctx.getContentResolver().insert(ChatProvider.CHAT_CONTENT_URI, values);
            // Re-querying after the insert, rather than building the object from the values, picks
            // up _id and any columns the provider fills in. If the insert left no row, this
            // returns null.
            return queryChat(ctx, chatId);
        } catch (Exception e) {
            Log.e(TAG, "getOrCreate failed, chatId=" + chatId, e);
            return null;
        }
    }

    /**
     * 记录会话最后一条内容与活动时间，会话不存在时新建。
     */
    public static void updateChat(Context ctx, long chatId, long time, long lastContentId, int lastContentType) {
        ContentValues values = new ContentValues();
        values.put(ChatTable.COLUMN_LAST_ACTIVE_TIME, time);
        values.put(ChatTable.COLUMN_LAST_CONTENT_ID, lastContentId);
        values.put(ChatTable.COLUMN_LAST_CONTENT_TYPE, lastContentType);
        // Update first and insert only if no row matched; the insert reuses the same values plus
        // the chat id. Exceptions are not caught here and reach the caller.
        int count = ctx.getContentResolver().update(chatUri(chatId), values, null, null);
        if (count <= 0) {
            values.put(ChatTable.COLUMN_CHAT_ID, chatId);
            ctx.getContentResolver().insert(ChatProvider.CHAT_CONTENT_URI, values);
        }
    }

    /**
     * 按会话里现存最新的一条消息刷新最后活动时间与内容；会话已无消息时清空最后内容。
     */
    public static void updateChatActiveTime(Context ctx, long chatId) {
        Cursor cursor = null;
        try {
            // The sort string carries LIMIT 1, so the cursor holds only the newest message by
            // time.
            cursor = ctx.getContentResolver().query(HistoryProvider.MESSAGE_CONTENT_URI,
                    new String[]{MessageTable.COLUMN_ID, MessageTable.COLUMN_TIME},
                    MessageTable.COLUMN_CHAT_ID + " = ?", new String[]{String.valueOf(chatId)},
                    MessageTable.COLUMN_TIME + " DESC LIMIT 1");
            ContentValues values = new ContentValues();
            if (cursor != null && cursor.moveToFirst()) {
                values.put(ChatTable.COLUMN_LAST_CONTENT_ID, cursor.getLong(0));
                values.put(ChatTable.COLUMN_LAST_ACTIVE_TIME, cursor.getLong(1));
            } else {
                // With no messages left, the last content id is cleared but the last active time
                // keeps its old value.
                values.putNull(ChatTable.COLUMN_LAST_CONTENT_ID);
            }
            ctx.getContentResolver().update(chatUri(chatId), values, null, null);
        } catch (Exception e) {
            Log.e(TAG, "updateChatActiveTime failed, chatId=" + chatId, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 删除会话及其消息。
     */
    public static void removeChat(Context ctx, long chatId) {
        try {
            // Messages are deleted first; if this delete throws, the chat row is kept.
            ctx.getContentResolver().delete(HistoryProvider.MESSAGE_CONTENT_URI,
                    MessageTable.COLUMN_CHAT_ID + " = ?", new String[]{String.valueOf(chatId)});
            ctx.getContentResolver().delete(chatUri(chatId), null, null);
        } catch (Exception e) {
            Log.e(TAG, "removeChat failed, chatId=" + chatId, e);
        }
    }
}
