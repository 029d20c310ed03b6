/*
 * Static facade over the messaging SDK. Calls typically first run
 * ThreadChecks.ensureMainProcess(), then check that the ChatManager singleton exists, then hand
 * the request to ChatManager, DatabaseTransferUtils, IpcHelper or the service message manager from
 * MessageContextInit. Whether the SDK counts as initialized depends only on
 * ChatManager.getInstance() being non-null, and init() does not itself touch ChatManager. Boolean
 * results usually mean a failed precondition (false, mostly logged) or that the request was passed
 * on (true), not that the work finished. Single-item public calls such as deleteChat or
 * clearChatUnread wrap their argument in a one-element list and go through private list-based
 * helpers.
 */
package sg.bigo.sdk.message;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.log.Log2;
import sg.bigo.sdk.message.cache.ChatManager;
import sg.bigo.sdk.message.database.MessageSQLiteOpenHelper;
import sg.bigo.sdk.message.cache.MessageUploader;
import sg.bigo.sdk.message.context.MessageConfig;
import sg.bigo.sdk.message.context.MessageContextInit;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.Chat;
import sg.bigo.sdk.message.dbutil.DatabaseTransferUtils;
import sg.bigo.sdk.message.dbutil.DatabaseUtils;
import sg.bigo.sdk.message.dbutil.ThreadChecks;
import sg.bigo.sdk.message.ipc.IpcHelper;
import sg.bigo.sdk.message.service.IServiceMessageManager;

/**
 * Holds only static members; the constructor has no access modifier, so code outside
 * sg.bigo.sdk.message cannot create instances.
 */
public class BigoMessageSdk {
    /**
     * Log tag for the database-facing calls (transferMessages, transferChats,
     * isSupportStrangerMsg); TAG_MESSAGE is used by the rest.
     */
    public static final String TAG_DB = "imsdk-db";
    public static final String TAG_MESSAGE = "imsdk-message";
    public static final String LOG_TAG = "BigoMessageSDK";

    BigoMessageSdk() {
    }

    /**
     * Returns the ChatManager singleton as the Context, so the result is null whenever
     * isSdkInitialized() is false.
     */
    public static Context getContext() {
        ThreadChecks.ensureMainProcess();
        return ChatManager.getInstance();
    }

    private static String getDatabaseName() {
        ThreadChecks.ensureMainProcess();
        // Empty string before initialization; otherwise MessageSQLiteOpenHelper builds the name
        // from ChatManager's current uid.
        return !isSdkInitialized() ? "" : MessageSQLiteOpenHelper.getDatabaseName(ChatManager.getInstance().getCurrentUid());
    }

    public static boolean hasMessageContext() {
        // Skips the main-process check and only reports whether MessageContextInit already holds a
        // context.
        boolean hasSet = MessageContextInit.hasContext();
        StringBuilder sb = new StringBuilder("BigoMessageSDK#hasSetBigoMessageContext, set=");
        sb.append(hasSet);
        return hasSet;
    }

    /**
     * Only passes the manager to MessageConfig.updateContext with false as its second argument, so
     * whether isSdkInitialized() becomes true afterwards depends on that call, not on this method.
     */
    public static void init(MessageManagerBase context) {
        ThreadChecks.ensureMainProcess();
        Log2.info(TAG_MESSAGE, "BigoMessageSDK#init.");
        MessageConfig.updateContext(context, false);
    }

    /**
     * Asks ChatManager to rebuild its cache; true means the request was made, and isPrepared()
     * reports whether ChatManager is ready.
     */
    public static boolean rePrepare() {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#rePrepare error, sdk not initialized.");
            return false;
        }
        ChatManager.getInstance().rePrepareCache();
        return true;
    }

    /**
     * Returns false both when uninitialized and when ChatManager is not ready, so only the log
     * tells the two cases apart.
     */
    public static boolean isPrepared() {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#isPrepared error, sdk not initialized.");
            return false;
        }
        return ChatManager.getInstance().isReady();
    }

    @Deprecated
    public static boolean isAvailable() {
        return true;
    }

    /**
     * Every guarded call in this class depends on this null check of the ChatManager singleton.
     */
    public static boolean isSdkInitialized() {
        return ChatManager.getInstance() != null;
    }

    /**
     * Builds a new one-element mutable list on each call, so a caller changing it does not affect
     * later calls.
     */
    private static List<String> getMessageTableNames() {
        List<String> tableNames = new ArrayList<>();
        tableNames.add("message_u");
        return tableNames;
    }

    /**
     * Triggers an immediate check through the service message manager; false comes back when
     * uninitialized, when no service manager is set, or when checkNow throws.
     */
    public static boolean checkNewMessage() {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#checkNewMessage error, sdk not initialized.");
            return false;
        } else if (MessageContextInit.getServiceMessageManager() == null) {
            return false;
        } else {
            try {
                MessageContextInit.getServiceMessageManager().checkNow();
                return true;
            } catch (Exception e) {
                Log2.error(TAG_MESSAGE, "BigoMessageSDK#checkNewMessage error.", e);
                return false;
            }
        }
    }

    /**
     * messages must not be null, since isEmpty() is called on it; an empty list is logged and
     * rejected.
     */
    public static boolean transferMessages(List<? extends BigoMessage> messages) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_DB, "BigoMessageSDK#transferMessages error, sdk not initialized.");
            return false;
        } else if (messages.isEmpty()) {
            Log2.error(TAG_DB, "BigoMessageSDK#transferMessages error, messages is empty.");
            return false;
        } else {
            // Returns DatabaseTransferUtils' own result, so false here can also come from the
            // transfer itself.
            return DatabaseTransferUtils.transferMessages(ChatManager.getInstance(), messages);
        }
    }

    /**
     * Same checks as transferMessages, applied to chats and DatabaseTransferUtils.transferChats.
     */
    public static boolean transferChats(List<? extends Chat> chatItems) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_DB, "BigoMessageSDK#transferChats error, sdk not initialized.");
            return false;
        } else if (chatItems.isEmpty()) {
            Log2.error(TAG_DB, "BigoMessageSDK#transferMessages error, chatItems is empty.");
            return false;
        } else {
            return DatabaseTransferUtils.transferChats(ChatManager.getInstance(), chatItems);
        }
    }

    /**
     * Fills a new BigoMessage with the caller's chat id, chat type, type and content, the current
     * uid, a sequence from nextSendSeq(), the IpcHelper send time and status 1. It has no
     * isSdkInitialized() guard, so it needs only a registered MessageCreator; before
     * initialization the uid comes from IpcHelper.
     */
    public static BigoMessage createMessage(long chatId, byte chatType, byte type, String content) {
        ThreadChecks.ensureMainProcess();
        BigoMessage message = new BigoMessage(type);
        message.chatId = chatId;
        message.chatType = chatType;
        message.content = content;
        message.uid = getCurrentUid();
        message.sendSeq = nextSendSeq();
        message.time = getCurrentTime();
        message.status = 1;
        // The creator returns the final object, which need not be the one just filled, so callers
        // must keep the returned value.
        return MessageContextInit.getMessageCreator().create(message);
    }

    /**
     * Reads ChatManager's uid once initialized and IpcHelper.getUid() before that, so a uid is
     * available in both states.
     */
    public static int getCurrentUid() {
        ThreadChecks.ensureMainProcess();
        return isSdkInitialized() ? ChatManager.getInstance().getCurrentUid() : IpcHelper.getUid();
    }

    public static long nextSendSeq() {
        ThreadChecks.ensureMainProcess();
        return IpcHelper.nextSendSeq();
    }

    /**
     * The timestamp comes from IpcHelper.getMessageSendTime(), not from a local clock call in this
     * class.
     */
    public static long getCurrentTime() {
        ThreadChecks.ensureMainProcess();
        return IpcHelper.getMessageSendTime();
    }

    /**
     * Returns true before initialization; afterwards true only when IpcHelper.getLongValue(4,
     * "send_stranger_msg_flag") returns exactly 0, e.g. 0 gives true and 1 gives false.
     */
    private static boolean isSupportStrangerMsg() {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            return true;
        }
        boolean support = IpcHelper.getLongValue(4, "send_stranger_msg_flag") == 0;
        StringBuilder sb = new StringBuilder("IPCHelper#isSupportStrangerMsg support=");
        sb.append(support);
        Log2.info(TAG_DB, sb.toString());
        return support;
    }

    /**
     * Returns MessageContextInit's creator with no process or initialization check; getChatFactory
     * below works the same way.
     */
    public static BigoMessage.MessageCreator getMessageFactory() {
        return MessageContextInit.getMessageCreator();
    }

    public static Chat.Creator getChatFactory() {
        return MessageContextInit.getChatItemCreator();
    }

    /**
     * Registers with onMain set to false.
     */
    public static boolean addListener(MessageListener listener) {
        ThreadChecks.ensureMainProcess();
        return addListener(listener, false);
    }

    /**
     * A null listener or an uninitialized SDK returns false without reaching
     * MessageListenerDispatcher; otherwise onMain is forwarded to the dispatcher.
     */
    public static boolean addListener(MessageListener listener, boolean onMain) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#addListener error, sdk not initialized.");
            return false;
        } else if (listener == null) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#addListener error, listener is null.");
            return false;
        } else {
            MessageListenerDispatcher.getInstance().addListener(listener, onMain);
            return true;
        }
    }

    /**
     * Returns true once removeListener is called on the dispatcher, because this method never asks
     * whether the listener was registered.
     */
    public static boolean removeListener(MessageListener listener) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#removeListener error, sdk not initialized.");
            return false;
        } else if (listener == null) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#removeListener error, listener is null.");
            return false;
        } else {
            MessageListenerDispatcher.getInstance().removeListener(listener);
            return true;
        }
    }

    /**
     * Has no process check of its own; clearChatUnreadInternal runs it. Chat id 0 returns false
     * without a log, and the helper's boolean result is ignored.
     */
    public static boolean clearChatUnread(long chatId) {
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#clearChatUnread error, sdk not initialized.");
            return false;
        } else if (chatId == 0) {
            return false;
        } else {
            List<Long> chatIds = new ArrayList<>();
            chatIds.add(Long.valueOf(chatId));
            clearChatUnreadInternal(false, chatIds);
            return true;
        }
    }

    private static boolean clearChatUnreadInternal(boolean notify, List<Long> chatIds) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#clearChatUnread error, sdk not initialized.");
            return false;
        }
        // ChatManager.updateChatReadState receives the whole list in one call.
        ChatManager.getInstance().updateChatReadState(false, chatIds);
        return true;
    }

    /**
     * Returns true after forwarding; nothing here checks that a message with this chatId and
     * sendSeq exists.
     */
    private static boolean updateMessageStatus(long chatId, long sendSeq, byte sendStatus) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#updateMessageStatus error, sdk not initialized.");
            return false;
        }
        ChatManager.getInstance().updateMessageStatusById(chatId, sendSeq, sendStatus);
        return true;
    }

    /**
     * Takes an int status and uses ChatManager.updateMessageStatusLocal, unlike
     * updateMessageStatus with its byte status and updateMessageStatusById.
     */
    public static boolean updateMessageReadStatus(long chatId, long sendSeq, int status) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#updateMessageReadStatus error, sdk not initialized.");
            return false;
        }
        ChatManager.getInstance().updateMessageStatusLocal(chatId, sendSeq, status);
        return true;
    }

    /**
     * The message is passed to ChatManager exactly as given; this method does no null check.
     */
    public static boolean updateMessage(BigoMessage message) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#updateMessage error, sdk not initialized.");
            return false;
        }
        ChatManager.getInstance().updateMessage(message);
        return true;
    }

    private static boolean updateMessageExtraData(long chatId, long msgId, String key, String value) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#updateMessageExtraData error, sdk not initialized.");
            return false;
        }
        ChatManager.getInstance().updateMessageExtraData(chatId, msgId, key, value);
        return true;
    }

    private static boolean updateChatType(long chatId, int chatType) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#updateChatType error, sdk not initialized.");
            return false;
        }
        ChatManager.getInstance().updateChatType(chatId, chatType);
        return true;
    }

    private static boolean updateChatDraft(long chatId, String draft) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#updateChatDraft error, sdk not initialized.");
            return false;
        }
        ChatManager.getInstance().updateChatDraft(chatId, draft);
        return true;
    }

    /**
     * Has no chatId == 0 check, unlike deleteChat and clearMessageByChatId.
     */
    public static boolean updateChatExtraData(long chatId, String extraKey, String extraData) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#updateChatExtraData error, sdk not initialized.");
            return false;
        }
        ChatManager.getInstance().updateChatExtraData(chatId, extraKey, extraData);
        return true;
    }

    private static <T extends BigoMessage> boolean saveMessage(T message) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#saveMessage error, sdk not initialized.");
            return false;
        }
        ChatManager.getInstance().saveMessage(message);
        return true;
    }

    /**
     * sendMsgFlag is forwarded unchanged; true only means ChatManager.sendMessage was called.
     */
    public static <T extends BigoMessage> boolean sendMessage(T message, byte sendMsgFlag) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#sendMessage error, sdk not initialized.");
            return false;
        }
        ChatManager.getInstance().sendMessage(message, sendMsgFlag);
        return true;
    }

    private static boolean readMessage(BigoMessage message) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#readMessage error, sdk not initialized.");
            return false;
        }
        ChatManager.getInstance().readMessage(message);
        return true;
    }

    /**
     * A null message returns false without a log; otherwise it goes through deleteMessagesInternal
     * as a one-element list, whose result is ignored.
     */
    public static boolean deleteMessage(BigoMessage message) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#deleteMessage error, sdk not initialized.");
            return false;
        } else if (message == null) {
            return false;
        } else {
            List<BigoMessage> messages = new ArrayList<>();
            messages.add(message);
            deleteMessagesInternal(false, messages);
            return true;
        }
    }

    private static boolean deleteMessagesInternal(boolean delete, List<BigoMessage> messages) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#deleteMessages error, sdk not initialized.");
            return false;
        }
        ChatManager.getInstance().deleteMessages(false, messages);
        return true;
    }

    /**
     * Chat id 0 returns false without a log; the single id is wrapped in a list for
     * clearMessageByChatIds.
     */
    public static boolean clearMessageByChatId(long chatId) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#clearMessageByChatId error, sdk not initialized.");
            return false;
        } else if (chatId == 0) {
            return false;
        } else {
            List<Long> chatIds = new ArrayList<>();
            chatIds.add(Long.valueOf(chatId));
            clearMessageByChatIds(false, chatIds);
            return true;
        }
    }

    private static boolean clearMessageByChatIds(boolean delete, List<Long> chatIds) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#clearMessageByChatIds error, sdk not initialized.");
            return false;
        }
        ChatManager.getInstance().clearMessagesByChatIds(false, chatIds);
        return true;
    }

    /**
     * Chat id 0 returns false without a log; the single id is wrapped in a list for deleteChats,
     * whose result is ignored.
     */
    public static boolean deleteChat(long chatId) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#deleteChat error, sdk not initialized.");
            return false;
        } else if (chatId == 0) {
            return false;
        } else {
            List<Long> chatIds = new ArrayList<>();
            chatIds.add(Long.valueOf(chatId));
            deleteChats(false, chatIds);
            return true;
        }
    }

    private static boolean deleteChats(boolean delete, List<Long> chatIds) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#deleteChats error, sdk not initialized.");
            return false;
        }
        ChatManager.getInstance().deleteChats(false, chatIds);
        return true;
    }

    /**
     * Calls ChatManager.setConstantChat with this chatId, true and sendMsgFlag; leaveChat calls
     * the same method with false.
     */
    public static boolean enterChat(long chatId, byte sendMsgFlag) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#enterChat error, sdk not initialized.");
            return false;
        }
        ChatManager.getInstance().setConstantChat(chatId, true, sendMsgFlag);
        return true;
    }

    /**
     * Enters with sendMsgFlag 0.
     */
    public static boolean enterChatDefault(long chatId) {
        return enterChat(chatId, (byte) 0);
    }

    /**
     * With forced set, passes the given chatId with false; without it, passes chat id 0 instead.
     * Example: leaveChat(42, false) calls setConstantChat(0, false, 0), while leaveChat(42, true)
     * calls setConstantChat(42, false, 0).
     */
    public static boolean leaveChat(long chatId, boolean forced) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#leaveChat error, sdk not initialized.");
            return false;
        }
        if (forced) {
            ChatManager.getInstance().setConstantChat(chatId, false, (byte) 0);
        } else {
            ChatManager.getInstance().setConstantChat(0, false, (byte) 0);
        }
        return true;
    }

    private static boolean isChatVisible(long chatId) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#isChatVisible error, sdk not initialized.");
            return false;
        }
        return ChatManager.getInstance().isConstantChat(chatId);
    }

    /**
     * Returns Chat.EMPTY_CHAT rather than null when uninitialized, so that path needs no null
     * check.
     */
    public static Chat getCurrentChat() {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#getCurrentChat error, sdk not initialized.");
            return Chat.EMPTY_CHAT;
        }
        return ChatManager.getInstance().getConstantChatItem();
    }

    /**
     * The page size comes from MessageContextInit.getPageSize(); true only means the load was
     * requested.
     */
    public static boolean loadPrePageMessages(long chatId) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#loadPrePageMessages error, sdk not initialized.");
            return false;
        }
        ChatManager.getInstance().loadPrePageMessages(chatId, MessageContextInit.getPageSize());
        return true;
    }

    private static boolean isLoadingHistoryMessages(long chatId) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#isLoadingHistoryMessages error, sdk not initialized.");
            return false;
        }
        return ChatManager.getInstance().isCurrentChatVisible(chatId);
    }

    /**
     * Returns 0 when uninitialized, which looks the same as a real count of zero.
     */
    private static int getCountOfMessageAfterTime(long chatId, long time) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#getCountOfMessageAfterTime error, sdk not initialized.");
            return 0;
        }
        return ChatManager.getInstance().getCountOfMessageAfterTime(chatId, time);
    }

    public static int getUnreadCount() {
        return getUnreadCountInternal(-1);
    }

    /**
     * Returns 0 before initialization; otherwise the count comes from
     * ChatManager.getUnreadCount(-1).
     */
    private static int getUnreadCountInternal(int showLevel) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#getUnread error, sdk not initialized.");
            return 0;
        }
        return ChatManager.getInstance().getUnreadCount(-1);
    }

    /**
     * Uses show level -1, the same value getUnreadCount uses.
     */
    public static List<Chat> getAllChats() {
        return getAllChatItems(-1);
    }

    /**
     * Returns a new empty list before initialization, so the result is never null on that path;
     * otherwise ChatManager selects chats by showLevel.
     */
    public static List<Chat> getAllChatItems(int showLevel) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#getAllChatItems error, sdk not initialized.");
            return new ArrayList<>();
        }
        return ChatManager.getInstance().getChatsByShowLevel(showLevel);
    }

    /**
     * Returns null when uninitialized, unlike getCurrentChat's EMPTY_CHAT, so callers must check
     * for null.
     */
    public static Chat getChatItem(long chatId) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#getChatItem error, sdk not initialized.");
            return null;
        }
        return ChatManager.getInstance().getChat(chatId);
    }

    /**
     * Builds the list with BigoMessage.DEFAULT_CREATOR.
     */
    public static List<BigoMessage> getChatMessages(long chatId) {
        return getChatMessagesByCreator(chatId, BigoMessage.DEFAULT_CREATOR);
    }

    /**
     * The creator sets the element type T of the returned list; a new empty list comes back when
     * uninitialized.
     */
    public static <T extends BigoMessage> List<T> getChatMessagesByCreator(long chatId, BigoMessage.MessageCreator<T> creator) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#getChatMessages error, sdk not initialized.");
            return new ArrayList<>();
        }
        return ChatManager.getInstance().getMessages(chatId, creator);
    }

    /**
     * Sends straight through the service message manager instead of ChatManager, but only for
     * messages the preload handler reports as saved to the outer database. With
     * MessageHandler.DEFAULT_HANDLER as that handler, isSaveToOuterDB is false, so every message
     * is refused. The callback is wrapped in SendMessageListenerAdapter, and exceptions from the
     * service turn into false.
     */
    private static <T extends BigoMessage> boolean sendMessageDirectly(T message, SimpleCallback callback) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#sendMessageDirectly error, sdk not initialized.");
            return false;
        } else if (!MessageContextInit.getPreloadHandler().isSaveToOuterDB(message)) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#sendMessageDirectly error, message shouldn't send directly without save to IM DB.");
            return false;
        } else {
            IServiceMessageManager manager = MessageContextInit.getServiceMessageManager();
            if (manager != null) {
                try {
                    manager.sendMsgWithListener(message, (byte) 0, new SendMessageListenerAdapter(callback), true);
                    return true;
                } catch (Exception e) {
                    Log2.error(TAG_MESSAGE, "BigoMessageSDK#sendMessageDirectly error.", e);
                    return false;
                }
            } else {
                Log2.error(TAG_MESSAGE, "BigoMessageSDK#sendMessageDirectly error, service is null.");
                return false;
            }
        }
    }

    /**
     * Returns void, so an uninitialized SDK or a null message is only logged and never reaches
     * ChatManager.cancelMessageUpload.
     */
    private static void cancelMessageUpload(BigoMessage message) {
        ThreadChecks.ensureMainProcess();
        if (!isSdkInitialized()) {
            Log2.error(TAG_MESSAGE, "BigoMessageSDK#cancelMessageUpload error, sdk not initialized.");
            return;
        }
        ChatManager manager = ChatManager.getInstance();
        if (message == null) {
            Log2.error(TAG_MESSAGE, "ChatManager#cancelMessageUpload error, message is null");
            return;
        }
        manager.cancelMessageUpload(message);
    }
}
