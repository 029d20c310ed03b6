/*
 * Stores, reads, counts and deletes chat messages in the history content provider, mapping
 * YYMessage fields to provider columns (path goes to shared_2, taskId to shared_1). Writes run in
 * two steps: the message row is inserted, updated or deleted first, then ChatUtils refreshes the
 * owning chat's time and last-message id. saveMessage adds a duplicate check before inserting, and
 * the *WithChatId methods first resolve or create the chat through ChatUtils. Most methods catch
 * and log provider failures, returning 0, false or null instead of throwing. The set-based unread
 * count instead reads chat summaries from BigoMessageSdk.
 */
package com.yy.huanju.content.util;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.yy.huanju.content.HistoryProvider;
import com.yy.huanju.content.db.InvalidDataException;
import com.yy.huanju.datatypes.YYChat;
import com.yy.huanju.datatypes.YYHistoryItem;
import com.yy.huanju.datatypes.YYMessage;
import com.yy.huanju.util.Log;
import com.yy.sdk.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import sg.bigo.sdk.message.BigoMessageSdk;
import sg.bigo.sdk.message.MessageTableNames;
import sg.bigo.sdk.message.datatype.Chat;

public class MessageUtils {
    private static final String TAG = "MessageUtils";
    /**
     * Reserved chat uid values, exposed for callers; no method shown here reads them.
     */
    public static final int CHAT_U_ID_FOR_OFFICE = 10000;
    public static final int CHAT_U_ID_FOR_RECRUIT = 10001;
    public static final int CHAT_U_ID_FOR_GAME_CENTER_MSG = 10002;
    public static final int CHAT_U_ID_FOR_TUTORIAL = 20001;
    public static final int CHAT_U_ID_FOR_TASK = 20002;
    public static final int CHAT_U_ID_FOR_REQUEST_GROUP = 20003;
    public static final int CHAT_U_ID_FOR_RELATION_MY_MSG = 20004;
    public static final int CHAT_U_ID_FOR_RELATION_OTHER_MSG = 20005;
    public static final int CHAT_U_ID_FOR_CALL_LOG = 20006;
    public static final int CHAT_U_ID_FOR_STRANGER_MSG = 20007;
    public static final int CHAT_U_ID_FOR_INVITED_MSG = 20008;
    public static final int CHAT_U_ID_FOR_RECEPTIONIS_MSG = 20009;
    public static final int CHAT_U_ID_FOR_KANKAN = 20010;
    public static final int CHAT_U_ID_FOR_NOTICE = 10021;

    /**
     * Builds a YYMessage from the cursor's current row, which must hold every column read below.
     * getInstance picks the concrete message from the content text, and each field, content
     * included, is then overwritten from the row.
     */
    public static YYMessage cursor2data(Cursor csr) {
        YYMessage item = YYMessage.getInstance(csr.getString(csr.getColumnIndex("content")));
        item.id = csr.getLong(csr.getColumnIndex("_id"));
        item.chatId = csr.getLong(csr.getColumnIndex("chat_id"));
        item.uid = csr.getInt(csr.getColumnIndex("uid"));
        item.seq = csr.getInt(csr.getColumnIndex("seq"));
        item.direction = csr.getInt(csr.getColumnIndex("direction"));
        item.status = csr.getInt(csr.getColumnIndex("status"));
        item.content = csr.getString(csr.getColumnIndex("content"));
        item.path = csr.getString(csr.getColumnIndex("shared_2"));
        item.thumbPath = csr.getString(csr.getColumnIndex("thumb_path"));
        item.taskId = csr.getLong(csr.getColumnIndex("shared_1"));
        item.time = csr.getLong(csr.getColumnIndex("time"));
        return item;
    }

    /**
     * Inserts without any duplicate check and returns the new row id, or 0 when chatId is 0 or any
     * step throws.
     */
    public static long createMessage(Context ctx, YYMessage item) {
        if(item.chatId == 0) {
            Log.e(TAG, "createMessage message.chatId == 0");
            return 0;
        } else {
            long insertId = 0L;

            try {
                ContentValues builder = new ContentValues();
                builder.put("chat_id", Long.valueOf(item.chatId));
                builder.put("uid", Integer.valueOf(item.uid));
                builder.put("seq", Integer.valueOf(item.seq));
                builder.put("direction", Integer.valueOf(item.direction));
                builder.put("status", Integer.valueOf(item.status));
                builder.put("content", item.content);
                builder.put("shared_2", item.path);
                builder.put("thumb_path", item.thumbPath);
                builder.put("shared_1", Long.valueOf(item.taskId));
                builder.put("time", Long.valueOf(item.time));
                Uri uri = ctx.getContentResolver().insert(HistoryProvider.MESSAGE_CONTENT_URI, builder);
                // If the provider returns no usable uri, parsing throws and the catch below
                // returns 0.
                insertId = ContentUris.parseId(uri);
                item.id = insertId;
                // The chat is updated only after the row exists, because it needs the new row id
                // as the chat's latest message.
                ChatUtils.updateChat(ctx, item.chatId, item.time, item.id, 0);
            } catch (Exception e) {
				Log.e(TAG, "createMessage exception", e);
                return 0;
            }

            return insertId;
        }
    }

    /**
     * Returns the new row id, -1 when a matching message is already stored, or 0 when chatId is 0
     * or the insert fails. Callers can therefore tell a duplicate from a failure.
     */
    public static long saveMessage(Context ctx, YYMessage item) {
        if(item.chatId == 0) {
            Log.e(TAG, "saveMessage message.chatId == 0");
            return 0;
        } else if(ChatUtils.isGroupChat(item.chatId)?isGroupMessageExist(ctx, item):isMessageExist(ctx, item)) {
            return -1;
        } else {
            long insertId = 0L;

            try {
                ContentValues builder = new ContentValues();
                builder.put("chat_id", Long.valueOf(item.chatId));
                builder.put("uid", Integer.valueOf(item.uid));
                builder.put("seq", Integer.valueOf(item.seq));
                builder.put("direction", Integer.valueOf(item.direction));
                builder.put("status", Integer.valueOf(item.status));
                builder.put("content", item.content);
                builder.put("shared_2", item.path);
                builder.put("thumb_path", item.thumbPath);
                builder.put("shared_1", Long.valueOf(item.taskId));
                builder.put("time", Long.valueOf(item.time));
                Uri uri = ctx.getContentResolver().insert(HistoryProvider.MESSAGE_CONTENT_URI, builder);
                insertId = ContentUris.parseId(uri);
                item.id = insertId;
                ChatUtils.updateChat(ctx, item.chatId, item.time, item.id, 0);
            } catch (Exception e) {
                Log.e(TAG, "saveMessage exception", e);
                return 0;
            }

            return insertId;
        }
    }

    /**
     * Rewrites every stored column of the row with id item.id from the item's fields. Failures are
     * logged and not rethrown, so callers get no signal that the update failed.
     */
    public static void update(Context ctx, YYMessage item) throws RemoteException, OperationApplicationException, InvalidDataException {
        if(ctx == null) {
            return;
        }

        try {
            if(item.chatId == 0) {
                Log.e(TAG, "update message.chatId == 0");
                return;
            }
            ArrayList operations = new ArrayList();
            operations.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(HistoryProvider.MESSAGE_CONTENT_ID_URI_BASE, item.id)).withValue("chat_id", Long.valueOf(item.chatId)).withValue("uid", Integer.valueOf(item.uid)).withValue("seq", Integer.valueOf(item.seq)).withValue("direction", Integer.valueOf(item.direction)).withValue("status", Integer.valueOf(item.status)).withValue("content", item.content).withValue("shared_2", item.path).withValue("thumb_path", item.thumbPath).withValue("shared_1", Long.valueOf(item.taskId)).withValue("time", Long.valueOf(item.time)).build());
            // Runs as a one-element batch against the history provider authority, the same one
            // used by delete, insertMessagesWithoutCheck and updateMessageContent.
            ctx.getContentResolver().applyBatch("com.drarario.xiaozu.provider.history", operations);
        } catch (Exception e) {
            Log.e(TAG, "update exception", e);
        }
    }

    /**
     * The check covers every chat. A query failure yields false, so saveMessage then goes on to
     * insert.
     */
    private static boolean isMessageExist(Context ctx, YYMessage msg) {
        boolean isExist = false;
        Cursor csr = null;
        try {
            csr = ctx.getContentResolver().query(HistoryProvider.MESSAGE_CONTENT_URI, null, "seq = ? AND uid = ?", new String[]{ String.valueOf(msg.seq), String.valueOf(msg.uid) }, null);
            if (csr != null && csr.getCount() != 0) {
				isExist = true;
			}
        } catch (Exception e) {
            Log.e(TAG, "isMessageExist exception", e);
		} finally {
            Utils.closeQuietly(csr);
        }
        return isExist;
    }

    public static boolean isMessageExist(Context ctx, int seq, int uid) {
        boolean isExist = false;
        Cursor csr = null;
        try {
            csr = ctx.getContentResolver().query(HistoryProvider.MESSAGE_CONTENT_URI, null, "seq = ? AND uid = ?", new String[]{ String.valueOf(seq),String.valueOf(uid)}, null);
            if (csr != null && csr.getCount() != 0) {
				isExist = true;
			}
        } catch (Exception e) {
            Log.e(TAG, "isMessageExist exception", e);
		} finally {
            Utils.closeQuietly(csr);
        }
        return isExist;
    }

    /**
     * Matches on time and uid rather than seq. Two group messages from one sender with the same
     * time value are treated as one.
     */
    private static boolean isGroupMessageExist(Context ctx, YYMessage msg) {
        boolean isExist = false;
        Cursor csr = null;
        try {
            csr = ctx.getContentResolver().query(HistoryProvider.MESSAGE_CONTENT_URI, null, "time = ? AND uid = ?", new String[]{ String.valueOf(msg.time), String.valueOf(msg.uid) }, null);
            if (csr != null && csr.getCount() != 0) {
				isExist = true;
			}
        } catch (Exception e) {
			Log.e(TAG, "isGroupMessageExist exception", e);
        } finally {
            Utils.closeQuietly(csr);
        }
        return isExist;
    }

    /**
     * Deletes the message row by item.id and then lets ChatUtils recompute the chat's active time.
     * If the delete throws, the chat is left unchanged.
     */
    public static void delete(Context ctx, YYHistoryItem item) throws InvalidDataException {
        if(ctx == null) {
            return;
        }

        try {
            if(item.chatId == 0) {
                Log.e(TAG, "delete message.chatId == 0");
                return;
            }
            ArrayList operations = new ArrayList();
            operations.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(HistoryProvider.MESSAGE_CONTENT_ID_URI_BASE, item.id)).build());
            ctx.getContentResolver().applyBatch("com.drarario.xiaozu.provider.history", operations);
            ChatUtils.updateChatActiveTime(ctx, item.chatId);
        } catch (Exception e) {
            Log.e(TAG, "delete exception", e);
        }
    }

    /**
     * For a group chat the id is used as given. Otherwise the chat is fetched or created for the
     * uid derived from chatId, and the message takes the returned chat's id. The result follows
     * saveMessage's return values, or is 0 if no chat was found or created.
     */
    public static long saveReceivedMsgWithChatId(Context ctx, YYMessage item, long chatId) throws RemoteException, OperationApplicationException {
        if(ChatUtils.isGroupChat(chatId)) {
            item.chatId = chatId;
            return saveMessage(ctx, item);
        } else {
            YYChat chat = ChatUtils.getOrCreate(ctx, chatId, ChatUtils.getUidFromChatId(chatId));
            if(chat != null) {
                item.chatId = chat.chatId;
                return saveMessage(ctx, item);
            } else {
                Log.e(TAG, "saveReceivedMsgWithChatId chat == null");
                return 0;
            }
        }
    }

    /**
     * Uses the same chat resolution as saveReceivedMsgWithChatId, but stores through
     * createMessage, so no duplicate check is done.
     */
    public static long createNewMsgWithChatId(Context ctx, YYMessage item, long chatId) throws RemoteException, OperationApplicationException {
        if(ChatUtils.isGroupChat(chatId)) {
            item.chatId = chatId;
            return createMessage(ctx, item);
        } else {
            YYChat chat = ChatUtils.getOrCreate(ctx, chatId, ChatUtils.getUidFromChatId(chatId));
            if(chat != null) {
                item.chatId = chat.chatId;
                return createMessage(ctx, item);
            } else {
                Log.e(TAG, " createNewMsgWithChatId chat == null");
                return 0;
            }
        }
    }

    /**
     * Inserts every message in one batch without duplicate checks. Each row keeps its own
     * item.chatId, while only the chatId argument's chat is updated. A null or empty vector does
     * nothing.
     */
    public static void insertMessagesWithoutCheck(Context ctx, Vector<YYMessage> items, long chatId) throws RemoteException, OperationApplicationException {
        if(items != null && items.size() > 0) {
            try {
                long lastTime = 0L;
                ArrayList operations = new ArrayList();
                Iterator iterator = items.iterator();

                YYMessage item;
                while(iterator.hasNext()) {
                    item = (YYMessage)iterator.next();
                    operations.add(ContentProviderOperation.newInsert(HistoryProvider.MESSAGE_CONTENT_URI).withValue("chat_id", Long.valueOf(item.chatId)).withValue("uid", Integer.valueOf(item.uid)).withValue("seq", Integer.valueOf(item.seq)).withValue("direction", Integer.valueOf(item.direction)).withValue("status", Integer.valueOf(item.status)).withValue("content", item.content).withValue("shared_2", item.path).withValue("thumb_path", item.thumbPath).withValue("shared_1", Long.valueOf(item.taskId)).withValue("time", Long.valueOf(item.time)).build());
                    // lastTime ends as the time of the last item in iteration order, not the
                    // largest. For times 5, 7, 6 the chat gets time 6.
                    lastTime = item.time;
                }

                ContentProviderResult[] results = ctx.getContentResolver().applyBatch("com.drarario.xiaozu.provider.history", operations);
                // The chat's last message id comes from the batch result of the final insert,
                // which lines up with the last item because results follow the order of the
                // operations.
                ChatUtils.updateChat(ctx, chatId, lastTime, (int)ContentUris.parseId(results[items.size() - 1].uri), 0);
            } catch (Exception e) {
                Log.e(TAG, "insertMessagesWithoutCheck exception", e);
            }

        }
    }

    /**
     * Returns the message with this row id, or null when no row matches or the query fails.
     */
    public static YYMessage messageById(Context ctx, long id) {
        Cursor csr = null;
        YYMessage item = null;

        try {
            csr = ctx.getContentResolver().query(HistoryProvider.MESSAGE_CONTENT_URI, null, "_id = ?", new String[]{String.valueOf(id)}, null);
            if(csr != null && csr.moveToFirst()) {
                item = cursor2data(csr);
            }
        } catch (Exception e) {
            Log.e(TAG, "messageById exception", e);
        } finally {
            Utils.closeQuietly(csr);
        }

        return item;
    }

    /**
     * Counts rows in the chat whose status and type are both 0, using a COUNT projection so that
     * only one value is read. Returns 0 on failure.
     */
    public static int unReadMessageNum(Context ctx, long chatId) {
        int count = 0;
        Cursor csr = null;

        try {
            csr = ctx.getContentResolver().query(HistoryProvider.MESSAGE_CONTENT_URI, new String[]{"COUNT(_id)"}, "chat_id = ? AND status = ? AND type = ?", new String[]{String.valueOf(chatId), String.valueOf(0), String.valueOf(0)}, null);
            if(csr != null && csr.moveToFirst()) {
                count = csr.getInt(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "unReadMessageNum exception", e);
        } finally {
            Utils.closeQuietly(csr);
        }

        return count;
    }

    /**
     * Sums unread counts from the SDK's chat list instead of the local table. It also adds to
     * needSync the id of each chat with unread > 0. Example: chats with unread 2, 0 and 3 return 5
     * and add two ids. Before the SDK tables are prepared it returns 0 and leaves the set
     * untouched.
     */
    public static int unReadMessageNum(Context ctx, Set<Long> needSync) {
        int totalNum = 0;
        boolean ready = MessageTableNames.isPrepared();
        if(ready) {
            // The -1 argument is passed straight through to the SDK call.
            List allChats = BigoMessageSdk.getAllChatItems(-1);
            Iterator iterator = allChats.iterator();

            while(iterator.hasNext()) {
                Chat chat = (Chat)iterator.next();
                if(chat.unread > 0) {
                    needSync.add(Long.valueOf(chat.chatId));
                }

                totalNum += chat.unread;
            }

        }
        return totalNum;
    }

    /**
     * A null selection deletes every message row. Chat rows are not touched here.
     */
    public static void clear(Context ctx) {
        if(ctx == null) {
            return;
        }

        try {
            ctx.getContentResolver().delete(HistoryProvider.MESSAGE_CONTENT_URI, null, null);
        } catch (Exception e) {
            Log.e(TAG, "clear exception", e);
        }
    }

    /**
     * Changes only the content column of the given row. Errors are printed or logged, never
     * thrown.
     */
    public static void updateMessageContent(Context ctx, long id, String content) {
        if(ctx == null) {
            return;
        }
        ArrayList operations = new ArrayList();
        operations.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(HistoryProvider.MESSAGE_CONTENT_ID_URI_BASE, id)).withValue("content", content).build());
        try {
            ctx.getContentResolver().applyBatch("com.drarario.xiaozu.provider.history", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "updateMessageContent exception", e);
        }
    }
}
