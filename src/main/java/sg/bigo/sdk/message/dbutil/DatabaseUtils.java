/*
 * Static helpers that read and write a user's chat rows and message rows through the content
 * resolver, using URIs that ChatProvider and MessageProvider build for the given uid. Most entry
 * points first reject a null context or a zero uid. On a rejection they log under the imsdk-db tag
 * and return a neutral value (null, 0, false or an empty list) instead of throwing, and a null URI
 * from the provider helpers is handled the same way. Query methods walk a cursor and turn each row
 * into a chat or message object through readChatItem or readMessage, which both pass the filled
 * object through a creator from MessageContextInit. The message deletions then call the
 * unread-clearing helpers so the chats rows follow the message rows.
 */
package sg.bigo.sdk.message.dbutil;

import android.content.ContentProviderClient;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.collection.LongSparseArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import sg.bigo.log.Log2;
import sg.bigo.sdk.message.context.MessageContextInit;
import sg.bigo.sdk.message.database.content.ChatProvider;
import sg.bigo.sdk.message.database.content.MessageProvider;
import sg.bigo.sdk.message.database.table.MessageTable2;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.BigoReadMessage;
import sg.bigo.sdk.message.datatype.Chat;
import sg.bigo.sdk.message.datatype.ExtraData;

public final class DatabaseUtils {
    public static final String TAG = "DatabaseUtils";
    /**
     * Alias handed to MessageTable2 when CHAT_SORT_QUERY is built, so the message columns selected
     * in subquery t2 are named through it; readMessageAliased accepts an alias of the same kind
     * when reading such rows.
     */
    public static final String MESSAGE_ALIAS = "m";
    // Chats joined with their latest message, sorted by the later of draft time and message time, chatType 3 excluded.
    public static final String CHAT_SORT_QUERY = ("SELECT *, ( CASE WHEN t1.draft_content = '' THEN t2." + MessageTable2.aliasedName("time", MESSAGE_ALIAS) + " WHEN t1.draft_content IS NULL THEN t2." + MessageTable2.aliasedName("time", MESSAGE_ALIAS) + " ELSE max(t1.draft_time, t2." + MessageTable2.aliasedName("time", MESSAGE_ALIAS) + ") END) AS sort_time FROM chats AS t1") + "  LEFT JOIN ( SELECT " + MessageTable2.projectionWithPrefix(MESSAGE_ALIAS) + " FROM messages GROUP BY " + MessageTable2.aliasedName("chat_id", MESSAGE_ALIAS) + " ORDER BY " + MessageTable2.aliasedName("time", MESSAGE_ALIAS) + " DESC) AS t2 ON t1.chatId = t2." + MessageTable2.aliasedName("chat_id", MESSAGE_ALIAS) + " WHERE t1.chatType<>" + 3 + " ORDER BY sort_time DESC";

    /**
     * Row mapper for loadAllChats: it is called once per row with the cursor already positioned
     * and returns the item to keep, or null to drop that row. It should read only the current row
     * and not move the cursor, since loadAllChats advances it itself.
     */
    public interface CursorParser<T> {
        T parse(Cursor cursor);
    }

    /**
     * Copies the chats row at the cursor's current position into a new Chat: the id, type, draft,
     * unread count and the twenty strings extra_data0 to extra_data19. Each listed column must be
     * present in the cursor, because a missing name gives index -1. Callers get back whatever the
     * chat item creator from MessageContextInit makes of the filled Chat, so they should keep that
     * return value rather than chatItem.
     */
    public static Chat readChatItem(Cursor c) {
        Chat chatItem = new Chat();
        chatItem.chatId = c.getLong(c.getColumnIndex("chatId"));
        // chatType is stored as an int column and narrowed to byte here, so values outside
        // -128..127 wrap.
        chatItem.chatType = (byte) c.getInt(c.getColumnIndex("chatType"));
        chatItem.draftContent = c.getString(c.getColumnIndex("draft_content"));
        chatItem.draftTime = c.getLong(c.getColumnIndex("draft_time"));
        chatItem.unread = c.getInt(c.getColumnIndex("unread"));
        // ExtraData is taken from the new Chat rather than created, so the setters below fill the
        // instance that chatItem holds.
        ExtraData extraData = chatItem.extraData;
        extraData.setData0(c.getString(c.getColumnIndex("extra_data0")));
        extraData.setData1(c.getString(c.getColumnIndex("extra_data1")));
        extraData.setData2(c.getString(c.getColumnIndex("extra_data2")));
        extraData.setData3(c.getString(c.getColumnIndex("extra_data3")));
        extraData.setData4(c.getString(c.getColumnIndex("extra_data4")));
        extraData.setData5(c.getString(c.getColumnIndex("extra_data5")));
        extraData.setData6(c.getString(c.getColumnIndex("extra_data6")));
        extraData.setData7(c.getString(c.getColumnIndex("extra_data7")));
        extraData.setData8(c.getString(c.getColumnIndex("extra_data8")));
        extraData.setData9(c.getString(c.getColumnIndex("extra_data9")));
        extraData.setData10(c.getString(c.getColumnIndex("extra_data10")));
        extraData.setData11(c.getString(c.getColumnIndex("extra_data11")));
        extraData.setData12(c.getString(c.getColumnIndex("extra_data12")));
        extraData.setData13(c.getString(c.getColumnIndex("extra_data13")));
        extraData.setData14(c.getString(c.getColumnIndex("extra_data14")));
        extraData.setData15(c.getString(c.getColumnIndex("extra_data15")));
        extraData.setData16(c.getString(c.getColumnIndex("extra_data16")));
        extraData.setData17(c.getString(c.getColumnIndex("extra_data17")));
        extraData.setData18(c.getString(c.getColumnIndex("extra_data18")));
        extraData.setData19(c.getString(c.getColumnIndex("extra_data19")));
        return MessageContextInit.getChatItemCreator().create(chatItem);
    }

    /**
     * Reads every row that the chats URI for uid returns, with no selection or sort order, so the
     * order is whatever the provider gives. Each row goes through parser and only non-null results
     * are kept. A missing context, a zero uid or a null URI returns null. A missing cursor or an
     * empty result returns an empty list, so callers can tell a rejected call from an empty chat
     * list.
     */
    public static <T> List<T> loadAllChats(Context context, int uid, CursorParser<T> parser, boolean showHot) {
        if (context == null) {
            Log2.error("imsdk-db", "#loadAllChats error, context is null.");
            return null;
        } else if (uid == 0) {
            Log2.error("imsdk-db", "#loadAllChats error, uid is 0.");
            return null;
        } else {
            Uri uri = ChatProvider.getChatsUri(uid);
            if (uri == null) {
                Log2.error("imsdk-db", "#loadAllChats error, uri is null.");
                return null;
            }
            List<T> result = new ArrayList<>();
            Cursor cursor = null;
            // The cursor is closed on every path: after the loop, in the Exception handler, and in
            // the Throwable handler before rethrowing. An Exception from the query or from parser
            // is logged and the rows gathered so far are still returned; Errors and other
            // non-Exception throwables propagate after the close.
            try {
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    // moveToFirst returns false on an empty cursor, so the do-while body, which
                    // needs a valid row, only runs when at least one row exists.
                    if (cursor.moveToFirst()) {
                        do {
                            T data = parser.parse(cursor);
                            if (data != null) {
                                result.add(data);
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                // Only this method logs the caught exception; the message and chat queries below
                // swallow it silently and return their default result.
                Log2.error("imsdk-db", "DatabaseUtils#loadAllChats error.", e);
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Throwable e0) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                throw e0;
            }
            return result;
        }
    }

    /**
     * Fetches one chat by chatId for uid, or null. A zero chatId is rejected up front. The LIMIT
     * rides on the sort-order argument, so when several rows share the chatId the one with the
     * highest _id is read. Query failures are swallowed without logging and also give null, so
     * null alone does not tell an absent chat from a failed read.
     */
    public static Chat queryChat(Context context, int uid, long chatId) {
        if (context == null) {
            Log2.error("imsdk-db", "DatabaseUtils#queryChat chat item error, context is null.");
            return null;
        } else if (uid == 0) {
            Log2.error("imsdk-db", "#queryChat error, uid is 0.");
            return null;
        } else if (chatId == 0) {
            Log2.error("imsdk-db", "DatabaseUtils#queryChat error, chatId is 0.");
            return null;
        } else {
            Uri uri = ChatProvider.getChatsUri(uid);
            if (uri == null) {
                Log2.error("imsdk-db", "DatabaseUtils#queryChat error, uri is null.");
                return null;
            }
            Chat chat = null;
            Cursor cursor = null;
            try {
                // Example: chatId 42 gives selection chatId=42 with order _id DESC LIMIT 1, and
                // the row is read only if moveToFirst succeeds.
                cursor = context.getContentResolver().query(uri, null, "chatId=" + chatId, null, "_id DESC LIMIT 1");
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        chat = readChatItem(cursor);
                    }
                    cursor.close();
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Throwable e0) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                throw e0;
            }
            return chat;
        }
    }

    /**
     * Inserts a chats row that sets only chatId and chatType. The Chat built here mirrors those
     * two fields. It is returned through the chat item creator only when the row id parsed from
     * the result URI is positive. A null result URI or a row id at or below zero gives null.
     * Draft, unread and extra data stay at whatever a new Chat holds.
     */
    public static Chat createChat(Context context, int uid, long chatId, int chatType) {
        if (context == null) {
            Log2.error("imsdk-db", "DatabaseUtils#create chat item error, context is null.");
            return null;
        } else if (uid == 0) {
            Log2.error("imsdk-db", "DatabaseUtils#create chat item error, uid is 0.");
            return null;
        } else if (chatId == 0) {
            Log2.error("imsdk-db", "DatabaseUtils#create error, chatId is 0.");
            return null;
        } else {
            Chat chatItem = new Chat();
            chatItem.chatId = chatId;
            // chatType is narrowed to byte on the Chat but written as the full int into the row.
            chatItem.chatType = (byte) chatType;
            ContentValues cv = new ContentValues();
            cv.put("chatId", Long.valueOf(chatId));
            cv.put("chatType", Integer.valueOf(chatType));
            Uri uri = ChatProvider.getChatsUri(uid);
            if (uri == null) {
                Log2.error("imsdk-db", "DatabaseUtils#create error, uri is null.");
                return null;
            }
            Uri resultUri = context.getContentResolver().insert(uri, cv);
            if (resultUri == null) {
                Log2.error("imsdk-db", "DatabaseUtils#create error, resultUri is null.");
                return null;
            }
            // ContentUris.parseId takes the row id from the last path segment of the URI the
            // insert returned.
            long rowId = ContentUris.parseId(resultUri);
            StringBuilder sb = new StringBuilder();
            sb.append("DatabaseUtils#create chat rowId=");
            sb.append(rowId);
            sb.append(", chatId=");
            sb.append(chatId);
            sb.append(", chatType=");
            sb.append(chatType);
            Log2.info("imsdk-db", sb.toString());
            if (rowId > 0) {
                return MessageContextInit.getChatItemCreator().create(chatItem);
            }
            return null;
        }
    }

    /**
     * Hands a batch of chat value sets to the update-chats URI through bulkInsert, so how each set
     * is applied is decided by the provider behind that URI. The method only reports the count it
     * returns. values must be non-null because its length is read directly. An empty array returns
     * 0 without any provider call.
     */
    public static int updateChats(Context context, int uid, ContentValues[] values) {
        if (context == null) {
            Log2.error("imsdk-db", "DatabaseUtils#updateChats error, context is null.");
            return 0;
        } else if (uid == 0) {
            Log2.error("imsdk-db", "DatabaseUtils#updateChats error, uid is 0.");
            return 0;
        } else if (values.length <= 0) {
            Log2.error("imsdk-db", "DatabaseUtils#updateChats error, values is empty.");
            return 0;
        } else {
            Uri uri = ChatProvider.getUpdateChatsUri(uid);
            if (uri == null) {
                Log2.error("imsdk-db", "DatabaseUtils#updateChats error, uri is null.");
                return 0;
            }
            int rows = context.getContentResolver().bulkInsert(uri, values);
            StringBuilder sb = new StringBuilder();
            sb.append("DatabaseUtils#updateChats rows=");
            sb.append(rows);
            Log2.info("imsdk-db", sb.toString());
            return rows;
        }
    }

    /**
     * Shared path for the single-chat setters below. It applies values to the URI ChatProvider
     * builds for this uid and chatId, with no extra selection, and returns true when at least one
     * row changed. A zero chatId or empty values is rejected before the provider call, and values
     * is read for its size, so it must be non-null.
     */
    private static boolean updateChat(Context context, int uid, long chatId, ContentValues values) {
        if (context == null) {
            Log2.error("imsdk-db", "DatabaseUtils#updateChat error, context is null.");
            return false;
        } else if (uid == 0) {
            Log2.error("imsdk-db", "DatabaseUtils#updateChat error, uid is 0.");
            return false;
        } else if (chatId == 0) {
            Log2.error("imsdk-db", "DatabaseUtils#updateChat error, chatid is 0.");
            return false;
        } else if (values.size() <= 0) {
            Log2.error("imsdk-db", "DatabaseUtils#updateChat error, values is null or empty.");
            return false;
        } else {
            Uri uri = ChatProvider.getChatUri(uid, chatId);
            if (uri == null) {
                Log2.error("imsdk-db", "DatabaseUtils#updateChat error, uri is null.");
                return false;
            }
            int rows = context.getContentResolver().update(uri, values, null, null);
            StringBuilder sb = new StringBuilder();
            sb.append("DatabaseUtils#updateChat chats rows=");
            sb.append(rows);
            Log2.info("imsdk-db", sb.toString());
            return rows > 0;
        }
    }

    /**
     * Logs the requested change and writes only the chatType column through updateChat. Context,
     * uid and chatId are checked there, after this log line, so a rejected call still logs the
     * request first.
     */
    public static boolean updateChatType(Context context, int uid, long chatId, int type) {
        StringBuilder sb = new StringBuilder();
        sb.append("DatabaseUtils#updateChatType, uid=");
        sb.append(uid);
        sb.append(", chatId=");
        sb.append(chatId);
        sb.append(", chatType=");
        sb.append(type);
        Log2.info("imsdk-db", sb.toString());
        ContentValues cv = new ContentValues();
        cv.put("chatType", Integer.valueOf(type));
        return updateChat(context, uid, chatId, cv);
    }

    /**
     * Writes draft_content and draft_time together through updateChat. These two columns drive
     * sort_time in CHAT_SORT_QUERY: an empty or null draft falls back to the latest message time,
     * otherwise the later of the two is used. Example: draft_time 200 and latest message time 150
     * give sort_time 200; clearing the draft to an empty string makes it 150 again, whatever
     * draft_time holds.
     */
    public static boolean updateChatDraft(Context context, int uid, long chatId, String draft, long time) {
        StringBuilder sb = new StringBuilder();
        sb.append("DatabaseUtils#updateChatDraft, uid=");
        sb.append(uid);
        sb.append(", chatId=");
        sb.append(chatId);
        sb.append(", draft=");
        sb.append(draft);
        sb.append(", time=");
        sb.append(time);
        Log2.info("imsdk-db", sb.toString());
        ContentValues values = new ContentValues();
        values.put("draft_content", draft);
        values.put("draft_time", Long.valueOf(time));
        return updateChat(context, uid, chatId, values);
    }

    /**
     * columnName is used directly as the ContentValues key, so it has to name a chats column, such
     * as the extra_data0 to extra_data19 columns readChatItem reads. The value replaces that
     * column for the one chat, and the key and value both appear in the log line.
     */
    public static boolean updateChatExtraData(Context context, int uid, long chatId, String columnName, String value) {
        StringBuilder sb = new StringBuilder();
        sb.append("DatabaseUtils#updateChatExtraData, uid=");
        sb.append(uid);
        sb.append(", chatId=");
        sb.append(chatId);
        sb.append(", extraKey=");
        sb.append(columnName);
        sb.append(", extraValue=");
        sb.append(value);
        Log2.info("imsdk-db", sb.toString());
        ContentValues values = new ContentValues();
        values.put(columnName, value);
        return updateChat(context, uid, chatId, values);
    }

    /**
     * Sets unread to 0 on every chat row of uid whose count is nonzero. The unread <> 0 selection
     * leaves chats already at zero out of the update, so true means at least one chat had unread
     * messages, and false can also mean nothing needed clearing.
     */
    public static boolean clearAllUnread(Context context, int uid) {
        if (context == null) {
            Log2.error("imsdk-db", "DatabaseUtils#clearAllUnread error, context is null.");
            return false;
        } else if (uid == 0) {
            Log2.error("imsdk-db", "DatabaseUtils#clearAllUnread error, uid is 0.");
            return false;
        } else {
            ContentValues values = new ContentValues();
            values.put("unread", Integer.valueOf(0));
            Uri uri = ChatProvider.getChatsUri(uid);
            if (uri == null) {
                Log2.error("imsdk-db", "DatabaseUtils#clearAllUnread error, uri is null.");
                return false;
            }
            int rows = context.getContentResolver().update(uri, values, "unread <> 0", null);
            StringBuilder sb = new StringBuilder();
            sb.append("DatabaseUtils#clearAllUnread rows=");
            sb.append(rows);
            Log2.info("imsdk-db", sb.toString());
            return rows > 0;
        }
    }

    /**
     * Zeroes unread for the listed chats through an IN list built from chatIds. Example: [5, 9]
     * gives chatId IN (5,9) AND unread > 0. Rows already at zero are left out, so false also
     * covers the case where none of the chats had unread messages. An empty list is rejected
     * before the query, and the list must be non-null because it is read without a null check.
     */
    public static boolean clearUnread(Context context, int uid, List<Long> chatIds) {
        if (context == null) {
            Log2.error("imsdk-db", "DatabaseUtils#clearUnread error, context is null.");
            return false;
        } else if (uid == 0) {
            Log2.error("imsdk-db", "DatabaseUtils#clearUnread error, uid is 0.");
            return false;
        } else if (chatIds.isEmpty()) {
            Log2.error("imsdk-db", "DatabaseUtils#clearUnread error, chatIds is null or empty.");
            return false;
        } else {
            ContentValues values = new ContentValues();
            values.put("unread", Integer.valueOf(0));
            StringBuilder chatIdsStr = new StringBuilder();
            // The comma goes in before every item but the first, so the IN list has no leading or
            // trailing separator.
            for (Long chatId : chatIds) {
                if (chatIdsStr.length() > 0) {
                    chatIdsStr.append(",");
                }
                chatIdsStr.append(chatId);
            }
            StringBuilder sb = new StringBuilder();
            sb.append("chatId IN (");
            sb.append(chatIdsStr.toString());
            sb.append(") AND unread > 0");
            String selection = sb.toString();
            Uri uri = ChatProvider.getChatsUri(uid);
            if (uri == null) {
                Log2.error("imsdk-db", "DatabaseUtils#clearUnread error, uri is null.");
                return false;
            }
            int rows = context.getContentResolver().update(uri, values, selection, null);
            StringBuilder sb2 = new StringBuilder();
            sb2.append("DatabaseUtils#clearUnread rows=");
            sb2.append(rows);
            Log2.info("imsdk-db", sb2.toString());
            return rows > 0;
        }
    }

    /**
     * Sends a delete with no selection to the delete-all-chats URI, so the provider behind that
     * URI decides which rows go. It returns true when at least one deleted row is reported, so an
     * already empty chat list gives false. Unlike deleteAllMessages, it does not call any
     * unread-clearing step.
     */
    public static boolean deleteAllChats(Context context, int uid) {
        if (context == null) {
            Log2.error("imsdk-db", "DatabaseUtils#deleteAllChats error, context is null.");
            return false;
        } else if (uid == 0) {
            Log2.error("imsdk-db", "DatabaseUtils#deleteAllChats error, uid is 0.");
            return false;
        } else {
            Uri uri = ChatProvider.getDeleteAllChatsUri(uid);
            if (uri == null) {
                Log2.error("imsdk-db", "DatabaseUtils#deleteAllChats error, uri is null.");
                return false;
            }
            int rows = context.getContentResolver().delete(uri, null, null);
            StringBuilder sb = new StringBuilder();
            sb.append("DatabaseUtils#deleteAllChats, result=");
            sb.append(rows > 0);
            Log2.info("imsdk-db", sb.toString());
            return rows > 0;
        }
    }

    /**
     * Sends the chats to remove through bulkInsert on the delete-chats URI. Each chatId is wrapped
     * in its own ContentValues under the chatId key, and the whole array goes to that URI, whose
     * provider decides how each entry is applied. True means the reported count is above zero, so
     * a partial result still counts as success. A null list is rejected here along with an empty
     * one.
     */
    public static boolean deleteChats(Context context, int uid, List<Long> chatIds) {
        if (context == null) {
            Log2.error("imsdk-db", "DatabaseUtils#deleteChats error, context is null.");
            return false;
        } else if (uid == 0) {
            Log2.error("imsdk-db", "DatabaseUtils#deleteChats error, uid is 0.");
            return false;
        } else if (chatIds == null || chatIds.isEmpty()) {
            Log2.error("imsdk-db", "DatabaseUtils#deleteChats error, chatIds is empty.");
            return false;
        } else {
            // values has one slot per list entry, and the index loop keeps values[i] paired with
            // chatIds.get(i).
            ContentValues[] values = new ContentValues[chatIds.size()];
            for (int i = 0; i < chatIds.size(); i++) {
                values[i] = new ContentValues();
                values[i].put("chatId", chatIds.get(i));
            }
            Uri uri = ChatProvider.getDeleteChatsUri(uid);
            if (uri == null) {
                Log2.error("imsdk-db", "DatabaseUtils#deleteChats error, uri is null.");
                return false;
            }
            int rows = context.getContentResolver().bulkInsert(uri, values);
            StringBuilder sb = new StringBuilder();
            sb.append("DatabaseUtils#deleteChats, rows=");
            sb.append(rows);
            Log2.info("imsdk-db", sb.toString());
            return rows > 0;
        }
    }

    /**
     * Inserts a message row built from msg.genAllContentValues() and stores the new row id in
     * msg.id, so the same object can later be used with the id-based update and delete methods.
     * Besides context and uid, the message must carry a nonzero uid field and a nonzero sendSeq.
     * Returns the parsed row id, or 0 when a check fails or the provider returns no URI.
     */
    public static long createMessage(Context context, int uid, BigoMessage msg) {
        if (context == null) {
            Log2.error("imsdk-db", "DatabaseUtils#createMessage error, context is null.");
            return 0;
        } else if (uid == 0) {
            Log2.error("imsdk-db", "DatabaseUtils#createMessage error, uid is 0.");
            return 0;
        } else if (msg == null) {
            Log2.error("imsdk-db", "DatabaseUtils#createMessage error, message is null.");
            return 0;
        } else if (msg.uid == 0) {
            Log2.error("imsdk-db", "DatabaseUtils#createMessage error, uid is 0.");
            return 0;
        } else if (msg.sendSeq == 0) {
            Log2.error("imsdk-db", "DatabaseUtils#createMessage error, sendSeq is 0.");
            return 0;
        } else {
            Uri uri = MessageProvider.getMessagesUri(uid);
            if (uri == null) {
                Log2.error("imsdk-db", "DatabaseUtils#createMessage error, uri is null.");
                return 0;
            }
            Uri resultUri = context.getContentResolver().insert(uri, msg.genAllContentValues());
            if (resultUri == null) {
                Log2.error("imsdk-db", "DatabaseUtils#createMessage error, resultUri is null.");
                return 0;
            }
            long msgId = ContentUris.parseId(resultUri);
            // msg is changed in place here, and updateMessages later writes this same id back as
            // _id.
            msg.id = msgId;
            StringBuilder sb = new StringBuilder();
            sb.append("DatabaseUtils#createMessage msgId=");
            sb.append(msgId);
            Log2.info("imsdk-db", sb.toString());
            return msgId;
        }
    }

    /**
     * Builds a map from chatId to message out of the rows that the last-messages URI returns.
     * Rejected input gives null. No match gives an empty array, and so does a query that throws an
     * Exception, which is swallowed.
     */
    public static LongSparseArray<BigoMessage> queryAllChatLastMessage(Context context, int uid) {
        if (context == null) {
            Log2.error("imsdk-db", "DatabaseUtils#queryAllChatLastMessage error, context is null.");
            return null;
        } else if (uid == 0) {
            Log2.error("imsdk-db", "DatabaseUtils#queryAllChatLastMessage error, uid is 0.");
            return null;
        } else {
            Uri uri = MessageProvider.getLastMessagesUri(uid);
            if (uri == null) {
                Log2.error("imsdk-db", "DatabaseUtils#queryAllChatLastMessage error, uri is null.");
                return null;
            }
            LongSparseArray<BigoMessage> result = new LongSparseArray<>();
            Cursor _cursor = null;
            try {
                // chat_type<>3 leaves out chat type 3, the same type CHAT_SORT_QUERY excludes from
                // chats. Ascending time order matters because each put replaces an earlier entry
                // for the same chatId, so the latest row per chat is the one kept.
                _cursor = context.getContentResolver().query(uri, null, "chat_type<>3", null, "time");
                if (_cursor != null) {
                    if (_cursor.moveToFirst()) {
                        do {
                            BigoMessage message = readMessage(_cursor);
                            if (message != null) {
                                result.put(message.chatId, message);
                            }
                        } while (_cursor.moveToNext());
                    }
                    _cursor.close();
                }
                if (_cursor != null && !_cursor.isClosed()) {
                    _cursor.close();
                }
            } catch (Exception e) {
                if (_cursor != null && !_cursor.isClosed()) {
                    _cursor.close();
                }
            } catch (Throwable e0) {
                if (_cursor != null && !_cursor.isClosed()) {
                    _cursor.close();
                }
                throw e0;
            }
            return result;
        }
    }

    /**
     * Same walk as queryAllChatLastMessage, but the selection keeps only rows of msgType whose uid
     * column differs from uid, with no chat_type filter. Example: msgType 5 with uid 42 gives
     * msg_type=5 AND uid<>42. Rows are ordered by time, so the latest matching row per chat is the
     * one left in the map.
     */
    public static LongSparseArray<BigoMessage> queryAllChatLastMessageByType(Context context, int uid, int msgType) {
        if (context == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("DatabaseUtils#queryAllChatLastMessage msgType=");
            sb.append(msgType);
            sb.append(", error, context is null.");
            Log2.error("imsdk-db", sb.toString());
            return null;
        } else if (uid == 0) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("DatabaseUtils#queryAllChatLastMessage msgType=");
            sb2.append(msgType);
            sb2.append(", error, uid is 0.");
            Log2.error("imsdk-db", sb2.toString());
            return null;
        } else {
            Uri uri = MessageProvider.getLastMessagesUri(uid);
            if (uri == null) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append("DatabaseUtils#queryAllChatLastMessage msgType=");
                sb3.append(msgType);
                sb3.append(", error, uri is null.");
                Log2.error("imsdk-db", sb3.toString());
                return null;
            }
            LongSparseArray<BigoMessage> result = new LongSparseArray<>();
            Cursor _cursor = null;
            try {
                StringBuilder sb4 = new StringBuilder();
                sb4.append("msg_type=");
                sb4.append(msgType);
                sb4.append(" AND uid<>");
                sb4.append(uid);
                _cursor = context.getContentResolver().query(uri, null, sb4.toString(), null, "time");
                if (_cursor != null) {
                    if (_cursor.moveToFirst()) {
                        do {
                            BigoMessage message = readMessage(_cursor);
                            if (message != null) {
                                result.put(message.chatId, message);
                            }
                        } while (_cursor.moveToNext());
                    }
                    _cursor.close();
                }
                if (_cursor != null && !_cursor.isClosed()) {
                    _cursor.close();
                }
            } catch (Exception e) {
                if (_cursor != null && !_cursor.isClosed()) {
                    _cursor.close();
                }
            } catch (Throwable e0) {
                if (_cursor != null && !_cursor.isClosed()) {
                    _cursor.close();
                }
                throw e0;
            }
            return result;
        }
    }

    /**
     * Reads the newest message of one chat. The chat-specific URI from MessageProvider scopes the
     * rows, and time DESC LIMIT 1 picks the top one. Rows with equal time are not ordered further
     * here, unlike queryHistoryMessages. An empty chat and a failed query both give null.
     */
    private static BigoMessage queryLastMessage(Context context, int uid, long chatId) {
        if (context == null) {
            Log2.error("imsdk-db", "DatabaseUtils#queryLastMessage error, context is null.");
            return null;
        } else if (uid == 0) {
            Log2.error("imsdk-db", "DatabaseUtils#queryLastMessage error, uid is 0.");
            return null;
        } else if (chatId == 0) {
            Log2.error("imsdk-db", "DatabaseUtils#queryLastMessage error, chatId is 0.");
            return null;
        } else {
            Uri uri = MessageProvider.getChatMessagesUri(uid, chatId);
            if (uri == null) {
                Log2.error("imsdk-db", "DatabaseUtils#queryLastMessage error, uri is null.");
                return null;
            }
            BigoMessage result = null;
            Cursor _cursor = null;
            try {
                _cursor = context.getContentResolver().query(uri, null, null, null, "time DESC LIMIT 1");
                if (_cursor != null) {
                    if (_cursor.moveToFirst()) {
                        result = readMessage(_cursor);
                    }
                    _cursor.close();
                }
                if (_cursor != null && !_cursor.isClosed()) {
                    _cursor.close();
                }
            } catch (Exception e) {
                if (_cursor != null && !_cursor.isClosed()) {
                    _cursor.close();
                }
            } catch (Throwable e0) {
                if (_cursor != null && !_cursor.isClosed()) {
                    _cursor.close();
                }
                throw e0;
            }
            return result;
        }
    }

    /**
     * Like queryLastMessage, but limited to rows of msgType whose uid column differs from uid.
     * Example: chatId 7, msgType 5 and uid 42 query the chat 7 URI with msg_type=5 AND uid<>42 and
     * read at most the newest row.
     */
    private static BigoMessage queryLastMessageByType(Context context, int uid, long chatId, int msgType) {
        if (context == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("DatabaseUtils#queryLastMessage error, context is null, chatId=");
            sb.append(chatId);
            sb.append(", msgType=");
            sb.append(msgType);
            Log2.error("imsdk-db", sb.toString());
            return null;
        } else if (uid == 0) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("DatabaseUtils#queryLastMessage error, uid is 0, msgType=");
            sb2.append(msgType);
            sb2.append(", chatId=");
            sb2.append(chatId);
            Log2.error("imsdk-db", sb2.toString());
            return null;
        } else if (chatId == 0) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append("DatabaseUtils#queryLastMessage error, chatId is 0, msgType=");
            sb3.append(msgType);
            sb3.append(", uid=");
            sb3.append(uid);
            Log2.error("imsdk-db", sb3.toString());
            return null;
        } else {
            Uri uri = MessageProvider.getChatMessagesUri(uid, chatId);
            if (uri == null) {
                Log2.error("imsdk-db", "DatabaseUtils#queryLastMessage error, uri is null.");
                return null;
            }
            BigoMessage result = null;
            Cursor _cursor = null;
            try {
                StringBuilder sb4 = new StringBuilder();
                sb4.append("msg_type=");
                sb4.append(msgType);
                sb4.append(" AND uid<>");
                sb4.append(uid);
                _cursor = context.getContentResolver().query(uri, null, sb4.toString(), null, "time DESC LIMIT 1");
                if (_cursor != null) {
                    if (_cursor.moveToFirst()) {
                        result = readMessage(_cursor);
                    }
                    _cursor.close();
                }
                if (_cursor != null && !_cursor.isClosed()) {
                    _cursor.close();
                }
            } catch (Exception e) {
                if (_cursor != null && !_cursor.isClosed()) {
                    _cursor.close();
                }
            } catch (Throwable e0) {
                if (_cursor != null && !_cursor.isClosed()) {
                    _cursor.close();
                }
                throw e0;
            }
            return result;
        }
    }

    /**
     * Pages backwards through one chat's messages. With no anchor (messageTime or messageId at or
     * below 0) it returns the newest numOfMessages. Otherwise it returns up to numOfMessages
     * messages that come before the anchor in (time, _id) order. The list comes back oldest first
     * and is never null; invalid input gives an empty list. numOfMessages is a byte, so one page
     * holds at most 127.
     */
    public static List<BigoMessage> queryHistoryMessages(Context context, int uid, long chatId, long messageTime, long messageId, byte numOfMessages) {
        String selection;
        StringBuilder sb;
        List<BigoMessage> result = new ArrayList<>();
        if (context == null) {
            Log2.error("imsdk-db", "DatabaseUtils#queryHistoryMessages error, context is null.");
            return result;
        } else if (uid == 0) {
            Log2.error("imsdk-db", "DatabaseUtils#queryHistoryMessages error, uid is 0.");
            return result;
        } else if (chatId == 0) {
            Log2.error("imsdk-db", "DatabaseUtils#queryHistoryMessages error, chatId is 0.");
            return result;
        } else if (numOfMessages <= 0) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("DatabaseUtils#queryHistoryMessages error, count is ");
            sb2.append(numOfMessages);
            Log2.error("imsdk-db", sb2.toString());
            return result;
        } else {
            Uri uri = MessageProvider.getMessagesUri(uid);
            if (uri == null) {
                Log2.error("imsdk-db", "DatabaseUtils#queryHistoryMessages error, uri is null.");
                return result;
            }
            Cursor _cursor = null;
            try {
                // _id follows time in the sort so rows with equal time keep a fixed order, the
                // same order the anchor selection below relies on. LIMIT is appended to the order
                // string because this resolver query has no separate limit argument.
                StringBuilder sb3 = new StringBuilder();
                sb3.append("time DESC,");
                sb3.append("_id");
                sb3.append(" DESC LIMIT ");
                sb3.append(numOfMessages);
                String sortOrder = sb3.toString();
                // If either anchor value is missing, the query falls back to the whole chat, so
                // paging needs both values positive.
                if (messageTime <= 0 || messageId <= 0) {
                    sb = new StringBuilder();
                    sb.append("chat_id = ");
                    sb.append(chatId);
                    selection = sb.toString();
                } else {
                    // Rows sharing the anchor's time qualify only with a smaller _id, and all
                    // other rows only with a smaller time. Example: time 1000, id 50 and chat 7
                    // give CASE WHEN time = 1000 THEN (time = 1000 AND _id < 50) ELSE time < 1000
                    // END AND chat_id = 7, so a row at 1000 with _id 49 is included and one with
                    // _id 51 is not.
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append("CASE WHEN time = ");
                    sb4.append(messageTime);
                    sb4.append(" THEN ");
                    sb4.append("(time = ");
                    sb4.append(messageTime);
                    sb4.append(" AND ");
                    sb4.append("_id");
                    sb4.append(" < ");
                    sb4.append(messageId);
                    sb4.append(") ELSE time < ");
                    sb4.append(messageTime);
                    sb4.append(" END AND chat_id = ");
                    sb4.append(chatId);
                    selection = sb4.toString();
                }
                _cursor = context.getContentResolver().query(uri, null, selection, null, sortOrder);
                if (_cursor != null) {
                    // The cursor is newest first, so reading from the last row back with
                    // moveToPrevious fills result oldest first. Example: rows at times 900, 800
                    // and 700 come back as 700, 800, 900.
                    if (_cursor.moveToLast()) {
                        do {
                            BigoMessage message = readMessage(_cursor);
                            if (message != null) {
                                result.add(message);
                            }
                        } while (_cursor.moveToPrevious());
                    }
                    _cursor.close();
                }
                if (_cursor != null && !_cursor.isClosed()) {
                    _cursor.close();
                }
            } catch (Exception e) {
                if (_cursor != null && !_cursor.isClosed()) {
                    _cursor.close();
                }
            } catch (Throwable e0) {
                if (_cursor != null && !_cursor.isClosed()) {
                    _cursor.close();
                }
                throw e0;
            }
            return result;
        }
    }

    /**
     * Counts a chat's messages with time strictly after aftertime, using the row count of the
     * query's cursor. Example: chat 7 and aftertime 1000 give chat_id=7 AND time>1000, so a
     * message stamped exactly 1000 is not counted. A failing query leaves result at 0 and still
     * reaches the log line.
     */
    public static int queryCountOfMessageAfterTime(Context context, int uid, long chatId, long aftertime) {
        int result = 0;
        if (context == null) {
            Log2.error("imsdk-db", "DatabaseUtils#queryCountOfMessageAfterTime error, context is null.");
            return 0;
        } else if (uid == 0) {
            Log2.error("imsdk-db", "DatabaseUtils#queryCountOfMessageAfterTime error, uid is 0.");
            return 0;
        } else if (chatId == 0) {
            Log2.error("imsdk-db", "DatabaseUtils#queryCountOfMessageAfterTime error, chatId is 0.");
            return 0;
        } else {
            Uri uri = MessageProvider.getMessagesUri(uid);
            if (uri == null) {
                Log2.error("imsdk-db", "DatabaseUtils#queryCountOfMessageAfterTime error, uri is null.");
                return 0;
            }
            Cursor _cursor = null;
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("chat_id=");
                sb.append(chatId);
                sb.append(" AND time>");
                sb.append(aftertime);
                _cursor = context.getContentResolver().query(uri, null, sb.toString(), null, null);
                if (_cursor != null) {
                    // getCount gives the number of matched rows without reading any of them.
                    result = _cursor.getCount();
                    _cursor.close();
                }
                if (_cursor != null && !_cursor.isClosed()) {
                    _cursor.close();
                }
            } catch (Exception e) {
                if (_cursor != null && !_cursor.isClosed()) {
                    _cursor.close();
                }
            } catch (Throwable e0) {
                if (_cursor != null && !_cursor.isClosed()) {
                    _cursor.close();
                }
                throw e0;
            }
            StringBuilder sb2 = new StringBuilder();
            sb2.append("DatabaseUtils#queryCountOfMessageAfterTime, chatId=");
            sb2.append(chatId);
            sb2.append(", time=");
            sb2.append(aftertime);
            sb2.append(", count=");
            sb2.append(result);
            Log2.info("imsdk-db", sb2.toString());
            return result;
        }
    }

    /**
     * Works out which of the given messages have been read by looking for msg_type 10 rows whose
     * content mentions their sendSeq. Only messages whose uid equals the uid argument and whose
     * readStatus is not already 1 are checked. Each match gets readStatus set to 1 on the caller's
     * own object and is added to the result. Invalid input gives a new empty list.
     */
    public static List<BigoMessage> queryMsgReadStatus(Context context, int uid, List<BigoMessage> messages) {
        if (context == null) {
            Log2.error("imsdk-db", "DatabaseUtils#queryMsgReadStatus error, context is null.");
            return new ArrayList();
        } else if (uid == 0) {
            Log2.error("imsdk-db", "DatabaseUtils#queryMsgReadStatus error, uid is 0.");
            return new ArrayList();
        } else if (messages == null || messages.isEmpty()) {
            Log2.error("imsdk-db", "DatabaseUtils#queryMsgReadStatus error, messages is empty.");
            return new ArrayList();
        } else {
            Uri uri = MessageProvider.getMessagesUri(uid);
            if (uri == null) {
                Log2.error("imsdk-db", "DatabaseUtils#queryMsgReadStatus error, uri is null.");
                return new ArrayList();
            }
            List<BigoMessage> result = new ArrayList<>();
            List<BigoMessage> unReadMsg = new ArrayList<>();
            StringBuffer msgSeqQuery = new StringBuffer();
            for (BigoMessage msg : messages) {
                if (msg.uid == uid && msg.readStatus != 1) {
                    unReadMsg.add(msg);
                    if (msgSeqQuery.length() > 0) {
                        msgSeqQuery.append(" OR ");
                    }
                    // LIKE '%seq%' is only a coarse prefilter on the content text, since it also
                    // matches digits inside a longer number. Example: sendSeq 12 matches content
                    // holding 123. The exact comparison with getReadMessageSendSeq below drops
                    // such rows.
                    msgSeqQuery.append("content LIKE '%");
                    msgSeqQuery.append(msg.sendSeq);
                    msgSeqQuery.append("%'");
                }
            }
            // When no message is a candidate, no query is made and the empty result goes back.
            if (unReadMsg.isEmpty()) {
                return result;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("(");
            sb.append(msgSeqQuery.toString());
            sb.append(") AND chat_id =");
            // The chat id searched is the uid read as unsigned.
            sb.append(PackedIdValidator.toUnsignedLong(uid));
            String selection = sb.toString();
            Cursor _cursor = null;
            try {
                _cursor = context.getContentResolver().query(uri, null, selection, null, null);
                if (_cursor != null) {
                    if (_cursor.moveToFirst()) {
                        do {
                            BigoMessage message = readMessage(_cursor);
                            // Rows of any other msg_type are skipped even if their content
                            // matched. A matching row is copied into a read-message object so its
                            // getReadMessageSendSeq can be compared with the sendSeq of each
                            // candidate.
                            if (message != null && message.msgType == 10) {
                                BigoReadMessage r = new BigoReadMessage();
                                r.copyFrom(message);
                                for (BigoMessage anUnReadMsg : unReadMsg) {
                                    if (anUnReadMsg.sendSeq == r.getReadMessageSendSeq()) {
                                        anUnReadMsg.readStatus = 1;
                                        result.add(anUnReadMsg);
                                    }
                                }
                            }
                        } while (_cursor.moveToNext());
                    }
                    _cursor.close();
                }
                if (_cursor != null && !_cursor.isClosed()) {
                    _cursor.close();
                }
            } catch (Exception e) {
                if (_cursor != null && !_cursor.isClosed()) {
                    _cursor.close();
                }
            } catch (Throwable e0) {
                if (_cursor != null && !_cursor.isClosed()) {
                    _cursor.close();
                }
                throw e0;
            }
            return result;
        }
    }

    /**
     * Rewrites whole message rows in one bulkInsert. Each entry carries the message's full column
     * set, its _id and the __sql_insert_or_replace__ key set to true for the provider. Returns
     * true only when the reported count equals the number of messages, so a partial write reads as
     * failure. messages must be non-null, and each id should be the row id set by createMessage or
     * read back by readMessage.
     */
    public static boolean updateMessages(Context context, int uid, Set<BigoMessage> messages) {
        if (context == null) {
            Log2.error("imsdk-db", "DatabaseUtils#updateMessages error, context is null.");
            return false;
        } else if (uid == 0) {
            Log2.error("imsdk-db", "DatabaseUtils#updateMessages error, uid is 0.");
            return false;
        } else if (messages.isEmpty()) {
            Log2.error("imsdk-db", "DatabaseUtils#updateMessages error, messages is empty.");
            return false;
        } else {
            Uri uri = MessageProvider.getMessagesUri(uid);
            if (uri == null) {
                Log2.error("imsdk-db", "DatabaseUtils#updateMessages error, uri is null.");
                return false;
            }
            ContentValues[] values = new ContentValues[messages.size()];
            // i walks values in the Set's iteration order, and the array length equals
            // messages.size(), so every slot is filled.
            int i = 0;
            for (BigoMessage message : messages) {
                ContentValues cv = message.genAllContentValues();
                cv.put("_id", Long.valueOf(message.id));
                cv.put("__sql_insert_or_replace__", Boolean.valueOf(true));
                values[i] = cv;
                i++;
            }
            int rows = context.getContentResolver().bulkInsert(uri, values);
            StringBuilder sb = new StringBuilder();
            sb.append("DatabaseUtils#updateMessages rows=");
            sb.append(rows);
            Log2.info("imsdk-db", sb.toString());
            return rows == values.length;
        }
    }

    /**
     * Applies values to the single-message URI for msgId, with no extra selection, and returns
     * true when at least one row changed. A msgId at or below zero is rejected, and so are null or
     * empty values. The log line includes the full values.
     */
    public static boolean updateMessage(Context context, int uid, long msgId, ContentValues values) {
        if (context == null) {
            Log2.error("imsdk-db", "DatabaseUtils#updateMessage error, context is null.");
            return false;
        } else if (uid == 0) {
            Log2.error("imsdk-db", "DatabaseUtils#updateMessage error, uid is 0.");
            return false;
        } else if (msgId <= 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("DatabaseUtils#updateMessage error, msgId is ");
            sb.append(msgId);
            Log2.error("imsdk-db", sb.toString());
            return false;
        } else if (values == null || values.size() <= 0) {
            Log2.error("imsdk-db", "DatabaseUtils#updateMessage error, values is empty.");
            return false;
        } else {
            Uri uri = MessageProvider.getMessageUri(uid, msgId);
            if (uri == null) {
                Log2.error("imsdk-db", "DatabaseUtils#updateMessage error, uri is null.");
                return false;
            }
            int rows = context.getContentResolver().update(uri, values, null, null);
            StringBuilder sb2 = new StringBuilder();
            sb2.append("DatabaseUtils#updateMessage rows=");
            sb2.append(rows);
            sb2.append(", values:{");
            sb2.append(values);
            sb2.append("}");
            Log2.info("imsdk-db", sb2.toString());
            return rows > 0;
        }
    }

    /**
     * Sets the status column for every listed id with one update over _id IN (...). Example: ids
     * [3, 8] with status 2 give _id IN (3,8) and status=2. Success means the provider reported at
     * least as many changed rows as the list has entries. msgIds must be non-null, and an empty
     * list is rejected before the query.
     */
    public static boolean updateMessageStatus(Context context, int uid, List<Long> msgIds, byte status) {
        if (context == null) {
            Log2.error("imsdk-db", "DatabaseUtils#updateMessageStatus error, context is null.");
            return false;
        } else if (uid == 0) {
            Log2.error("imsdk-db", "DatabaseUtils#updateMessageStatus error, uid is 0.");
            return false;
        } else if (msgIds.isEmpty()) {
            Log2.error("imsdk-db", "DatabaseUtils#updateMessageStatus error, msgIds is null or empty.");
            return false;
        } else {
            Uri uri = MessageProvider.getMessagesUri(uid);
            if (uri == null) {
                Log2.error("imsdk-db", "DatabaseUtils#updateMessageStatus error, uri is null.");
                return false;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("DatabaseUtils#updateMessageStatus size=");
            sb.append(msgIds.size());
            sb.append(", status=");
            sb.append(status);
            Log2.info("imsdk-db", sb.toString());
            StringBuilder builder = new StringBuilder();
            for (Long msgId : msgIds) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(msgId);
            }
            ContentValues cv = new ContentValues();
            cv.put("status", Byte.valueOf(status));
            StringBuilder sb2 = new StringBuilder();
            sb2.append("_id IN (");
            sb2.append(builder.toString());
            sb2.append(")");
            String where = sb2.toString();
            int rows = context.getContentResolver().update(uri, cv, where, null);
            StringBuilder sb3 = new StringBuilder();
            sb3.append("DatabaseUtils, updateMessageStatus rows=");
            sb3.append(rows);
            Log2.info("imsdk-db", sb3.toString());
            return rows >= msgIds.size();
        }
    }

    /**
     * Writes read_status and send_read_time together through updateMessage, which makes every
     * input check, so an invalid uid or id returns false only after this log line.
     */
    public static boolean updateMessageReadStatus(Context context, int uid, long id, int readStatus, long sendReadTime) {
        ContentValues cv = new ContentValues();
        cv.put("read_status", Integer.valueOf(readStatus));
        cv.put("send_read_time", Long.valueOf(sendReadTime));
        Log2.info("imsdk-db", "DatabaseUtils#updateMessageReadStatus.");
        return updateMessage(context, uid, id, cv);
    }

    /**
     * columnName goes straight into ContentValues as the key, so it must name a column of the
     * messages table. Context, uid and msgId are checked in updateMessage.
     */
    public static boolean updateMessageExtraData(Context context, int uid, long msgId, String columnName, String value) {
        ContentValues cv = new ContentValues();
        cv.put(columnName, value);
        Log2.info("imsdk-db", "DatabaseUtils, updateMessageExtraData.");
        return updateMessage(context, uid, msgId, cv);
    }

    /**
     * Deletes through the delete-all-messages URI, then clears every chat's unread count via
     * clearAllUnread so the chats keep no counts for messages that are gone. The clear runs even
     * when no row was deleted. Its result does not affect the return value, which reflects only
     * the delete.
     */
    public static boolean deleteAllMessages(Context context, int uid) {
        if (context == null) {
            Log2.error("imsdk-db", "DatabaseUtils#deleteAllMessages error, context is null.");
            return false;
        } else if (uid == 0) {
            Log2.error("imsdk-db", "DatabaseUtils#deleteAllMessages error, uid is 0.");
            return false;
        } else {
            Uri uri = MessageProvider.getDeleteAllMessagesUri(uid);
            if (uri == null) {
                Log2.error("imsdk-db", "DatabaseUtils#deleteAllMessages error, uri is null.");
                return false;
            }
            int rows = context.getContentResolver().delete(uri, null, null);
            StringBuilder sb = new StringBuilder();
            sb.append("DatabaseUtils#deleteAllMessages, result=");
            sb.append(rows > 0);
            Log2.info("imsdk-db", sb.toString());
            clearAllUnread(context, uid);
            return rows > 0;
        }
    }

    /**
     * Deletes the given messages by row id in one _id IN (...) delete, then clears unread on the
     * chats they belonged to. Messages with an id at or below zero are logged and skipped, and
     * chat ids of zero are not collected. Example: messages 4 and 9 in chat 7 delete _id IN (4,9)
     * and then clear unread for chat 7.
     */
    public static boolean deleteMessages(Context context, int uid, List<BigoMessage> messages) {
        if (context == null) {
            Log2.error("imsdk-db", "DatabaseUtils#deleteMessages error, context is null.");
            return false;
        } else if (uid == 0) {
            Log2.error("imsdk-db", "DatabaseUtils#deleteMessages error, uid is 0.");
            return false;
        } else if (messages.isEmpty()) {
            Log2.error("imsdk-db", "DatabaseUtils#deleteMessages error, messages is empty.");
            return false;
        } else {
            Uri uri = MessageProvider.getMessagesUri(uid);
            if (uri == null) {
                Log2.error("imsdk-db", "DatabaseUtils#deleteMessages error, uri is null.");
                return false;
            }
            StringBuilder idsBuilder = new StringBuilder();
            // A HashSet, so a chat with several deleted messages is passed to clearUnread only
            // once.
            Set<Long> chatIds = new HashSet<>();
            for (BigoMessage msg : messages) {
                if (msg.id <= 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("DatabaseUtils#deleteMessages error, msgId is ");
                    sb.append(msg.id);
                    sb.append(", uid=");
                    sb.append(msg.uid);
                    sb.append(", sendSeq=");
                    sb.append(msg.sendSeq);
                    Log2.error("imsdk-db", sb.toString());
                } else {
                    if (msg.chatId != 0) {
                        chatIds.add(Long.valueOf(msg.chatId));
                    }
                    if (idsBuilder.length() > 0) {
                        idsBuilder.append(",");
                    }
                    idsBuilder.append(msg.id);
                }
            }
            StringBuilder sb2 = new StringBuilder();
            sb2.append("_id IN (");
            sb2.append(idsBuilder.toString());
            sb2.append(")");
            int rows = context.getContentResolver().delete(uri, sb2.toString(), null);
            StringBuilder sb3 = new StringBuilder();
            sb3.append("DatabaseUtils#deleteAllMessages, rows=");
            sb3.append(rows);
            Log2.info("imsdk-db", sb3.toString());
            // clearUnread runs whatever the delete count; with no collected chat ids it logs an
            // error and returns false without a query.
            clearUnread(context, uid, new ArrayList(chatIds));
            return rows > 0;
        }
    }

    /**
     * Removes every message of the listed chats with one chat_id IN (...) delete and then clears
     * their unread counts. Null or zero ids are logged and left out of the IN list. The chats rows
     * themselves stay; deleteChats removes those. Example: [7, 0, 12] deletes chat_id IN (7,12).
     */
    public static boolean deleteChatMessages(Context context, int uid, List<Long> chatIds) {
        if (context == null) {
            Log2.error("imsdk-db", "DatabaseUtils#deleteChatMessages error, context is null.");
            return false;
        } else if (uid == 0) {
            Log2.error("imsdk-db", "DatabaseUtils#deleteMessages error, uid is 0.");
            return false;
        } else if (chatIds.isEmpty()) {
            Log2.error("imsdk-db", "DatabaseUtils#deleteMessages error, chatIds is empty.");
            return false;
        } else {
            Uri uri = MessageProvider.getMessagesUri(uid);
            if (uri == null) {
                Log2.error("imsdk-db", "DatabaseUtils#deleteMessages error, uri is null.");
                return false;
            }
            StringBuilder idsBuilder = new StringBuilder();
            for (Long chatId : chatIds) {
                if (chatId == null || chatId.longValue() == 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("DatabaseUtils#deleteChatMessages error, chatId is ");
                    sb.append(chatId);
                    Log2.error("imsdk-db", sb.toString());
                } else {
                    if (idsBuilder.length() > 0) {
                        idsBuilder.append(",");
                    }
                    idsBuilder.append(chatId.longValue());
                }
            }
            StringBuilder sb2 = new StringBuilder();
            sb2.append("chat_id IN (");
            sb2.append(idsBuilder.toString());
            sb2.append(")");
            int rows = context.getContentResolver().delete(uri, sb2.toString(), null);
            StringBuilder sb3 = new StringBuilder();
            sb3.append("DatabaseUtils#deleteChatMessages, rows=");
            sb3.append(rows);
            Log2.info("imsdk-db", sb3.toString());
            // clearUnread receives the original list, not only the ids kept for the delete.
            clearUnread(context, uid, new ArrayList(chatIds));
            return rows > 0;
        }
    }

    /**
     * Reads the current row of a plain messages query through readMessageAliased with an empty
     * alias; every message query in this class uses it.
     */
    public static BigoMessage readMessage(Cursor c) {
        return readMessageAliased(c, "");
    }

    /**
     * Builds a message from the current row, resolving each column name through
     * MessageTable2.aliasedName with alias, the same helper CHAT_SORT_QUERY uses with
     * MESSAGE_ALIAS. msg_type is read first because the constructor takes it. Byte fields are
     * narrowed from int columns. ExtraData reads its own columns with the same alias, and the
     * caller gets whatever the message creator returns for msg.
     */
    private static BigoMessage readMessageAliased(Cursor c, String alias) {
        int msgType = c.getInt(c.getColumnIndex(MessageTable2.aliasedName("msg_type", alias)));
        BigoMessage msg = new BigoMessage((byte) msgType);
        msg.id = c.getLong(c.getColumnIndex(MessageTable2.aliasedName("_id", alias)));
        msg.chatId = c.getLong(c.getColumnIndex(MessageTable2.aliasedName("chat_id", alias)));
        msg.chatType = (byte) c.getInt(c.getColumnIndex(MessageTable2.aliasedName("chat_type", alias)));
        msg.uid = c.getInt(c.getColumnIndex(MessageTable2.aliasedName("uid", alias)));
        msg.sendSeq = c.getLong(c.getColumnIndex(MessageTable2.aliasedName("send_seq", alias)));
        msg.serverSeq = c.getLong(c.getColumnIndex(MessageTable2.aliasedName("server_seq", alias)));
        msg.content = c.getString(c.getColumnIndex(MessageTable2.aliasedName("content", alias)));
        msg.status = (byte) c.getInt(c.getColumnIndex(MessageTable2.aliasedName("status", alias)));
        msg.time = c.getLong(c.getColumnIndex(MessageTable2.aliasedName("time", alias)));
        msg.readStatus = (byte) c.getInt(c.getColumnIndex(MessageTable2.aliasedName("read_status", alias)));
        msg.sendReadSeq = c.getLong(c.getColumnIndex(MessageTable2.aliasedName("send_read_seq", alias)));
        msg.sendReadTime = c.getLong(c.getColumnIndex(MessageTable2.aliasedName("send_read_time", alias)));
        msg.extraData.init(c, alias);
        return MessageContextInit.getMessageCreator().create(msg);
    }

    /**
     * Acquires a client for the provider behind uri and logs when none is found. Returns null when
     * no provider matches or when acquiring throws, which includes a null context. A non-null
     * client belongs to the caller, who must release it when done, as the platform requires for
     * acquired clients.
     */
    public static ContentProviderClient ensureProvider(Context context, Uri uri) {
        try {
            ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(uri);
            if (client == null) {
                StringBuilder sb = new StringBuilder();
                sb.append("ensureProvider, Failed to acquire provider info for uri ");
                sb.append(uri);
                Log2.error("imsdk-db", sb.toString());
            }
            return client;
        } catch (Exception e) {
            Log2.error("imsdk-db", "ensureProvider error.", e);
            return null;
        }
    }
}
