/*
 * Moves legacy chat history into the Bigo message SDK on a background task, gated by a
 * shared-preference flag. runOnce builds a single instance, and its constructor starts
 * LoadDataTask. The task waits for the user's own uid and asks loadInterestRooms which
 * conversation ids map to users. It then converts each matched conversation's messages and chat
 * row to SDK types, transfers them, rebuilds the SDK cache and broadcasts a finished action. The
 * lookup fills mapConversationToHello, which the uid and chat id helpers read later, and every
 * converted message draws sequence numbers from one shared counter.
 */
package com.yy.huanju.chat.message.imupgrade;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import com.drarario.daily.RoomActions;
import com.drarario.daily.UserModel;
import com.drarario.daily.UserModels;
import com.yy.huanju.chat.message.imupgrade.DBManager.Direct;
import com.yy.huanju.chat.message.imupgrade.DBManager.EMConversation;
import com.yy.huanju.chat.message.imupgrade.DBManager.EMImgMessage;
import com.yy.huanju.chat.message.imupgrade.DBManager.EMMessage;
import com.yy.huanju.chat.message.imupgrade.DBManager.EMTextMessage;
import com.yy.huanju.chat.message.imupgrade.DBManager.EMVoiceMessage;
import com.yy.huanju.chat.message.imupgrade.DBManager.Status;
import com.yy.huanju.content.util.ChatUtils;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.log.Log2;
import sg.bigo.sdk.message.BigoMessageSdk;
import sg.bigo.sdk.message.cache.ChatManager;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.BigoPictureMessage;
import sg.bigo.sdk.message.datatype.BigoVoiceMessage;
import sg.bigo.sdk.message.datatype.Chat;
import sg.bigo.sdk.message.dbutil.DatabaseTransferUtils;
import sg.bigo.sdk.message.dbutil.ThreadChecks;

public class IMUpgrade {

    /**
     * Set once by runOnce. Later calls see it non-null, so they neither start a new task nor
     * replace the callback.
     */
    private static IMUpgrade instance = null;
    private final static String TAG = "bigo_im";

    public interface UpgradeFinishedCallback {
        public abstract void finished();
    }

    private Context context;
    private ContentResolver resolver;
    private UpgradeFinishedCallback callback;

    /**
     * Field initializers, uniqueSeq among them, run before this body, so the counter is ready when
     * the task starts.
     */
    private IMUpgrade(Context context, UpgradeFinishedCallback callback) {
        this.context = context;
        this.resolver = context.getContentResolver();
        this.callback = callback;
        LoadDataTask task = new LoadDataTask();
        task.execute(this);
    }

    private IMUpgrade() {
    }

    /**
     * Synchronized on the class, so two concurrent first calls create only one instance and start
     * only one task.
     */
    public synchronized static void runOnce(Context context, UpgradeFinishedCallback callback) {
        if (instance == null) {
            instance = new IMUpgrade(context, callback);
        }
    }

    /**
     * Maps a conversation id to the peer's uid. It is filled only for conversations that the
     * lookup matched, and getHelloUIDFromConversationID reads it.
     */
    private Map<String, Long> mapConversationToHello = new HashMap<String, Long>();
    /**
     * Null means no answer has arrived yet. The field is volatile so that a value set by the
     * lookup callback is seen by the polling loop in getOldChatHistory.
     */
    private volatile UserModels mUserModels;

    class LoadDataTask extends AsyncTask<IMUpgrade, Void, Void> {

        Cursor mCursor;
        /**
         * Allows up to 30 polls of 500 ms, so the wait for the uid lasts at most about 15 seconds.
         */
        private int retry = 30;

        private LoadDataTask() {
        }

        @Override
        protected Void doInBackground(IMUpgrade... arg0) {
            try {
                // The flag is cleared as it is read, so a failure after this point does not rerun
                // the upgrade; only the uid timeout below and a user lookup that fails or times out
                // set it back.
                boolean bNeedUpgrade = getNeedUpgradeIM();
                if (!bNeedUpgrade) {
                    return null;
                }

                // wait for the uid to be available
                int myUid = ConfigLet.myUid();
                // retry-- is evaluated only while myUid is 0, and the post-decrement allows
                // exactly 30 sleeps before the loop gives up.
                while (myUid == 0 && retry-- > 0) {
                    Thread.sleep(500L);
                    myUid = ConfigLet.myUid();
                }
                if (myUid == 0) {
                    setNeedUpgradeIM(true);
                    return null;
                }

                // Returns only conversations that the user lookup matched, and fills the uid map
                // as a side effect. This call must therefore come before any getHelloChatID use.
                List<EMConversation> conversationList = getOldChatHistory();
                List<Chat> chatItems = new ArrayList<Chat>();
                if (conversationList.size() > 0) {
                    for (EMConversation conversation : conversationList) {
                        long chatID = getHelloChatID(conversation.id);

                        List<EMMessage> result = getOne2OneMessages(conversation);

                        // A conversation with no readable messages is skipped entirely, and its
                        // chat row below is skipped with it.
                        if (result == null || result.size() == 0) {
                            continue;
                        }

                        List<BigoMessage> messages = new ArrayList<BigoMessage>();
                        // Messages for which the converter returns null are dropped; the rest keep
                        // the order in which the store returned them.
                        for (EMMessage em : result) {
                            BigoMessage bigoMessage = newBigoMessageFromEMMessage(em, myUid);
                            if (bigoMessage != null) {
                                messages.add(bigoMessage);
                                new StringBuilder("dump BigoMessage: ").append(bigoMessage.toString());
                            }
                        }
                        // Messages are transferred one conversation at a time, while chat rows are
                        // collected and transferred in a single batch after the loop.
                        if (messages.size() > 0) {
                            new StringBuilder("chatid:").append(chatID).append("Message count:").append(messages.size());
                            ThreadChecks.ensureMainProcess();
                            if (!BigoMessageSdk.isSdkInitialized()) {
                                Log2.error("imsdk-db", "BigoMessageSDK#transferMessages error, sdk not initialized.");
                            } else if (messages.isEmpty()) {
                                Log2.error("imsdk-db", "BigoMessageSDK#transferMessages error, messages is empty.");
                            } else {
                                DatabaseTransferUtils.transferMessages(ChatManager.getInstance(), messages);
                            }
                        }

                        Chat chatItem = newBigoChatItemFromChatRecord(conversation);
                        if (chatItem != null) {
                            chatItems.add(chatItem);
                            new StringBuilder("dump chatitem: ").append(chatItem.toString());
                        }
                    }

                    // A failed chat transfer is only logged here, so the cache rebuild and the
                    // broadcast below still run.
                    if (chatItems.size() > 0) {
                        try {
                            ThreadChecks.ensureMainProcess();
                            if (!BigoMessageSdk.isSdkInitialized()) {
                                Log2.error("imsdk-db", "BigoMessageSDK#transferChats error, sdk not initialized.");
                            } else if (chatItems.isEmpty()) {
                                Log2.error("imsdk-db", "BigoMessageSDK#transferMessages error, chatItems is empty.");
                            } else {
                                DatabaseTransferUtils.transferChats(ChatManager.getInstance(), chatItems);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "transferChats exception");
                        }
                    }

                    ThreadChecks.ensureMainProcess();
                    if (!BigoMessageSdk.isSdkInitialized()) {
                        Log2.error("imsdk-message", "BigoMessageSDK#rePrepare error, sdk not initialized.");
                    } else {
                        ChatManager.getInstance().rePrepareCache();
                    }

                    // Reached only when at least one stored conversation existed. With none, no
                    // broadcast is sent, but the callback still runs.
                    notifyUI();
                }
            } catch (Throwable e) {
                // Catching Throwable keeps every error inside the task, so onPostExecute and the
                // callback still run.
                android.util.Log.e(TAG, "upgrade im exception!!", e);
            }

            return null;
        }

        /**
         * Sends a broadcast that carries only the action and no extras, to any receiver registered
         * for that action.
         */
        private void notifyUI() {
            Intent intent = new Intent("com.yy.huanju.action.ACTION_IM_UPGRADE_FINIDHED");
            context.sendBroadcast(intent);
        }

        /**
         * Converts one decoded message to its SDK counterpart with chat type 1, or returns null
         * for any type other than voice, text or image. Each message takes two sequence numbers
         * from the shared counter, and text messages take three.
         */
        private BigoMessage newBigoMessageFromEMMessage(EMMessage message, int myUid) {
            BigoMessage bigoMessage = null;
            if (message instanceof EMVoiceMessage) {
                // Voice messages also carry the remote url, the local path and a duration of
                // length times 1000; for example, 4 gives 4000.
                EMVoiceMessage emmessage = (EMVoiceMessage) message;
                bigoMessage = new BigoVoiceMessage();
                ((BigoVoiceMessage) bigoMessage).chatId = getHelloChatID(message.conversationId);
                bigoMessage.chatType = 1;
                bigoMessage.sendSeq = getNextSeq();
                bigoMessage.serverSeq = getNextSeq();
                bigoMessage.time = message.time;
                bigoMessage.status = EMMessageStatus.toBigoStatus(message.status, message.direct);
                bigoMessage.readStatus = message.isRead ? (byte) 1 : (byte) 0;

                ((BigoVoiceMessage) bigoMessage).setUrl(emmessage.remoteUrl);
                ((BigoVoiceMessage) bigoMessage).setPath(emmessage.localUrl);
                ((BigoVoiceMessage) bigoMessage).setDuration(emmessage.length * 1000);
            } else if (message instanceof EMTextMessage) {
                EMTextMessage emmessage = (EMTextMessage) message;
                bigoMessage = new BigoMessage((byte) 1);
                bigoMessage.chatId = getHelloChatID(message.conversationId);
                bigoMessage.chatType = 1;
                bigoMessage.content = emmessage.content;
                bigoMessage.sendSeq = getNextSeq();
                bigoMessage.serverSeq = getNextSeq();
                bigoMessage.status = EMMessageStatus.toBigoStatus(message.status, message.direct);
                bigoMessage.readStatus = message.isRead ? (byte) 1 : (byte) 0;
                bigoMessage.time = message.time;
                // Text messages also take a third sequence number as sendReadSeq, and their read
                // time is set to the message time.
                bigoMessage.sendReadSeq = getNextSeq();
                bigoMessage.sendReadTime = message.time;
            } else if (message instanceof EMImgMessage) {
                // The image size, local path and both urls are copied as decoded. The remote and
                // thumbnail urls are the same url from the store.
                EMImgMessage emmessage = (EMImgMessage) message;
                bigoMessage = new BigoPictureMessage();
                ((BigoPictureMessage) bigoMessage).chatId = getHelloChatID(message.conversationId);
                bigoMessage.chatType = 1;
                bigoMessage.sendSeq = getNextSeq();
                bigoMessage.serverSeq = getNextSeq();
                bigoMessage.time = message.time;
                bigoMessage.status = EMMessageStatus.toBigoStatus(message.status, message.direct);
                bigoMessage.readStatus = message.isRead ? (byte) 1 : (byte) 0;

                ((BigoPictureMessage) bigoMessage).setSize(emmessage.width, emmessage.height);
                ((BigoPictureMessage) bigoMessage).setPath(emmessage.localUrl);
                ((BigoPictureMessage) bigoMessage).setUrlAndThumb(emmessage.remoteUrl, emmessage.thumbUrl);
            }

            if (bigoMessage != null) {
                // Sent messages belong to the user's own uid. Received ones belong to the peer uid
                // from the lookup map, or to -1 when the conversation is not mapped.
                if (message.direct == Direct.SEND) {
                    bigoMessage.uid = myUid;
                } else {
                    bigoMessage.uid = getHelloUIDFromConversationID(message.conversationId);
                }
            }
            return bigoMessage;
        }

        /**
         * Builds the chat row for a conversation with an empty draft and the stored unread count;
         * it never returns null.
         */
        private Chat newBigoChatItemFromChatRecord(EMConversation conversation) {
            Chat chatItem = new Chat();
            chatItem.chatId = getHelloChatID(conversation.id);
            chatItem.chatType = 1;
            chatItem.draftContent = "";
            chatItem.draftTime = 0L;
            chatItem.unread = conversation.unRead;
            return chatItem;
        }

        /**
         * Loads all stored conversations, asks loadInterestRooms to resolve their ids to users,
         * and waits up to 30 polls of 300 ms, about 9 seconds, for the answer. It returns only
         * conversations whose id equals a returned model's imUserName, and records each such pair
         * in mapConversationToHello. Any exception yields an empty list.
         */
        private synchronized List<EMConversation> getOldChatHistory() {
            List<EMConversation> list = new ArrayList<EMConversation>();
            try {
                List<EMConversation> conversationList = DBManager.getInstance().getConversationList();

                Map<String, EMConversation> mapConverstationName = new HashMap<String, EMConversation>();
                ArrayList<String> imNames = new ArrayList<String>(conversationList.size());
                // With no stored conversations the lookup is skipped and the flag stays cleared.
                if (conversationList.size() == 0) {

                    return list;
                }

                for (EMConversation conversation : conversationList) {
                    imNames.add(conversation.id);
                    mapConverstationName.put(conversation.id, conversation);
                }
                // Reset before the request so that the poll below waits for this call's answer and
                // the map holds only this lookup's matches.
                mUserModels = null;
                mapConversationToHello.clear();

                HelloApp.getInstance().getDrararioAdapter().loadInterestRooms(imNames, new RoomActions.DataCallback<UserModels>() {

                    @Override
                    public void onError(int error, String detail) {
                        // An error restores the flag for a later run and sets an empty result, so
                        // polling stops at once.
                        setNeedUpgradeIM(true);
                        mUserModels = new UserModels();
                    }

                    @Override
                    public void callback(UserModels data) {
                        if (data != null) {
                            mUserModels = data;
                        } else {
                            mUserModels = new UserModels();
                        }
                    }
                });

                // wait for the callback to deliver the user models
                int times = 30;
                while (mUserModels == null && times-- > 0) {
                    try {
                        Thread.sleep(300L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // An empty result returns no conversations. The flag is restored only on a timeout
                // or through onError, not when a successful answer is empty.
                if (mUserModels == null || mUserModels.size() == 0) {
                    if (mUserModels == null) {
                        // No answer in time: restores the flag so a later run tries again.
                        setNeedUpgradeIM(true);
                    }
                    return list;
                }

                // Models with no matching conversation are ignored. If two models share an
                // imUserName, that conversation is listed twice and the later uid wins in the map.
                for (UserModel model : mUserModels) {
                    EMConversation conversation = mapConverstationName.get(model.imUserName);
                    if (conversation != null) {
                        list.add(conversation);
                        mapConversationToHello.put(model.imUserName, model.helloUid);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "get EMConversation fail", e);
                return new ArrayList<EMConversation>();
            }

            return list;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the background work returns, including when no upgrade
            // was needed.
            if (callback != null) {
                callback.finished();
            }
        }

        // reads the upgrade flag and clears it when set
        synchronized private boolean getNeedUpgradeIM() {
            boolean bRet = SharePrefManager.getNeedUpgradeIM(context);
            if (bRet) {
                setNeedUpgradeIM(false);
            }
            return bRet;
        }

        private void setNeedUpgradeIM(boolean bNeed) {
            SharePrefManager.setNeedUpgradeIM(context, bNeed);
        }
    }

    /**
     * Pre-increment returns the next value. The counter starts at the construction time in
     * milliseconds; for example, a start of 1000 gives 1001 and then 1002.
     */
    private long getNextSeq() {
        return ++uniqueSeq;
    }

    /**
     * Returns the mapped peer uid narrowed to an int, or -1 when the id is not mapped.
     */
    private int getHelloUIDFromConversationID(String conversationName) {
        if (mapConversationToHello != null) {
            Long uid = mapConversationToHello.get(conversationName);
            if (uid != null) {
                return uid.intValue();
            }
        }

        Log.e(TAG, "conversationId not found");
        return -1;
    }

    /**
     * Derives the chat id from the peer uid, so an unmapped conversation yields the id for uid -1.
     */
    private long getHelloChatID(String conversationName) {
        return ChatUtils.genChatIdByUid(getHelloUIDFromConversationID(conversationName));
    }

    /**
     * Requests pages of up to 50 messages, advances the offset by the count returned, and stops at
     * the first empty page.
     */
    private List<EMMessage> getOne2OneMessages(EMConversation conversation) {
        List<EMMessage> result = new ArrayList<EMMessage>();
        int offset = 0;
        List<EMMessage> list = DBManager.getInstance().getMessageList(conversation.id, offset);
        while (list != null && list.size() > 0) {
            result.addAll(list);
            offset += list.size();
            list = DBManager.getInstance().getMessageList(conversation.id, offset);
        }
        return result;
    }

    private Long uniqueSeq = new Date().getTime();

    /**
     * Translates a legacy status and direction pair into the SDK's byte status code.
     */
    static class EMMessageStatus {

        private EMMessageStatus() {
        }

        /**
         * SUCCESS gives 3 in either direction, FAIL gives 7 when sent and 8 when received,
         * DELIVERING gives 2 when sent and 5 when received, and NEW gives 0. For example, a
         * received message that failed becomes 8.
         */
        private static byte toBigoStatus(Status status, Direct direct) {
            switch (status) {
                case SUCCESS:
                    return 3;
                case FAIL:
                    if (direct == Direct.SEND) {
                        return 7;
                    } else {
                        return 8;
                    }
                case DELIVERING:
                    if (direct == Direct.SEND) {
                        return 2;
                    } else {
                        return 5;
                    }
                default:
                    break;
            }

            return 0;
        }
    }
}
