/*
 * Holds, for one user at a time, the chats in a ChatStore, each chat's messages in a list sorted
 * by BY_TIME, and the newest message of a configured special type per chat. setCurrentUid resets
 * everything and prepare loads one message per chat from the database; later add, load and delete
 * calls edit the lists and end in refreshChat, which copies first message, last message and count
 * onto the Chat and reorders it. LruChat tracks chat use and a chat it evicts is cut to one
 * message via onChatRemoved; delayed trims are handler tasks kept in pendingTrims so they can be
 * cancelled.
 */
package sg.bigo.sdk.message.cache;

import android.database.Cursor;

import androidx.collection.LongSparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import sg.bigo.log.Log2;
import sg.bigo.sdk.message.MessageListenerDispatcher;
import sg.bigo.sdk.message.context.MessageContextInit;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.Chat;
import sg.bigo.sdk.message.datatype.SimpleMessage;
import sg.bigo.sdk.message.dbutil.DatabaseUtils;
import sg.bigo.sdk.message.dbutil.ImHandlers;
import sg.bigo.sdk.message.dbutil.ThreadChecks;

/**
 * In-memory cache of the current user's chats and of the newest messages of each chat. Each
 * chat's messages are kept oldest first. Every method runs on the IM thread.
 */
final class ChatCache implements LruChat.ChatRemovalListener {
    private static final String TAG = "imsdk-message";

    /** Chats whose messages stay cached; the least recently used beyond this are trimmed. */
    private static final int MAX_CACHED_CHATS = 20;

    /** Delay before a chat that was left is cut back to one page of messages. */
    private static final long TRIM_DELAY_MS = 30 * 1000L;

    /**
     * Orders by time and breaks ties by id, so two messages with time 5 and ids 3 and 7 sort id 3
     * first; it returns 0 only when both time and id match, and insertSorted then places the new
     * message after the existing one.
     */
    private static final Comparator<BigoMessage> BY_TIME = new Comparator<BigoMessage>() {
        @Override
        public int compare(BigoMessage a, BigoMessage b) {
            if (a.time != b.time) {
                return a.time < b.time ? -1 : 1;
            }
            return a.id < b.id ? -1 : (a.id == b.id ? 0 : 1);
        }
    };

    /**
     * 0 means no user: setCurrentUid then loads nothing and prepare returns at once.
     */
    int currentUid;
    /** True once the chats of currentUid are loaded. */
    boolean ready;
    /** Told every time the cache has been (re)loaded. */
    Callback messageListener;
    /** Told when a chat object is added or replaced. */
    ChatUpdateListener chatItemListener;

    /**
     * Replaced with new instances on reset rather than cleared, so a reference taken earlier keeps
     * the old contents.
     */
    ChatStore chatStore = new ChatStore();
    /**
     * Maps chatId to its cached messages, oldest first; a chat may have no entry, for example when
     * it had no last message at load time.
     */
    LongSparseArray<LinkedList<BigoMessage>> chatMessages = new LongSparseArray<>();
    /**
     * Kept in step with each Chat's lastSpecialTypeMessage by prepare, updateLastSpecialMessage,
     * deleteMessages and the clearing methods.
     */
    LongSparseArray<BigoMessage> lastSpecialMessages = new LongSparseArray<>();
    /**
     * Registers this cache as the removal listener, so an eviction from the LRU lands in
     * onChatRemoved.
     */
    final LruChat lruChat = new LruChat(MAX_CACHED_CHATS, this);

    /**
     * Holds at most one delayed trim per chatId, removed when it runs or is cancelled; keeping the
     * Runnable is what lets prepareChat, scheduleTrim and resetAll take it off the handler.
     */
    private final LongSparseArray<Runnable> pendingTrims = new LongSparseArray<>();

    int getCurrentUid() {
        return currentUid;
    }

    /**
     * Switching to another uid drops everything cached for the old one and loads the chats of the
     * new one; uid 0 only clears.
     */
    void setCurrentUid(int uid) {
        // An unchanged uid returns early without reloading; call prepare directly to reload.
        if (uid == currentUid) {
            return;
        }
        Log2.info(TAG, "ChatCache#setCurrentUid " + (currentUid & 0xFFFFFFFFL) + " -> " + (uid & 0xFFFFFFFFL));
        currentUid = uid;
        ready = false;
        resetAll();
        // With uid 0 the maps stay empty and ready stays false.
        if (uid != 0) {
            prepare();
        }
    }

    private void resetAll() {
        // Pending trims are cancelled before the maps are replaced, so none of them runs against
        // the fresh maps.
        for (int i = 0; i < pendingTrims.size(); i++) {
            ImHandlers.getMessageHandler().removeCallbacks(pendingTrims.valueAt(i));
        }
        pendingTrims.clear();
        chatStore = new ChatStore();
        chatMessages = new LongSparseArray<>();
        lastSpecialMessages = new LongSparseArray<>();
    }

    /**
     * (Re)loads all chats of the current uid with their last message, and the last message of the
     * special type when the context asks for it.
     */
    void prepare() {
        ThreadChecks.checkImThread();
        int uid = currentUid;
        if (uid == 0) {
            return;
        }
        ChatManager context = ChatManager.getInstance();
        // Without a ChatManager nothing is loaded and ready is left as it was.
        if (context == null) {
            return;
        }
        // Reset again because prepare may also be called to reload for the same uid, and the old
        // lists must not survive next to the new ones.
        resetAll();
        List<Chat> chats = DatabaseUtils.loadAllChats(context, uid, new DatabaseUtils.CursorParser<Chat>() {
            @Override
            public Chat parse(Cursor cursor) {
                return DatabaseUtils.readChatItem(cursor);
            }
        }, false);
        LongSparseArray<BigoMessage> lastMessages = DatabaseUtils.queryAllChatLastMessage(context, uid);
        LongSparseArray<BigoMessage> specials = null;
        if (MessageContextInit.shouldLoadLastSpecialMessage()) {
            specials = DatabaseUtils.queryAllChatLastMessageByType(context, uid, MessageContextInit.getLastSpecialMessageType());
        }
        if (chats != null) {
            for (Chat chat : chats) {
                if (chat == null) {
                    continue;
                }
                // Only the newest message per chat is loaded; older ones arrive later as history
                // pages through onMessagesLoaded.
                BigoMessage last = lastMessages == null ? null : lastMessages.get(chat.chatId);
                if (last != null) {
                    LinkedList<BigoMessage> list = new LinkedList<>();
                    list.add(last);
                    chatMessages.put(chat.chatId, list);
                    chat.setFirstMessage(last);
                    chat.setLastMessage(last);
                    // First and last are the same message here, so the count starts at 1.
                    chat.setSizeOfMsg(1);
                }
                BigoMessage special = specials == null ? null : specials.get(chat.chatId);
                if (special != null) {
                    lastSpecialMessages.put(chat.chatId, special);
                    chat.setLastSpecialTypeMessage(special);
                }
                // Every non-null chat is stored, even one with no last message and so no
                // chatMessages entry.
                chatStore.put(chat.chatId, chat);
            }
        }
        // ready turns true and listeners are told even when the database returned no chats.
        ready = true;
        Log2.info(TAG, "ChatCache#prepare done, chats=" + chatStore.size());
        MessageListenerDispatcher.getInstance().onChatItemLoadFinish();
        if (messageListener != null) {
            messageListener.execute();
        }
    }

    String getDebugInfo() {
        int messages = 0;
        // Counts the messages in all cached lists; a null list counts as 0.
        for (int i = 0; i < chatMessages.size(); i++) {
            LinkedList<BigoMessage> list = chatMessages.valueAt(i);
            messages += list == null ? 0 : list.size();
        }
        return "ChatCache{uid=" + (currentUid & 0xFFFFFFFFL) + ", ready=" + ready + ", chats=" + chatStore.size()
                + ", cachedChats=" + chatMessages.size() + ", messages=" + messages + "}";
    }

    Chat getChatItem(long chatId) {
        return chatStore.get(chatId);
    }

    List<Chat> getChatItems(int showLevel) {
        return chatStore.getChats(showLevel);
    }

    /** Unread messages of the chats at the show level; -1 counts all chats. */
    int getChatItemCount(int showLevel) {
        return chatStore.getUnreadCount(showLevel);
    }

    /** Marks the chat as used so it keeps its cached messages, and cancels a pending trim. */
    void prepareChat(long chatId) {
        // Opening a chat cancels its delayed trim, so a chat left and reopened within
        // TRIM_DELAY_MS keeps all its cached messages.
        Runnable pending = pendingTrims.get(chatId);
        if (pending != null) {
            ImHandlers.getMessageHandler().removeCallbacks(pending);
            pendingTrims.remove(chatId);
        }
        lruChat.use(chatId);
    }

    /** Cuts the chat back to its newest keep messages after a delay, unless it is opened again. */
    void scheduleTrim(final long chatId, final int keep) {
        // A new request replaces any pending one, so only the latest keep value and the latest
        // delay apply.
        Runnable old = pendingTrims.get(chatId);
        if (old != null) {
            ImHandlers.getMessageHandler().removeCallbacks(old);
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                pendingTrims.remove(chatId);
                // Chats the LRU reports as constant are left untouched when the delay ends.
                if (!lruChat.isConstantChat(chatId)) {
                    trimNow(chatId, keep);
                }
            }
        };
        pendingTrims.put(chatId, task);
        ImHandlers.getMessageHandler().postDelayed(task, TRIM_DELAY_MS);
    }

    /**
     * Cuts the chat back to its newest keep messages when force is set (the cache of the chat has
     * outgrown its allowance); delayed waits TRIM_DELAY_MS first.
     */
    void trimMessages(long chatId, int keep, boolean delayed, boolean force) {
        // Without force the call does nothing, delayed or not.
        if (!force) {
            return;
        }
        if (delayed) {
            scheduleTrim(chatId, keep);
        } else {
            trimNow(chatId, keep);
        }
    }

    private void trimNow(long chatId, int keep) {
        LinkedList<BigoMessage> list = chatMessages.get(chatId);
        // A list already at or under keep is left as is and the chat is not refreshed.
        if (list == null || list.size() <= keep) {
            return;
        }
        // Math.max keeps at least one message even for keep 0 or below: a list of 3 with keep 0
        // loses its 2 oldest. Removing from the front drops the oldest because the list is sorted
        // oldest first.
        while (list.size() > Math.max(keep, 1)) {
            list.removeFirst();
        }
        refreshChat(chatId, list);
    }

    @Override
    public void onChatRemoved(long chatId) {
        // An evicted chat keeps only its last message, which the chat list shows.
        trimNow(chatId, 1);
    }

    /** Adds a received message; false when it is already cached. */
    boolean addMessage(BigoMessage message) {
        if (message == null || message.chatId == 0) {
            return false;
        }
        LinkedList<BigoMessage> list = chatMessages.get(message.chatId);
        if (list == null) {
            list = new LinkedList<>();
            chatMessages.put(message.chatId, list);
        }
        for (BigoMessage cached : list) {
            // A duplicate has the same positive id, or the same uid and the same non-zero sendSeq;
            // e.g. a cached message with id 0, uid 7 and sendSeq 12 blocks an incoming one with id
            // 900, uid 7 and sendSeq 12.
            if ((message.id > 0 && cached.id == message.id)
                    || (cached.uid == message.uid && cached.sendSeq == message.sendSeq && message.sendSeq != 0)) {
                return false;
            }
        }
        // A message for a chat not in the store is still cached; refreshChat then finds no chat
        // and only the list changes. The chat is not marked as used here.
        insertSorted(list, message);
        refreshChat(message.chatId, list);
        return true;
    }

    /** Keeps the newest message of the special type per chat; true when it changed. */
    boolean updateLastSpecialMessage(BigoMessage message) {
        // Nothing is kept when the context does not ask for special messages or the type differs.
        if (message == null || !MessageContextInit.shouldLoadLastSpecialMessage()
                || message.msgType != MessageContextInit.getLastSpecialMessageType()) {
            return false;
        }
        BigoMessage old = lastSpecialMessages.get(message.chatId);
        // Only a strictly newer stored message wins; with equal times, e.g. both 100, the new one
        // replaces it.
        if (old != null && old.time > message.time) {
            return false;
        }
        lastSpecialMessages.put(message.chatId, message);
        Chat chat = chatStore.get(message.chatId);
        if (chat != null) {
            chat.setLastSpecialTypeMessage(message);
        }
        return true;
    }

    void onChatAdded(Chat chat) {
        if (chat != null && chatItemListener != null) {
            chatItemListener.onChatUpdate(chat);
        }
    }

    /**
     * Caches a message this user saved or sent and tells the listeners. The chat is created when it
     * does not exist yet.
     */
    void addSavedMessage(BigoMessage message, boolean sent) {
        if (message == null || message.chatId == 0) {
            return;
        }
        Chat chat = chatStore.get(message.chatId);
        // A chat missing from the cache is looked up in the database and created there when it
        // does not exist; a null result from both ends the call.
        if (chat == null) {
            ChatManager context = ChatManager.getInstance();
            chat = DatabaseUtils.queryChat(context, currentUid, message.chatId);
            if (chat == null) {
                chat = DatabaseUtils.createChat(context, currentUid, message.chatId, message.chatType);
            }
            if (chat == null) {
                Log2.error(TAG, "ChatCache#addSavedMessage chat is null, chatId=" + message.chatId);
                return;
            }
            chatStore.put(chat.chatId, chat);
            // Listeners hear of the chat only when it was just added to the store.
            onChatAdded(chat);
        }
        LinkedList<BigoMessage> list = chatMessages.get(message.chatId);
        if (list == null) {
            list = new LinkedList<>();
            chatMessages.put(message.chatId, list);
        }
        // No duplicate check is made here, unlike addMessage.
        insertSorted(list, message);
        refreshChat(message.chatId, list);
        updateLastSpecialMessage(message);
        // The chat counts as used, as in prepareChat, but a pending trim for it is not cancelled
        // here.
        lruChat.use(message.chatId);

        List<BigoMessage> messages = new ArrayList<>();
        messages.add(message);
        // sent picks which dispatcher event is fired; both receive a one-element list.
        if (sent) {
            MessageListenerDispatcher.getInstance().onSendMessages(messages);
        } else {
            MessageListenerDispatcher.getInstance().onSaveMessages(messages);
        }
    }

    /** Re-sorts the given chats after message times changed. */
    void resortMessages(LongSparseArray<LinkedList<BigoMessage>> chats, LongSparseArray<Long> oldTimes) {
        for (int i = 0; i < chats.size(); i++) {
            long chatId = chats.keyAt(i);
            LinkedList<BigoMessage> list = chats.valueAt(i);
            if (list == null) {
                continue;
            }
            // The lists passed in are sorted in place, then each chat's first, last and count are
            // refreshed.
            Collections.sort(list, BY_TIME);
            refreshChat(chatId, list);
        }
    }

    /** Applies read states (status) and read times (time) to the cached messages. */
    void updateReadStatus(List<SimpleMessage> updates) {
        if (updates == null || updates.isEmpty()) {
            return;
        }
        List<BigoMessage> changed = new ArrayList<>();
        for (SimpleMessage update : updates) {
            BigoMessage cached = findMessage(update.chatId, update.msgId);
            // Updates for messages that are not cached are skipped, and a message is reported only
            // when its read status or read time actually changed.
            if (cached != null && (cached.readStatus != update.status || cached.sendReadTime != update.time)) {
                cached.readStatus = update.status;
                cached.sendReadTime = update.time;
                changed.add(cached);
            }
        }
        if (!changed.isEmpty()) {
            MessageListenerDispatcher.getInstance().onMessageReadStatusChanged(changed);
        }
    }

    void updateMessageStatus(long chatId, long msgId, byte status) {
        BigoMessage cached = findMessage(chatId, msgId);
        // No event when the message is not cached or already has this status.
        if (cached == null || cached.status == status) {
            return;
        }
        cached.status = status;
        List<BigoMessage> changed = new ArrayList<>();
        changed.add(cached);
        MessageListenerDispatcher.getInstance().onMessageStatusChanged(changed);
    }

    /** Sets the unread count of the chats (all chats when all is set) to 0. */
    void clearChatUnread(boolean all, List<Long> chatIds) {
        List<Long> changed = new ArrayList<>();
        if (all) {
            for (Chat chat : chatStore.getAll()) {
                if (chat.unread != 0) {
                    chatStore.setUnread(chat, 0);
                    changed.add(chat.chatId);
                }
            }
        } else if (chatIds != null) {
            for (Long chatId : chatIds) {
                Chat chat = chatId == null ? null : chatStore.get(chatId);
                if (chat != null && chat.unread != 0) {
                    chatStore.setUnread(chat, 0);
                    changed.add(chatId);
                }
            }
        }
        // With all set the event is sent even if no chat had unread messages and changed is empty.
        if (all || !changed.isEmpty()) {
            MessageListenerDispatcher.getInstance().onChatUnreadChanged(false, changed);
        }
    }

    /** Drops every cached message; the chats stay. */
    void clearAll() {
        // The chats stay in the store but lose their message references and count, and are
        // reordered one by one.
        chatMessages = new LongSparseArray<>();
        lastSpecialMessages = new LongSparseArray<>();
        for (Chat chat : chatStore.getAll()) {
            chat.setFirstMessage(null);
            chat.setLastMessage(null);
            chat.setLastSpecialTypeMessage(null);
            chat.setSizeOfMsg(0);
            chatStore.reorder(chat.chatId, -1);
        }
        MessageListenerDispatcher.getInstance().onDeleteAllMessages();
    }

    void deleteMessages(List<BigoMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        List<BigoMessage> deleted = new ArrayList<>();
        // Chats that lost a message are collected so each one is refreshed once after all
        // deletions, however many of its messages went.
        HashMap<Long, LinkedList<BigoMessage>> touched = new HashMap<>();
        for (BigoMessage message : messages) {
            if (message == null) {
                continue;
            }
            LinkedList<BigoMessage> list = chatMessages.get(message.chatId);
            if (list == null) {
                continue;
            }
            Iterator<BigoMessage> it = list.iterator();
            while (it.hasNext()) {
                BigoMessage cached = it.next();
                // Matching is by id only and stops at the first match, so one request removes at
                // most one cached message.
                if (cached.id == message.id) {
                    it.remove();
                    deleted.add(cached);
                    touched.put(message.chatId, list);
                    break;
                }
            }
            // The special-type message is cleared when its id matches, even if no cached copy was
            // found in the list; a chat with no list at all skips this check.
            BigoMessage special = lastSpecialMessages.get(message.chatId);
            if (special != null && special.id == message.id) {
                lastSpecialMessages.remove(message.chatId);
                Chat chat = chatStore.get(message.chatId);
                if (chat != null) {
                    chat.setLastSpecialTypeMessage(null);
                }
            }
        }
        for (java.util.Map.Entry<Long, LinkedList<BigoMessage>> entry : touched.entrySet()) {
            refreshChat(entry.getKey(), entry.getValue());
        }
        if (!deleted.isEmpty()) {
            MessageListenerDispatcher.getInstance().onDeleteMessages(deleted);
        }
    }

    void clearChatMessages(List<Long> chatIds) {
        if (chatIds == null || chatIds.isEmpty()) {
            return;
        }
        for (Long chatId : chatIds) {
            if (chatId == null) {
                continue;
            }
            chatMessages.remove(chatId);
            lastSpecialMessages.remove(chatId);
            Chat chat = chatStore.get(chatId);
            if (chat != null) {
                chat.setFirstMessage(null);
                chat.setLastMessage(null);
                chat.setLastSpecialTypeMessage(null);
                chat.setSizeOfMsg(0);
                chatStore.reorder(chatId, -1);
            }
        }
        // Listeners get the list as passed in, null entries included.
        MessageListenerDispatcher.getInstance().onClearChatMessages(chatIds);
    }

    void deleteChats(List<Long> chatIds) {
        if (chatIds == null || chatIds.isEmpty()) {
            return;
        }
        for (Long chatId : chatIds) {
            if (chatId == null) {
                continue;
            }
            chatMessages.remove(chatId);
            lastSpecialMessages.remove(chatId);
            // Any pending trim for the chat stays posted; when it runs, trimNow finds no list and
            // returns.
            chatStore.remove(chatId);
        }
        MessageListenerDispatcher.getInstance().onDeleteChats(false, chatIds);
    }

    /** The cached messages of the chat, oldest first, each passed through creator. */
    <T extends BigoMessage> List<T> getChatMessages(long chatId, BigoMessage.MessageCreator<T> creator) {
        List<T> result = new ArrayList<>();
        LinkedList<BigoMessage> list = chatMessages.get(chatId);
        if (list == null) {
            return result;
        }
        for (BigoMessage message : list) {
            // creator may return null to leave a message out of the result.
            T created = creator.create(message);
            if (created != null) {
                result.add(created);
            }
        }
        return result;
    }

    /**
     * Merges older messages read from the database in front of the cached ones and reports them,
     * as the first page (preLoad) or as one more page of history.
     */
    void onMessagesLoaded(long chatId, List<BigoMessage> loaded, boolean preLoad) {
        LinkedList<BigoMessage> list = chatMessages.get(chatId);
        if (list == null) {
            list = new LinkedList<>();
            chatMessages.put(chatId, list);
        }
        List<BigoMessage> added = new ArrayList<>();
        if (loaded != null) {
            for (BigoMessage message : loaded) {
                if (message == null) {
                    continue;
                }
                boolean exists = false;
                // Loaded messages already cached are matched by id only; the rest are inserted in
                // order and remembered as added.
                for (BigoMessage cached : list) {
                    if (cached.id == message.id) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    insertSorted(list, message);
                    added.add(message);
                }
            }
        }
        // The chat is refreshed and marked as used even when nothing new was added.
        refreshChat(chatId, list);
        lruChat.use(chatId);
        if (preLoad) {
            // A first page reports a copy of the whole cached list; a later page reports only the
            // newly added messages, sorted oldest first.
            MessageListenerDispatcher.getInstance().onFirstPageHistoryMessagesLoaded(chatId, new ArrayList<>(list));
        } else {
            Collections.sort(added, BY_TIME);
            MessageListenerDispatcher.getInstance().onPrePageHistoryMessagesLoaded(chatId, added);
        }
    }

    private BigoMessage findMessage(long chatId, long msgId) {
        LinkedList<BigoMessage> list = chatMessages.get(chatId);
        if (list == null) {
            return null;
        }
        for (BigoMessage message : list) {
            if (message.id == msgId) {
                return message;
            }
        }
        return null;
    }

    private static void insertSorted(LinkedList<BigoMessage> list, BigoMessage message) {
        // Most messages are the newest, so the search runs from the end.
        int index = list.size();
        // Walks back over newer entries and stops at the first one not after the new message: with
        // times 10, 20, 30 a message at 25 goes to index 2, and an equal message lands after the
        // existing one.
        while (index > 0 && BY_TIME.compare(list.get(index - 1), message) > 0) {
            index--;
        }
        list.add(index, message);
    }

    /** Updates the chat's first and last message and message count from its cached list. */
    private void refreshChat(long chatId, LinkedList<BigoMessage> list) {
        Chat chat = chatStore.get(chatId);
        // Without a chat in the store only the list is kept and nothing is reordered.
        if (chat == null) {
            return;
        }
        if (list == null || list.isEmpty()) {
            chat.setFirstMessage(null);
            chat.setLastMessage(null);
            chat.setSizeOfMsg(0);
        } else {
            chat.setFirstMessage(list.getFirst());
            chat.setLastMessage(list.getLast());
            chat.setSizeOfMsg(list.size());
        }
        // Every path that edits a list ends here, so the chat's order in the store is updated
        // after each edit.
        chatStore.reorder(chatId, -1);
    }
}
