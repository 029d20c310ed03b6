/*
 * Acts as the single entry point for chat and message operations. Most public methods wrap their
 * work in a Runnable given to ThreadChecks.runOnImThread; that work writes through DatabaseUtils,
 * then updates the in-memory ChatCache and reports changes through MessageListenerDispatcher. The
 * instance must be created with init before getInstance returns anything but null.
 * ChatMessageState tracks the one chat held open, and MessageUploader holds messages waiting for a
 * file upload before internalSendMessage hands them to the service manager. Deletes first revoke
 * matching pending sends and uploads, then remove rows and cached entries, in batches of 100 for
 * explicit lists.
 */
package sg.bigo.sdk.message.cache;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sg.bigo.common.CollectionUtils;
import sg.bigo.log.Log2;
import sg.bigo.sdk.message.MessageListenerDispatcher;
import sg.bigo.sdk.message.MessageTableNames;
import sg.bigo.sdk.message.context.MessageContextInit;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.BigoReadMessage;
import sg.bigo.sdk.message.datatype.Chat;
import sg.bigo.sdk.message.datatype.ExtraData;
import sg.bigo.sdk.message.datatype.SimpleMessage;
import sg.bigo.sdk.message.dbutil.DatabaseUtils;
import sg.bigo.sdk.message.dbutil.PackedIdValidator;
import sg.bigo.sdk.message.dbutil.ThreadChecks;
import sg.bigo.sdk.message.ipc.IpcHelper;
import sg.bigo.sdk.message.service.IServiceMessageManager;

/**
 * Extends ContextWrapper around the application context, so every DatabaseUtils call here can pass
 * getInstance() as its Context.
 */
public final class ChatManager extends ContextWrapper {
    public final static String TAG = "ChatManager";

    /**
     * Guards creation of sInstance in init and the null check in getInstance.
     */
    private static final Object LOCK = new Object();
    /**
     * Volatile so that a thread reading it outside the lock sees a fully built instance once init
     * has published it.
     */
    private static volatile ChatManager sInstance;


    /**
     * Lock-free when the instance already exists; otherwise it takes LOCK only to log the missing
     * instance, and still returns null in that case.
     */
    public static ChatManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    // Reached only when init has not run yet, so a caller at this point gets null
                    // back after the error is logged.
                    Log2.error("imsdk-message", "ChatManager#instance, ChatManager instance is not created!");
                }

                return sInstance;
            }
        }
        return sInstance;
    }

    /**
     * Double-checked creation: only the first call builds the instance, and later calls, with any
     * context, leave it unchanged.
     */
    public static void init(final Context context) {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    // The application context is kept rather than the given one, so passing an
                    // Activity does not tie the singleton to that Activity.
                    sInstance = new ChatManager(context.getApplicationContext());
                }
            }
        }
    }

    /**
     * Field initializers run before this body, so cache and chatState already exist when they are
     * wired together here.
     */
    private ChatManager(Context base) {
        super(base);
        // Lets the cache report chat changes to the open-chat state object.
        cache.chatItemListener = chatState;

        // The uid is fetched in a task posted through IpcHelper, so getCurrentUid may still return
        // the cache's earlier value right after construction.
        Runnable initUidTask = new Runnable() {
            @Override
            public void run() {
                final int uid = IpcHelper.getUid();

                cache.setCurrentUid(uid);
            }
        };
        IpcHelper.post(initUidTask);
    }

    /**
     * In-memory store of chats, per-chat message lists, LRU data and the current uid; fields here
     * are read and replaced directly by this class.
     */
    public final ChatCache cache = new ChatCache();

    /**
     * State of the chat currently held open: which chat, whether it is pinned, and whether it is
     * marked visible.
     */
    public final ChatMessageState chatState = new ChatMessageState();
    /**
     * Keeps messages whose file must be uploaded before sending, and drops them when they are
     * revoked or cancelled.
     */
    public final MessageUploader uploader = new MessageUploader();

    /**
     * Has an effect only when chatId is the chat held in chatState; any other id is ignored, so
     * loads of other chats never touch the visible flag.
     */
    private void setChatVisible(final long chatId, final boolean visible) {
        if (chatState.getChat().chatId == chatId) {
            chatState.enabled = visible;
        }
    }

    /**
     * Clears local uploads first, then asks the service to clear its pending queue; with no
     * service manager only the local part happens, and a service failure is logged rather than
     * thrown.
     */
    private void revokeAllMessages() {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // Local uploads are cleared even when no service manager exists, since the early
                // return comes after this call.
                uploader.clearUploads();

                IServiceMessageManager sm = MessageContextInit.getServiceMessageManager();
                if (sm == null) { return; }

                try {
                    sm.clearPendingQueue();
                } catch (Exception e) {
                    Log2.error("imsdk-message", "ChatManager#revokeAllMsg error", e);
                }
            }
        });
    }

    /**
     * Removes the given messages from the uploader, then asks the service to revoke them by send
     * sequence; an empty or null list does nothing.
     */
    private void revokeMessages(final List<BigoMessage> messages) {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                if (!CollectionUtils.isCollectionEmpty(messages)) {
                    uploader.removeMessages(messages);

                    IServiceMessageManager sm = MessageContextInit.getServiceMessageManager();
                    if (sm == null) { return; }

                    // The array has one slot per list entry, so positions stay aligned with the
                    // input list, including null entries.
                    long[] sendSeqs = new long[messages.size()];
                    for (int i = 0; i < messages.size(); i++) {
                        BigoMessage item = messages.get(i);
                        if (item != null) {
                            sendSeqs[i] = item.sendSeq;
                        } else {
                            // A null entry is sent as sequence 0 rather than being skipped; for
                            // example [m1, null, m3] becomes [m1.sendSeq, 0, m3.sendSeq].
                            sendSeqs[i] = 0;
                        }
                    }

                    try {
                        sm.revokeMsgs(sendSeqs);
                    } catch (Exception e) {
                        Log2.error("imsdk-message", "ChatManager#revokeMsgs error.", e);
                    }
                }
            }
        });
    }

    /**
     * Same shape as revokeMessages, keyed by chat: uploads for those chats are dropped, then the
     * service is asked to revoke their messages.
     */
    private void revokeChatMessages(final List<Long> chatIds) {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                if (!CollectionUtils.isCollectionEmpty(chatIds)) {
                    uploader.removeChats(chatIds);

                    IServiceMessageManager sm = MessageContextInit.getServiceMessageManager();
                    if (sm == null) { return; }

                    // Unboxes the ids into a primitive array for the service call, with null ids
                    // written as 0 so the array length matches the list.
                    long[] chatIdsArray = new long[chatIds.size()];
                    for (int i = 0; i < chatIds.size(); i++) {
                        Long item = chatIds.get(i);
                        if (item != null) {
                            chatIdsArray[i] = item;
                        } else {
                            chatIdsArray[i] = 0;
                        }
                    }

                    try {
                        sm.revokeChatMsgs(chatIdsArray);
                    } catch (Exception e) {
                        Log2.error("imsdk-message", "ChatManager#revokeChatMsgs error.", e);
                    }
                }
            }
        });
    }

    public final String getDebugInfo() {
        return this.cache.getDebugInfo();
    }

    /**
     * Reads the uid straight from the cache on the caller's thread without going through
     * runOnImThread.
     */
    public final int getCurrentUid() {
        return this.cache.getCurrentUid();
    }

    /**
     * Compares the cache's current uid with level and stores level as the current uid when they
     * differ; equal values leave the cache untouched.
     */
    public final void setCacheLevel(final int level) {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                if (cache.getCurrentUid() != level) {
                    cache.setCurrentUid(level);
                }
            }
        });
    }

    /**
     * Asks the cache to prepare again, but only once a non-zero uid has been set, so a call before
     * the uid task in the constructor has finished does nothing.
     */
    public final void rePrepareCache() {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                ThreadChecks.checkImThread();
                new StringBuilder("ChatCache#rePrepare, current uid:").append(cache.currentUid);
                if (cache.currentUid != 0) {
                    cache.prepare();
                }
            }
        });
    }

    /**
     * Reads the cache's ready flag on the caller's thread.
     */
    public final boolean isReady() {
        return cache.ready;
    }

    private void setListener(Callback listener) {
        cache.messageListener = listener;
    }

    /**
     * Page size comes from MessageContextInit and is a byte, which caps every computed load limit
     * below.
     */
    public static byte getPageSize() {
        return MessageContextInit.getPageSize();
    }

    /**
     * Sets the chat held open, or clears it when chatId is 0, and whether it is pinned. A call
     * that chatState reports as already matching returns before anything is posted.
     */
    public final void setConstantChat(final long chatId, final boolean pinned, final byte chatType) {
        if (chatState.matchesChat(chatId, pinned)) { return; }

        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // Snapshot of the state before any change, used below to carry over the visible
                // flag and to tell whether the open chat really changed.
                ChatMessageState temp = chatState.copy();

                // A chat not yet in the cache is built from chatId and chatType and passed through
                // the configured creator, so chatState always holds a Chat object.
                if (chatId != 0) {
                    Chat chatItem = cache.getChatItem(chatId);
                    if (chatItem == null) {
                        Chat newChat = new Chat();
                        newChat.chatId = chatId;
                        newChat.chatType = chatType;

                        chatItem = MessageContextInit.getChatItemCreator().create(newChat);
                    }

                    chatState.setChat(chatItem);
                } else {
                    // Id 0 means no open chat; the shared empty chat stands in so getChat never
                    // returns null here.
                    chatState.setChat(Chat.EMPTY_CHAT);
                }

                // cache update first.
                ThreadChecks.checkImThread();
                // The LRU is told about the new open chat before the cache prepares it, so the
                // open chat is kept out of the trimming done in addReceiveMessages.
                cache.lruChat.setConstantChat(chatId);
                if (chatId != 0) {
                    cache.prepareChat(chatId);
                }
                // Pinned is set only after the cache work, and the later checks read it through
                // isPinned.
                chatState.setPinned(pinned);

                // The visible flag from before the switch is kept, whatever setChat did to it.
                chatState.enabled = temp.enabled;
                // Trimming and loading happen only on a real switch; re-pinning the same chat
                // skips both but still clears unread below.
                if (temp.getChat().chatId != chatState.getChat().chatId) {
                    if (temp.getChat().chatId != 0) {
                        ThreadChecks.checkImThread();
                        // The chat that was open before is cut back to one page of cached messages
                        // now that it is no longer held.
                        cache.scheduleTrim(temp.getChat().chatId, MessageContextInit.getPageSize());
                    }

                    if (chatState.getChat().chatId != 0) {
                        if (chatState.isPinned()) {
                            // A newly pinned chat gets its first page loaded, from cache or
                            // database, through loadFirstPageMessages.
                            loadFirstPageMessages(chatState.getChat().chatId);
                        }
                    }
                }

                // Every call that leaves a non-zero pinned chat clears that chat's unread state in
                // the database and cache.
                if (chatState.getChat().chatId != 0) {
                    if (chatState.isPinned()) {
                        List<Long> chatIds = new ArrayList<>();                chatIds.add(chatId);
                        updateChatReadState(false, chatIds);
                    }
                }
            }
        });
    }

    /**
     * Id 0 never counts; otherwise true only when the id is the open chat and it is pinned.
     */
    public final boolean isConstantChat(final long chatId) {
        if (chatId != 0L && chatState.getChat().chatId == chatId && chatState.isPinned()) { return true; }

        return false;
    }

    public final Chat getConstantChatItem() {
        return chatState.getChat();
    }

    /**
     * Walks every cached chat list and moves messages with status 1, 2 or 6 to status 4. Only the
     * in-memory objects change here; no database call is made.
     */
    public final void resetSendingStatus() {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                ThreadChecks.checkImThread();
                List<BigoMessage> messages = new ArrayList<>();
                for (int i = 0; i < cache.chatMessages.size(); i++) {
                    LinkedList<BigoMessage> chatMessages = cache.chatMessages.valueAt(i);
                    if (chatMessages != null && !chatMessages.isEmpty()) {
                        for (BigoMessage message : chatMessages) {
                            // Any status other than 1, 2 or 6 is left as it is.
                            if (message.status != 1 && message.status != 2 && message.status != 6) {
                                continue;
                            }
                            message.status = 4;
                            messages.add(message);
                        }
                    }
                }

                // One listener call carries all changed messages; nothing is dispatched when none
                // matched.
                if (!messages.isEmpty()) {
                    MessageListenerDispatcher.getInstance().onSendMessageChanged(messages);
                }
            }
        });
    }

    /**
     * Applies time and status updates to cached messages matched by chat id and message id,
     * re-sorts chats whose times moved, and notifies once for all changed messages. Updates for
     * chats with no cached messages are skipped.
     */
    public final void updateMessageStatus(final List<SimpleMessage> statusUpdates) {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                ThreadChecks.checkImThread();
                // Null or empty input returns here; the list itself is read only inside the task.
                if (statusUpdates == null || statusUpdates.isEmpty()) {
                    return;
                }

                List<BigoMessage> changedMessages = new ArrayList<>();
                LongSparseArray<LinkedList<BigoMessage>> resortChats = new LongSparseArray<>();
                LongSparseArray<Long> oldTimes = new LongSparseArray<>();
                // Each update touches at most one cached message, the first with the same id in
                // its chat's list.
                for (SimpleMessage update : statusUpdates) {
                    long chatId = update.chatId;
                    LinkedList<BigoMessage> chatMessages = cache.chatMessages.get(chatId);
                    if (CollectionUtils.isCollectionEmpty(chatMessages)) {
                        continue;
                    }

                    for (BigoMessage message : chatMessages) {
                        // Only the message id is compared; chatId has already picked the list.
                        if (message.id != update.msgId) {
                            continue;
                        }

                        boolean timeChanged = false;
                        boolean changed = false;
                        // A changed time and a changed status both mark the message as changed,
                        // but only a time change needs re-sorting.
                        if (message.time != update.time) {
                            // remember the old time so the cache can re-sort this message
                            oldTimes.put(message.id, message.time);
                            message.time = update.time;
                            timeChanged = true;
                            changed = true;
                        }
                        if (message.status != update.status) {
                            message.status = update.status;
                            changed = true;
                        }
                        if (changed) {
                            changedMessages.add(message);
                        }
                        // The whole chat list is queued for re-sorting; putting the same chat
                        // twice replaces the entry with the same list.
                        if (timeChanged) {
                            resortChats.put(chatId, chatMessages);
                        }
                        // Stops scanning this chat once its matching message is handled.
                        break;
                    }
                }

                // Re-sorting runs before the listener call, so listeners see the lists in their
                // new order.
                if (resortChats.size() > 0) {
                    cache.resortMessages(resortChats, oldTimes);
                }
                if (!changedMessages.isEmpty()) {
                    MessageListenerDispatcher.getInstance().onSendMessageChanged(changedMessages);
                }
            }
        });
    }

    /**
     * Hands read-status updates straight to the cache inside the IM task, with no database write
     * here.
     */
    public final void updateMessages(final List<SimpleMessage> messages) {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                cache.updateReadStatus(messages);
            }
        });
    }

    /**
     * Merges received messages into the cache, creates or loads chats for them, counts unread,
     * writes chat changes to the database, and fires one kind of notification.
     */
    public final void addReceiveMessages(final LongSparseArray<List<BigoMessage>> chatMsgs) {
        // An empty map returns at once without posting a task.
        if (chatMsgs.size() <= 0) {
            return;
        }

        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                ThreadChecks.checkImThread();
                if (chatMsgs == null || chatMsgs.size() <= 0) {
                    Log2.error("imsdk-message", "ChatCache#addReceiveMessages chatMsgs is null or empty.");
                    return;
                }

                Log2.info("imsdk-message", "ChatCache#addReceiveMessages size:" + chatMsgs.size());
                HashMap<Long, List<BigoMessage>> newMessages = new HashMap<>();
                HashMap<Long, BigoMessage> specialMessages = new HashMap<>();
                // First pass: each message goes through cache.addMessage, and only messages it
                // accepts are grouped by chat id as new messages.
                for (int i = 0; i < chatMsgs.size(); i++) {
                    for (BigoMessage message : chatMsgs.valueAt(i)) {
                        if (cache.addMessage(message)) {
                            List<BigoMessage> list = newMessages.get(message.chatId);
                            if (list == null) {
                                list = new ArrayList<>();
                                newMessages.put(message.chatId, list);
                            }
                            list.add(message);
                        }
                        // Independently of being new, a message may replace the chat's last
                        // special message; the latest such message per chat is kept.
                        if (cache.updateLastSpecialMessage(message)) {
                            specialMessages.put(message.chatId, message);
                        }
                    }
                }

                // Chats whose unread count rose, and per-chat database column changes collected so
                // all chats are written in one call after the loop.
                Set<Long> unreadChangedChats = new HashSet<>();
                Map<Long, ContentValues> chatUpdates = new HashMap<>();
                for (Map.Entry<Long, List<BigoMessage>> entry : newMessages.entrySet()) {
                    long chatId = entry.getKey();
                    List<BigoMessage> messages = entry.getValue();
                    if (messages == null || messages.isEmpty()) {
                        continue;
                    }

                    // A chat not in the chat store is read from the database, or created there
                    // with the chat type of the last new message.
                    Chat chat = cache.chatStore.get(chatId);
                    if (chat == null) {
                        ThreadChecks.ensureMainProcess();
                        // The id given to DatabaseUtils here is MessageTableNames' uid, while many
                        // other calls in this class use the cache's uid.
                        chat = DatabaseUtils.queryChat(getInstance(), MessageTableNames.getCurrentUid(), chatId);
                        if (chat == null) {
                            // The last message in the batch supplies the chat type for a newly
                            // created chat, for example type 2 if the batch ends with a type-2
                            // message.
                            BigoMessage lastMessage = messages.get(messages.size() - 1);
                            ThreadChecks.ensureMainProcess();
                            chat = DatabaseUtils.createChat(getInstance(), MessageTableNames.getCurrentUid(), chatId,
                                    lastMessage.chatType);
                        }
                        if (chat == null) {
                            Log2.error("imsdk-message",
                                    "ChatCache#addReceiveMessages chatItem is null\uff0c chatId=" + chatId);
                            continue;
                        }

                        // A loaded chat gets its first, last, last special message and message
                        // count from the cached list before it joins the store, so the store entry
                        // matches the cache.
                        LinkedList<BigoMessage> cached = cache.chatMessages.get(chatId);
                        if (!CollectionUtils.isCollectionEmpty(cached)) {
                            chat.setFirstMessage(cached.getFirst());
                            chat.setLastMessage(cached.getLast());
                            chat.setLastSpecialTypeMessage(cache.lastSpecialMessages.get(chatId));
                            chat.setSizeOfMsg(cached.size());
                        }
                        cache.chatStore.put(chatId, chat);
                        cache.onChatAdded(chat);
                    }

                    // For each new message: status 12 with showUnread adds one to unread, and a
                    // differing chat type is copied onto the chat.
                    for (BigoMessage message : messages) {
                        // The unread column is overwritten with the running count, so three such
                        // messages for a chat with unread 5 leave the values holding 8.
                        if (message.status == 12 && message.showUnread()) {
                            ContentValues values = chatUpdates.get(chatId);
                            if (values == null) {
                                values = new ContentValues();
                                values.put("chatId", chatId);
                                chatUpdates.put(chatId, values);
                            }
                            cache.chatStore.setUnread(chat, chat.unread + 1);
                            unreadChangedChats.add(chatId);
                            values.put("unread", chat.unread);
                        }

                        // The chat takes the chat type of the message; the show level is read
                        // before and after so the store is reordered only when that level changes.
                        if (message.chatType != chat.chatType) {
                            int showLevel = chat.showLevel();
                            chat.chatType = message.chatType;
                            ContentValues values = chatUpdates.get(chatId);
                            if (values == null) {
                                values = new ContentValues();
                                values.put("chatId", chatId);
                                chatUpdates.put(chatId, values);
                            }
                            // reorder gets the old show level so the store can move the chat from
                            // its previous group.
                            if (showLevel != chat.showLevel()) {
                                cache.chatStore.reorder(chatId, showLevel);
                            }
                            values.put("chatType", chat.chatType);
                        }
                    }

                    // The chat is marked as used in the LRU, and every chat other than the
                    // constant one is trimmed to a page of messages.
                    cache.lruChat.use(chatId);
                    if (!cache.lruChat.isConstantChat(chatId)) {
                        // More than 100 cached messages counts as overflow, for example 101
                        // triggers it and 100 does not; the flag is passed on to trimMessages.
                        boolean overflow = cache.chatMessages.get(chatId).size() > 100;
                        cache.trimMessages(chatId, MessageContextInit.getPageSize(), false, overflow);
                    }
                }

                // The collected ContentValues are copied into an array in map order and written in
                // one database call.
                if (!chatUpdates.isEmpty()) {
                    ContentValues[] valuesArray = new ContentValues[chatUpdates.size()];
                    int i = 0;
                    for (ContentValues values : chatUpdates.values()) {
                        valuesArray[i] = values;
                        i++;
                    }
                    ThreadChecks.ensureMainProcess();
                    DatabaseUtils.updateChats(getInstance(), MessageTableNames.getCurrentUid(), valuesArray);
                }

                // Only one event is sent: the filtered new messages if any are left, otherwise the
                // unread change, otherwise the special-message change.
                Map<Long, List<BigoMessage>> notifyMessages = MessageFilter2.getInstance().filterMessages(newMessages);
                if (!notifyMessages.isEmpty()) {
                    MessageListenerDispatcher.getInstance().onReceiveNewMessages(notifyMessages);
                } else if (!unreadChangedChats.isEmpty()) {
                    MessageListenerDispatcher.getInstance().onChatUnreadChanged(false, new ArrayList<>(unreadChangedChats));
                } else if (!specialMessages.isEmpty()) {
                    MessageListenerDispatcher.getInstance().onChatInboxLastSpecialMessageChanged(specialMessages);
                }
            }
        });
    }

    /**
     * Marks own sent messages as read when a read receipt arrives, and reports all of them in one
     * listener call.
     */
    public final void putReadMessages(final List<BigoReadMessage> messages) {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                ThreadChecks.checkImThread();
                if (messages == null || messages.isEmpty()) {
                    Log2.error("imsdk-message", "ChatCache#putReadMessages messages is null or empty.");
                    return;
                }

                List<BigoMessage> changedMessages = new ArrayList<>();
                for (BigoReadMessage readMessage : messages) {
                    // the reader's uid, read as unsigned, is the chat id
                    long chatId = 0xffffffffL & readMessage.uid;
                    // Receipts for chats without cached messages change nothing.
                    LinkedList<BigoMessage> chatMessages = cache.chatMessages.get(chatId);
                    if (chatMessages != null && !chatMessages.isEmpty()) {
                        for (BigoMessage message : chatMessages) {
                            // Only messages sent by the current user with the receipt's send
                            // sequence match; the scan does not stop, so every such message is set
                            // to read status 1.
                            if (message.sendSeq == readMessage.getReadMessageSendSeq() && message.uid == cache.currentUid) {
                                message.readStatus = 1;
                                changedMessages.add(message);
                            }
                        }
                    }
                }

                if (!changedMessages.isEmpty()) {
                    MessageListenerDispatcher.getInstance().onMessageReadStatusChanged(changedMessages);
                }
            }
        });
    }

    /**
     * Changes the chat type of one cached message, then updates the chat's type through
     * updateChatType.
     */
    public final void updateMessageChatType(final long chatId, final byte chatType,
                                            final long msgId) {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                ThreadChecks.checkImThread();
                // Chat id 0, message id 0 or a negative chat type is rejected and logged.
                if (chatId != 0 && msgId != 0 && chatType >= 0) {
                    List<BigoMessage> changedMessages = new ArrayList<>();
                    LinkedList<BigoMessage> chatMessages = cache.chatMessages.get(chatId);
                    if (chatMessages != null) {
                        for (BigoMessage message : chatMessages) {
                            if (message.id == msgId && message.chatType != chatType) {
                                message.chatType = chatType;
                                changedMessages.add(message);
                                break;
                            }
                        }

                        // Runs whenever the chat has a cached message list, even if no message
                        // changed, so the chat row and chat store still get the new type; a chat
                        // with no cached list gets neither.
                        getInstance().updateChatType(chatId, (int) chatType);
                        if (!changedMessages.isEmpty()) {
                            MessageListenerDispatcher.getInstance().onMessageChanged(changedMessages);
                        }
                    }
                } else {
                    Log2.error("imsdk-message",
                            "ChatCache#updateMessageChatType error, chatId=" + chatId + ", chatType=" + (int) chatType + ", msgId=" + msgId);
                }
            }
        });
    }

    /**
     * Sets the send sequence of one cached message; zero chat id, message id or sequence is
     * rejected and logged.
     */
    public final void updateMessageSendSeq(final long chatId, final long msgId, final long sendSeq) {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                ThreadChecks.checkImThread();
                // The first message with the id and a different sequence is changed, then the task
                // returns before reaching the error log.
                if (chatId != 0 && msgId != 0 && sendSeq != 0) {
                    List<BigoMessage> changedMessages = new ArrayList<>();
                    LinkedList<BigoMessage> chatMessages = cache.chatMessages.get(chatId);
                    if (chatMessages != null) {
                        for (BigoMessage message : chatMessages) {
                            if (message.id == msgId && message.sendSeq != sendSeq) {
                                message.sendSeq = sendSeq;
                                changedMessages.add(message);
                                break;
                            }
                        }
                    }

                    if (!changedMessages.isEmpty()) {
                        MessageListenerDispatcher.getInstance().onMessageChanged(changedMessages);
                    }
                    return;
                }

                Log2.error("imsdk-message",
                        "ChatCache#updateMessageSendSeq error, chatId=" + chatId + ", msgId=" + msgId + ", sendSeq=" + sendSeq);
            }
        });
    }

    /**
     * Stores a message locally without sending it: fills missing defaults, creates its database
     * row when it has no id, and adds it to the cache.
     */
    public final void saveMessage(final BigoMessage message) {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                if (message == null) {
                    Log2.error("imsdk-message", "ChatManager#saveMessage error. message is null.");
                    return;
                }

                if (message.chatId == 0) {
                    Log2.error("imsdk-message", "ChatManager#saveMessage error. chatId is 0.");
                    return;
                }

                // Missing sequence and sender are filled in, the sender being the current uid.
                if (message.sendSeq == 0) {
                    message.sendSeq = IpcHelper.nextSendSeq();
                }

                if (message.uid == 0) {
                    message.uid = cache.getCurrentUid();
                }

                Chat chat = cache.getChatItem(message.chatId);
                // A missing time is taken from IpcHelper and pushed just past the chat's last
                // message when needed, so the new message sorts last. For example last time 1000
                // and send time 990 give 1001; send time 1005 stays 1005.
                if (message.time <= 0) {
                    long time = IpcHelper.getMessageSendTime();
                    if (chat != null && chat.getLastMessage() != null
                            && (time <= chat.getLastMessage().time)) {
                        message.time = chat.getLastMessage().time + 1;
                    } else {
                        message.time = time;
                    }
                }

                // Null characters are stripped from the content before it is written to the
                // database.
                message.content = PackedIdValidator.stripNulls(message.content);
                // Only messages without a positive id get a new row; a positive id is kept as it
                // is.
                if (message.id <= 0) {
                    ThreadChecks.ensureMainProcess();
                    message.id = DatabaseUtils.createMessage(getInstance(), cache.getCurrentUid(), message);
                }

                if (message.id > 0) {
                    // chat entrance list is local cache. if message's time is
                    // before the list's first message, it is needless to show
                    // this message in chat box.
                    long firstMessageTime = 0;

                    if (chat != null && chat.getFirstMessage() != null) {
                        firstMessageTime = chat.getFirstMessage().time;
                    }

                    // With no cached first message the threshold stays 0, so any non-negative time
                    // is added to the cache.
                    if (message.time >= firstMessageTime) {
                        cache.addSavedMessage(message, false);
                    }
                } else {
                    Log2.error("imsdk-message", "ChatManager#saveMessage error. message.id is " + message.id);
                }
            }
        });
    }

    /**
     * Saves the message with status 1, adds it to the cache, then either queues it for upload or
     * passes it to internalSendMessage.
     */
    public final void sendMessage(final BigoMessage message, final byte pushFlag) {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                if (message == null) {
                    Log2.error("imsdk-message", "ChatManager#sendMessage error. message is null.");
                    return;
                }

                if (message.sendSeq == 0) {
                    message.sendSeq = IpcHelper.nextSendSeq();
                }

                if (message.uid == 0) {
                    message.uid = cache.getCurrentUid();
                }

                // Status is forced to 1 on every send, whatever the caller set.
                message.status = 1;
                message.content = PackedIdValidator.stripNulls(message.content);
                if (message.id <= 0) {
                    ThreadChecks.ensureMainProcess();
                    message.id = DatabaseUtils.createMessage(getInstance(), cache.getCurrentUid(), message);
                }

                if (message.id > 0) {
                    cache.addSavedMessage(message, true);

                    ThreadChecks.checkImThread();
                    boolean uploaded = false;
                    // Only upload types can be queued; if enqueueUpload returns false the message
                    // is sent directly instead.
                    if (MessageUploader.isUploadType(message.msgType)) {
                        // Queued for the file upload; the message is sent once the upload is done.
                        uploaded = uploader.enqueueUpload(message, pushFlag);
                    }
                    if (uploaded) {
                        Log2.info("imsdk-message", "ChatManager#sendMessage do upload. message.senseq is " + message.sendSeq);
                    } else {
                        internalSendMessage(message, pushFlag);
                    }
                } else {
                    Log2.error("imsdk-message", "ChatManager#sendMessage error. message.id is " + message.id);
                }
            }
        });
    }


    /**
     * Asks the service manager to send the message; a missing service, a false result or an
     * exception all mark it failed.
     */
    final void internalSendMessage(final BigoMessage message, final byte pushFlag) {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                try {
                    if (MessageContextInit.getServiceMessageManager() != null) {
                        result = MessageContextInit.getServiceMessageManager().sendMsg(message, pushFlag);
                    }
                } catch (Exception e) {
                    Log2.error("imsdk-message", "ChatManager#internalSendMessage error.", e);
                }

                // On failure the database status becomes 4, and only if that write works is the
                // cache updated through updateMessageStatus.
                if (!result) {
                    List<Long> memessages = new ArrayList<>();
                    memessages.add(message.id);

                    ThreadChecks.ensureMainProcess();
                    boolean updated = DatabaseUtils.updateMessageStatus(getInstance(), MessageTableNames.getCurrentUid(), memessages, (byte) 4);
                    if (updated) {
                        SimpleMessage sm = new SimpleMessage();
                        sm.chatId = message.chatId;
                        sm.msgId = message.id;
                        sm.time = message.time;
                        sm.status = 4;

                        List<SimpleMessage> statusUpdates = new ArrayList<>();
                        statusUpdates.add(sm);

                        // The time passed is the message's own, so updateMessageStatus sees only a
                        // status change and does not re-sort.
                        updateMessageStatus(statusUpdates);
                    }
                }
            }
        });
    }

    /**
     * Sends a read receipt for a received message: sets read status 4, stores it, then calls the
     * service; the result is only logged.
     */
    public final void readMessage(final BigoMessage message) {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                if (message == null) {
                    Log2.error("imsdk-message", "ChatManager#readMessage error. message is null.");
                    return;
                }

                // Negative ids stop here; id 0 goes on to the database update.
                if (message.id < 0) {
                    Log2.error("imsdk-message", "ChatManager#readMessage error. message.id is 0.");
                    return;
                }

                if (message.uid == MessageTableNames.getCurrentUid()) {
                    // 自己发送的消息除外
                    Log2.error("imsdk-message", "ChatManager#readMessage error. my self message.");
                    return;
                }

                // A message with read status 2 is not sent again.
                if (message.readStatus == 2) {
                    Log2.error("imsdk-message", "ChatManager#readMessage error. send read already.");
                    return;
                }

                // The read status is set on the object before the database write and stays set
                // even if that write fails.
                message.readStatus = 4;
                // The receipt sequence is assigned once, so a later call for the same message
                // reuses it.
                if (message.sendReadSeq == 0) {
                    ThreadChecks.ensureMainProcess();
                    message.sendReadSeq = IpcHelper.nextSendSeq();
                }

                ContentValues values = new ContentValues();
                values.put("read_status", message.readStatus);
                values.put("send_read_seq", message.sendReadSeq);

                ThreadChecks.ensureMainProcess();
                // The service is called only after the database update works; either failing makes
                // the logged result false.
                boolean success = DatabaseUtils.updateMessage(getInstance(), MessageTableNames.getCurrentUid(), message.id, values);
                if (success) {
                    if (MessageContextInit.getServiceMessageManager() != null) {
                        try {
                            success = MessageContextInit.getServiceMessageManager().readMsg(message);
                        } catch (Exception e) {
                            success = false;
                            Log2.error("imsdk-message", "ChatManager#readMessage error.", e);
                        }
                    } else {
                        success = false;
                    }
                }
                Log2.info("imsdk-message", "ChatManager#readMessage result=" + success);
            }
        });
    }

    /**
     * Clears unread counts in the database and then in the cache, either for all chats or for the
     * given ids in batches.
     */
    public final void updateChatReadState(final boolean all, final List<Long> chatIds) {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // The cache is cleared only when the database call reports success.
                if (all) {
                    ThreadChecks.ensureMainProcess();
                    boolean success = DatabaseUtils.clearAllUnread(getInstance(), cache.getCurrentUid());
                    if (success) {
                        cache.clearChatUnread(all, chatIds);
                    }
                } else {
                    // Ids are sent in batches of at most 100: 250 ids give calls of 100, 100 and
                    // 50. An empty list makes no call.
                    List<Long> _chatIds = new ArrayList<>();
                    for (int i = 0, n = chatIds.size(); i < n; ++i) {
                        _chatIds.add(chatIds.get(i));

                        // A batch is flushed when it reaches 100 or at the last id; each batch's
                        // cache update depends only on its own database result.
                        if (i == n - 1 || _chatIds.size() == 100) {
                            ThreadChecks.ensureMainProcess();
                            boolean success = DatabaseUtils.clearUnread(getInstance(), cache.getCurrentUid(), _chatIds);
                            if (success) {
                                cache.clearChatUnread(all, _chatIds);
                            }

                            _chatIds.clear();
                        }
                    }
                }

            }
        });
    }

    /**
     * Writes the status to the database and, on success, to the cached message.
     */
    public final void updateMessageStatusById(final long chatId, final long msgId, final byte status) {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("status", status);

                ThreadChecks.ensureMainProcess();
                // The chatId is not used by the database call; it only locates the cached message.
                boolean success = DatabaseUtils.updateMessage(getInstance(), cache.getCurrentUid(), msgId, values);
                if (success) {
                    cache.updateMessageStatus(chatId, msgId, status);
                }
            }
        });
    }

    /**
     * Writes the status and the current IpcHelper send time through updateMessageReadStatus, then
     * passes the same values to the cache's read-status update.
     */
    public final void updateMessageStatusLocal(final long chatId, final long msgId, final int status) {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // One time value is used for both the database and the cache so they stay equal.
                long time = IpcHelper.getMessageSendTime();
                ThreadChecks.ensureMainProcess();
                boolean success = DatabaseUtils.updateMessageReadStatus(getInstance(), cache.getCurrentUid(), msgId, status, time);
                if (success) {
                    SimpleMessage message = new SimpleMessage();
                    message.chatId = chatId;
                    message.msgId = msgId;
                    message.status = (byte) status;
                    message.time = time;

                    List<SimpleMessage> messages = new ArrayList<>();
                    messages.add(message);

                    cache.updateReadStatus(messages);
                }
            }
        });
    }

    /**
     * Writes every column of the message to the database and, on success, copies it onto the
     * cached copy and notifies.
     */
    public final void updateMessage(final BigoMessage message) {
        // Null messages and messages without a positive id are dropped on the caller's thread
        // before anything is posted.
        if (message == null) {
            return;
        }

        if (message.id <= 0) {
            return;
        }

        // Content is stripped on the caller's thread, before the task runs.
        message.content = PackedIdValidator.stripNulls(message.content);
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // All columns come from the given object, so any field not set on it is written as
                // it stands there.
                ContentValues values = message.genAllContentValues();
                ThreadChecks.ensureMainProcess();
                boolean success = DatabaseUtils.updateMessage(getInstance(), cache.getCurrentUid(), message.id, values);
                if (success) {
                    ThreadChecks.checkImThread();
                    if (message == null) {
                        Log2.error("imsdk-message", "ChatCache#updateMessage message is null.");
                    } else if (message.chatId == 0L) {
                        Log2.error("imsdk-message", "ChatCache#updateMessage chatId is 0.");
                    } else if (message.id <= 0L) {
                        Log2.error("imsdk-message", "ChatCache#updateMessage msgId is " + message.id);
                    } else {
                        LinkedList<BigoMessage> chatMessages = cache.chatMessages.get(message.chatId);
                        if (chatMessages != null && !chatMessages.isEmpty()) {
                            BigoMessage cached = null;
                            for (BigoMessage item : chatMessages) {
                                if (item.id == message.id) {
                                    cached = item;
                                    break;
                                }
                            }
                            // A message not in the cache ends the task with no notification,
                            // though the database row is already updated.
                            if (cached == null) {
                                return;
                            }

                            LongSparseArray<Long> oldTimes = new LongSparseArray<>();
                            // The old time is recorded before copyFrom overwrites it, since
                            // resortMessages needs it to find the message's previous place.
                            boolean timeChanged = cached.time != message.time;
                            if (timeChanged) {
                                oldTimes.put(cached.id, cached.time);
                            }
                            cached.copyFrom(message);
                            List<BigoMessage> changedMessages = new ArrayList<>();
                            changedMessages.add(cached);
                            // Re-sorting happens only when the time changed, and before the
                            // listener call.
                            if (timeChanged) {
                                LongSparseArray<LinkedList<BigoMessage>> resortChats = new LongSparseArray<>();
                                resortChats.put(message.chatId, chatMessages);
                                cache.resortMessages(resortChats, oldTimes);
                            }
                            MessageListenerDispatcher.getInstance().onMessageChanged(changedMessages);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets one extra-data value in the database, then on the cached message, and notifies when the
     * cached value changed.
     */
    public final void updateMessageExtraData(final long chatId, final long msgId, final String key, final String value) {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                String temp = value;
                temp = PackedIdValidator.stripNulls(temp);

                // The database call runs before chatId, msgId and key are checked; those checks
                // gate only the cache and the listener.
                ThreadChecks.ensureMainProcess();
                boolean success = DatabaseUtils.updateMessageExtraData(
                        getInstance(), cache.getCurrentUid(),
                        msgId, key, temp);
                if (success) {
                    ThreadChecks.checkImThread();
                    // Id 0, a non-positive message id or an empty key is logged and leaves the
                    // cache alone.
                    if (chatId == 0L) {
                        Log2.error("imsdk-message", "ChatCache#updateMessageExtraData chatId is 0.");
                    } else if (msgId <= 0L) {
                        Log2.error("imsdk-message", "ChatCache#updateMessageExtraData msgId is " + msgId);
                    } else if (TextUtils.isEmpty(key)) {
                        Log2.error("imsdk-message", "ChatCache#updateMessageExtraData extraKey is empty.");
                    } else {
                        new StringBuilder("ChatCache#updateMessageExtraData chatId=").append(chatId).append(", msgId=").append(msgId)
                                .append(", extraKey=").append(key).append(", extraValue=").append(temp);
                        LinkedList<BigoMessage> chatMessages = cache.chatMessages.get(chatId);
                        if (chatMessages != null && !chatMessages.isEmpty()) {
                            BigoMessage cached = null;
                            for (BigoMessage item : chatMessages) {
                                if (item.id == msgId) {
                                    cached = item;
                                    break;
                                }
                            }
                            // Notifies only when the message is cached and setData reports a
                            // change.
                            if (cached != null && cached.extraData.setData(key, temp)) {
                                MessageListenerDispatcher.getInstance().onMessageExtraDataChanged(chatId, msgId, key, temp);
                                Log2.info("imsdk-message", "ChatCache#updateMessageExtraData, return true.");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Writes the chat type to the database, then updates the cached chat and notifies only when
     * its type really changed.
     */
    public final void updateChatType(final long chatId, final int chatType) {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                ThreadChecks.ensureMainProcess();
                // All cache work depends on the database update reporting success.
                if (DatabaseUtils.updateChatType(getInstance(), cache.getCurrentUid(), chatId, chatType)) {
                    ThreadChecks.checkImThread();
                    if (chatId == 0L) {
                        Log2.error("imsdk-message", "ChatCache#updateChatType chatId is 0.");
                    } else {
                        new StringBuilder("ChatCache#updateChatType chatId=").append(chatId).append(", chatType=")
                                .append(chatType);
                        boolean changed = false;
                        Chat chat = cache.chatStore.get(chatId);
                        // The show level is read before the type changes so the store is reordered
                        // only when the new type moves the chat to another level.
                        if (chat != null && chat.chatType != chatType) {
                            int showLevel = chat.showLevel();
                            chat.chatType = (byte) chatType;
                            if (showLevel != chat.showLevel()) {
                                cache.chatStore.reorder(chatId, showLevel);
                            }
                            changed = true;
                        }
                        if (changed) {
                            MessageListenerDispatcher.getInstance().onChatTypeChanged(chatId, chatType);
                        }
                    }
                }
            }
        });
    }

    /**
     * Saves the draft with the current wall-clock time, then updates the cached chat and notifies.
     */
    public final void updateChatDraft(final long chatId, final String draft) {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // The time comes from System.currentTimeMillis rather than IpcHelper's send time.
                long time = System.currentTimeMillis();
                ThreadChecks.ensureMainProcess();
                boolean success = DatabaseUtils.updateChatDraft(getInstance(), cache.getCurrentUid(), chatId, draft, time);
                if (success) {
                    ThreadChecks.checkImThread();
                    Chat chat = cache.chatStore.get(chatId);
                    if (chat != null) {
                        // A changed draft time reorders the chat with -1 as the old show level;
                        // the listener is called for every cached chat, changed or not.
                        boolean timeChanged = chat.draftTime != time;
                        chat.draftContent = draft;
                        chat.draftTime = time;
                        if (timeChanged) {
                            cache.chatStore.reorder(chatId, -1);
                        }
                        MessageListenerDispatcher.getInstance().onChatDraftChanged(chatId, draft);
                    }
                }
            }
        });
    }

    /**
     * Sets one chat extra-data value in the database, then on the cached chat, reordering and
     * notifying only when the value changed.
     */
    public final void updateChatExtraData(final long chatId, final String key, final String value) {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                String temp = value;
                temp = PackedIdValidator.stripNulls(temp);

                ThreadChecks.ensureMainProcess();
                boolean success = DatabaseUtils.updateChatExtraData(getInstance(), cache.getCurrentUid(), chatId, key, temp);
                if (success) {
                    ThreadChecks.checkImThread();
                    if (chatId == 0L) {
                        Log2.error("imsdk-message", "ChatCache#updateChatExtraData chatId is 0.");
                    } else if (TextUtils.isEmpty(key)) {
                        Log2.error("imsdk-message", "ChatCache#updateChatExtraData extraKey is empty.");
                    } else {
                        new StringBuilder("ChatCache#updateChatExtraData chatId=").append(chatId).append(", extraKey=")
                                .append(key).append(", extraValue=").append(temp);
                        Chat chat = cache.chatStore.get(chatId);
                        if (chat != null) {
                            // The show level is read before the update because a new extra value
                            // may move the chat to another level.
                            int showLevel = chat.showLevel();
                            ExtraData extraData = chat.extraData;
                            boolean changed = extraData.updateValue(key, temp);
                            // Nothing is dispatched when updateValue reports the value was already
                            // the same.
                            if (changed) {
                                if (showLevel != chat.showLevel()) {
                                    cache.chatStore.reorder(chatId, showLevel);
                                }
                                MessageListenerDispatcher.getInstance().onChatExtraDataChanged(chatId, key, temp);
                                Log2.info("imsdk-message", "ChatCache#updateChatExtraData, return true.");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Deletes all messages or the given ones: pending sends and uploads are revoked first, then
     * rows and cached messages are removed.
     */
    public final void deleteMessages(final boolean all, final List<BigoMessage> messages) {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // The all path ignores the list and clears the whole cache only after the database
                // delete works.
                if (all) {
                    Log2.info("imsdk-message", "ChatManager#deleteMessages deleteAll");

                    // Revoking is a separate runOnImThread task, handed over before the database
                    // delete is started.
                    revokeAllMessages();

                    ThreadChecks.ensureMainProcess();
                    boolean success = DatabaseUtils.deleteAllMessages(getInstance(), cache.getCurrentUid());
                    if (success) {
                        cache.clearAll();
                    }
                } else {
                    if (messages == null || messages.isEmpty()) {
                        Log2.error("imsdk-message", "ChatManager#deleteMessages messages is empty.");
                        return;
                    }

                    // Every message in the list is revoked at once, while the deletes below go in
                    // batches.
                    revokeMessages(messages);

                    // Batches of at most 100, as in updateChatReadState: 230 messages give deletes
                    // of 100, 100 and 30, each followed by its own cache delete on success.
                    List<BigoMessage> _messages = new ArrayList<>();
                    for (int i = 0, n = messages.size(); i < n; ++i) {
                        _messages.add(messages.get(i));

                        if (i == n - 1 || _messages.size() == 100) {
                            ThreadChecks.ensureMainProcess();
                            boolean success = DatabaseUtils.deleteMessages(getInstance(), cache.getCurrentUid(), _messages);
                            if (success) {
                                cache.deleteMessages(_messages);
                            }

                            _messages.clear();
                        }
                    }
                }
            }
        });
    }

    /**
     * Removes the messages of whole chats; the all path does the same as deleteMessages with all
     * set, and the list path revokes and deletes in batches of 100 chat ids.
     */
    public final void clearMessagesByChatIds(final boolean all, final List<Long> chatIds) {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // With all set the chat list is not read, so it may be null.
                if (all) {
                    Log2.info("imsdk-message", "ChatManager#clearMessageByChatIds clearAll");

                    revokeAllMessages();

                    ThreadChecks.ensureMainProcess();
                    boolean success = DatabaseUtils.deleteAllMessages(getInstance(), cache.getCurrentUid());
                    if (success) {
                        cache.clearAll();
                    }
                } else {
                    if (chatIds == null || chatIds.isEmpty()) {
                        Log2.error("imsdk-message", "ChatManager#clearMessageByChatIds chatIds is empty.");
                        return;
                    }

                    // Pending sends and uploads for these chats are revoked before their rows are
                    // deleted.
                    revokeChatMessages(chatIds);

                    List<Long> _chatIds = new ArrayList<>();
                    for (int i = 0, n = chatIds.size(); i < n; ++i) {
                        _chatIds.add(chatIds.get(i));

                        if (i == n - 1 || _chatIds.size() == 100) {
                            ThreadChecks.ensureMainProcess();
                            boolean success = DatabaseUtils.deleteChatMessages(getInstance(), cache.getCurrentUid(), _chatIds);
                            if (success) {
                                cache.clearChatMessages(_chatIds);
                            }

                            _chatIds.clear();
                        }
                    }
                }
            }
        });
    }

    /**
     * Deletes chats with their messages. Unlike the methods above, the database result is not
     * checked, so the cache is cleared in every case.
     */
    public final void deleteChats(final boolean all, final List<Long> chatIds) {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                if (all) {
                    Log2.info("imsdk-message", "ChatManager#deleteChats deleteAll");

                    revokeAllMessages();

                    ThreadChecks.ensureMainProcess();
                    // Every chat row for the current uid is deleted, and then the cache
                    // collections are replaced with empty ones instead of being cleared one by
                    // one.
                    DatabaseUtils.deleteAllChats(getInstance(), cache.getCurrentUid());

                    ThreadChecks.checkImThread();
                    // The fresh store, special-message map and message map leave the cache with no
                    // chats; the listener gets the all flag and an empty list.
                    cache.chatStore = new ChatStore();
                    cache.lastSpecialMessages = new LongSparseArray<>();
                    cache.chatMessages = new LongSparseArray<>();
                    MessageListenerDispatcher.getInstance().onDeleteChats(true, new ArrayList<>());
                } else {
                    if (chatIds == null || chatIds.isEmpty()) {
                        Log2.error("imsdk-message", "ChatManager#deleteChats chatIds is empty.");
                        return;
                    }

                    revokeChatMessages(chatIds);

                    // The list path passes all ids to DatabaseUtils in one call, with no batching.
                    ThreadChecks.ensureMainProcess();
                    DatabaseUtils.deleteChats(getInstance(), cache.getCurrentUid(), chatIds);

                    // The cache removes the chats whatever the database call returned.
                    cache.deleteChats(chatIds);
                }
            }
        });
    }

    /**
     * Delivers the first page from cache when enough messages are cached, otherwise loads the
     * shortfall from the database.
     */
    public final void loadFirstPageMessages(final long chatId) {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // Uses the default creator, so the list holds plain BigoMessage objects.
                List cacheList = cache.getChatMessages(chatId, BigoMessage.DEFAULT_CREATOR);
                int count = cacheList != null ? cacheList.size() : 0;

                Log2.info("imsdk-message", "ChatManager#loadFirstPageMessage chatId=" + chatId + ", count=" + count);

                // A full page in cache is sent straight to the listener without any database
                // query.
                if (count >= getPageSize()) {
                    MessageListenerDispatcher.getInstance().onFirstPageHistoryMessagesLoaded(chatId, cacheList);
                } else {
                    // Only the missing part is loaded: page size 20 with 7 cached gives a limit of
                    // 13, loaded with preLoad set.
                    byte deltaSize = (byte) (getPageSize() - count);
                    loadMessages(chatId, deltaSize, true);
                }
            }
        });
    }

    /**
     * Loads up to limit messages older than the chat's first cached message, fixes their stored
     * states, and hands them to the cache.
     */
    public void loadMessages(final long chatId, final byte limit, final boolean preLoad) {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // The chat is marked visible only for the duration of the load, and only if it is
                // the open chat.
                setChatVisible(chatId, true);

                // With no cached chat or first message the anchor stays at time 0 and id 0, which
                // is what the history query receives.
                long time = 0L;
                long msgId = 0;
                Chat _chat = cache.getChatItem(chatId);
                if (_chat != null) {
                    BigoMessage firstMsg = _chat.getFirstMessage();
                    if (firstMsg != null) {
                        time = firstMsg.time;
                        msgId = firstMsg.id;
                    }
                }

                Log2.info("imsdk-message", "ChatManager#loadMessages chatId=" + chatId + ", limit=" + limit + ", time=" + time);
                long startTime1 = SystemClock.elapsedRealtime();

                ThreadChecks.ensureMainProcess();
                // The query is anchored on the first cached message's time and id so that the page
                // continues from there.
                List<BigoMessage> messages = DatabaseUtils.queryHistoryMessages(getInstance(), MessageTableNames.getCurrentUid(), chatId, time, msgId, limit);

                // Messages needing a database write are gathered here: status 12 entries and
                // whatever queryMsgReadStatus returns.
                HashSet<BigoMessage> messageUpdates = new HashSet<>();
                List<BigoMessage> statusUpdates = new ArrayList<>();
                if (!CollectionUtils.isCollectionEmpty(messages)) {
                    for (BigoMessage message : messages) {
                        // Status 12 becomes 11 on the loaded objects before they reach the cache.
                        if (message.status == 12) {
                            message.status = 11;
                            messageUpdates.add(message);
                        }
                    }

                    ThreadChecks.ensureMainProcess();
                    // The read-status query runs only when the history query returned messages;
                    // otherwise statusUpdates stays an empty list.
                    statusUpdates = DatabaseUtils.queryMsgReadStatus(getInstance(), cache.getCurrentUid(), messages);
                }

                if (!CollectionUtils.isCollectionEmpty(statusUpdates)) {
                    messageUpdates.addAll(statusUpdates);
                }

                if (!CollectionUtils.isCollectionEmpty(messageUpdates)) {
                    ThreadChecks.ensureMainProcess();
                    DatabaseUtils.updateMessages(getInstance(), cache.getCurrentUid(), messageUpdates);
                }

                long endTime1 = SystemClock.elapsedRealtime();
                Log2.info("imsdk-message", "ChatManager#loadMessages use time=" + (endTime1 - startTime1));

                // Visible is cleared before the cache gets the messages, so the cache sees the
                // chat as not visible.
                setChatVisible(chatId, false);

                // The cache receives the loaded list with the preLoad flag: true from
                // loadFirstPageMessages, false from loadPrePageMessages.
                cache.onMessagesLoaded(chatId, messages, preLoad);
            }
        });
    }

    /**
     * Loads an older page with preLoad false.
     */
    public final void loadPrePageMessages(long chatId, byte limit) {
        Log2.info("imsdk-message", "ChatManager#loadPrePageMessages chatId=" + chatId + ", limit=" + limit);
        loadMessages(chatId, limit, false);
    }

    /**
     * False for any chat that is not the open one; for the open chat it returns the enabled flag.
     */
    public final boolean isCurrentChatVisible(final long chatId) {
        return chatState.getChat().chatId == chatId ? chatState.enabled : false;
    }

    /**
     * Counts messages newer than time, on the caller's thread, from the cache when it covers that
     * range and from the database otherwise.
     */
    public final int getCountOfMessageAfterTime(final long chatId, final long time) {
        Log2.info("imsdk-message", "ChatManager#getCountOfMessageAfterTime chatId=" + chatId + ", time=" + time);

        int count;
        Chat chat = cache.getChatItem(chatId);
        BigoMessage firstMessage = null;

        if (chat != null) {
            firstMessage = chat.getFirstMessage();
        }

        // If the first cached message is at or before time, every newer message is in the cache.
        // For example first at 100, time 150: cached messages at 120, 160 and 200 give 2.
        if (firstMessage != null && firstMessage.time <= time) {
            Log2.info("imsdk-message", "ChatManager#getCountOfMessageAfterTime from cache.");
            count = 0;
            List<BigoMessage> messagesList = cache.getChatMessages(chatId, BigoMessage.DEFAULT_CREATOR);
            for (BigoMessage message : messagesList) {
                if (message.time > time) {
                    ++count;
                }
            }
        } else {
            // When the cache starts after time, or the chat has no first message, the count comes
            // from the database.
            Log2.info("imsdk-message", "ChatManager#getCountOfMessageAfterTime from database.");
            ThreadChecks.ensureMainProcess();
            count = DatabaseUtils.queryCountOfMessageAfterTime(getInstance(), cache.getCurrentUid(), chatId, time);
        }

        return count;
    }

    public final Chat getChat(final long chatId) {
        return cache.getChatItem(chatId);
    }

    public final List<Chat> getChatsByShowLevel(final int showLevel) {
        return cache.getChatItems(showLevel);
    }

    /**
     * Only show levels -1 through 9 are passed to the cache; any other value is logged and gives
     * 0.
     */
    public final int getUnreadCount(final int showLevel) {
        int count;
        if (showLevel >= -1 && showLevel <= 9) {
            count = cache.getChatItemCount(showLevel);
        } else {
            Log2.error("imsdk-message", "ChatManager#getUnread, showLevel=" + showLevel + ".");
            count = 0;
        }
        return count;
    }

    /**
     * The creator decides the message type of the returned list, which is built by the cache.
     */
    public final <T extends BigoMessage> List<T> getMessages(final long chatId, final BigoMessage.MessageCreator<T> creator) {
        return cache.getChatMessages(chatId, creator);
    }

    /**
     * Cancels on the caller's thread; a null message is logged and ignored.
     */
    public final void cancelMessageUpload(BigoMessage message) {
        if (message == null) {
            Log2.error("imsdk-message", "ChatManager#cancelMessageUpload error, message is null");
            return;
        }

        uploader.cancelUpload(message);
    }
}
