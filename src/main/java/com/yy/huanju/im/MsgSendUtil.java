/*
 * Static helpers that bridge the Bigo message SDK and the app's YY message types. They convert
 * stored BigoMessages into YYMessage history items. They also build outgoing text, picture and
 * voice messages, each stamped with the current uid, an IPC send sequence and a send time. sendMsg
 * sends a message on the IM thread together with a flag byte from getSendMsgAddition.
 * insertDrararioCardMessage fetches match card data, wraps it as an expand message and saves it
 * locally through the service without sending it.
 */
package com.yy.huanju.im;

import android.app.Activity;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.drarario.daily.RoomActions;
import com.drarario.daily.match.MatchCardModel;
import com.yy.huanju.content.util.ChatUtils;
import com.yy.huanju.datatypes.YYExpandMessage;
import com.yy.huanju.datatypes.YYHistoryItem;
import com.yy.huanju.datatypes.YYMessage;
import com.yy.huanju.datatypes.YYVoiceMessage;
import com.yy.huanju.im.bean.ChatRecord;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.sdk.client.IYYClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.log.Log2;
import sg.bigo.sdk.message.BigoMessageSdk;
import sg.bigo.sdk.message.MessageTableNames;
import sg.bigo.sdk.message.cache.ChatManager;
import sg.bigo.sdk.message.context.MessageContextInit;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.BigoPictureMessage;
import sg.bigo.sdk.message.datatype.BigoVoiceMessage;
import sg.bigo.sdk.message.datatype.Chat;
import sg.bigo.sdk.message.dbutil.ThreadChecks;
import sg.bigo.sdk.message.ipc.IpcHelper;

public class MsgSendUtil {

    public static final String TAG = "MsgSendUtils";

    public static ArrayList<YYHistoryItem> getCurrentChatMessages(long chatId) {
        // Only messages with the default creator are loaded; a null or empty list gives a fresh
        // empty list instead of null.
        List<BigoMessage> hisMsg = BigoMessageSdk.getChatMessagesByCreator(chatId, BigoMessage.DEFAULT_CREATOR);
        if (hisMsg != null && hisMsg.size() > 0) {
            return bigoMessageListToYYHistoryItem(hisMsg);
        } else {
            return new ArrayList<YYHistoryItem>();
        }
    }

    public static ArrayList<YYHistoryItem> bigoMessageListToYYHistoryItem(List<BigoMessage> messages) {
        ArrayList<YYHistoryItem> items = new ArrayList<YYHistoryItem>();
        for (BigoMessage message : messages) {
            items.add(newYYMessageFromBigoMessage(message));
        }
        return items;
    }

    public static YYMessage newYYMessageFromBigoMessage(BigoMessage bigoMsg) {
        // The class follows msgType, but content that YYMessage.typeOfMessage classifies as 8 is
        // replaced by a YYExpandMessage whatever its msgType.
        YYMessage item = YYMessage.newInstance(bigoMsg.msgType);
        if (8 == YYMessage.typeOfMessage(bigoMsg.content)) {
            item = new YYExpandMessage();
        }
        item.setBigoMSG(bigoMsg);
        // Direction 0 marks messages sent by the current user and 1 marks messages from others.
        if (MessageTableNames.getCurrentUid() == bigoMsg.uid) {
            item.direction = 0;
        } else {
            item.direction = 1;
        }
        // The voice path is resolved only now because it depends on the direction just set.
        if (item instanceof YYVoiceMessage) {
            ((YYVoiceMessage) item).setPathAfterDirectionDetermined();
        }

        return item;
    }

    /**
     * Scans every chat's list and keeps the message with the greatest time; with equal times the
     * first one met wins because the comparison is strict. Null lists are skipped, and an empty
     * map returns null.
     */
    public static YYMessage getLastUnreadMessage(Map<Long, List<BigoMessage>> listMap) {
        BigoMessage latestMsg = null;
        for (Long msgKey : listMap.keySet()) {
            List<BigoMessage> list = listMap.get(msgKey);
            if (list != null) {
                for (BigoMessage msg : list) {
                    if (latestMsg == null || (latestMsg != null && latestMsg.time < msg.time)) {
                        latestMsg = msg;
                    }
                }
            }
        }
        if (latestMsg != null) {
            return newYYMessageFromBigoMessage(latestMsg);
        }
        return null;
    }

    /**
     * Every chat id maps to chat type 0; sendMsg and getTextMessage use this value, while the
     * picture and voice builders set 1 directly.
     */
    private static byte getChatType(long chatId) {
        return 0;
    }

    /**
     * The voice and picture builders fill the same header (chat type 1, current uid, next IPC send
     * sequence, IPC send time, status 1) and then set the media fields.
     */
    public static BigoMessage getVoiceMessage(long chatId, String path, long duration) {
        BigoVoiceMessage message = new BigoVoiceMessage();
        message.chatId = chatId;
        message.chatType = 1;
        message.uid = MessageTableNames.getCurrentUid();
        ThreadChecks.ensureMainProcess();
        message.sendSeq = IpcHelper.nextSendSeq();
        ThreadChecks.ensureMainProcess();
        message.time = IpcHelper.getMessageSendTime();
        message.status = 1;
        message.setDuration(duration);
        message.setPath(path);
        return message;
    }

    public static BigoMessage getPictureMessage(long chatId, String path) {
        BigoPictureMessage message = new BigoPictureMessage();
        message.chatId = chatId;
        message.chatType = 1;

        message.uid = MessageTableNames.getCurrentUid();
        ThreadChecks.ensureMainProcess();
        message.sendSeq = IpcHelper.nextSendSeq();
        ThreadChecks.ensureMainProcess();
        message.time = IpcHelper.getMessageSendTime();
        message.status = 1;

        // A fixed 480 by 960 size is recorded for every picture, whatever the file's actual size.
        message.setSize(480, 960);
        message.setPath(path);

        return message;

    }

    public static BigoMessage getTextMessage(long chatId, String content) {
        byte chatType = getChatType(chatId);
        ThreadChecks.ensureMainProcess();
        BigoMessage message = new BigoMessage((byte) 1);
        message.chatId = chatId;
        message.chatType = chatType;
        message.content = content;
        message.uid = BigoMessageSdk.getCurrentUid();
        ThreadChecks.ensureMainProcess();
        message.sendSeq = IpcHelper.nextSendSeq();
        ThreadChecks.ensureMainProcess();
        message.time = IpcHelper.getMessageSendTime();
        message.status = 1;
        // Passed through the SDK's registered message creator, so the returned object may be a
        // different instance from the one built here.
        return (BigoMessage) MessageContextInit.getMessageCreator().create(message);
    }

    public static void sendMsg(final BigoMessage message, final Activity activity) {
        // All work runs on the IM thread; a null message is only logged there.
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                if (message == null) {
                    Log.e(TAG, "sendMsg error, message is null");
                    return;
                }
                // A message built without a time gets the send time at this point.
                if (message.time <= 0) {
                    ThreadChecks.ensureMainProcess();
                    message.time = IpcHelper.getMessageSendTime();
                }
                // The chat type is overwritten from getChatType even when the builder already set
                // it.
                message.chatType = getChatType(message.chatId);
                byte sendMsgAddition = getSendMsgAddition(message.chatId);
                Log.i(TAG, "sendMessage:" + message.toString());
                requestNotificationPermissionOnce(activity);
                ThreadChecks.ensureMainProcess();
                // If the SDK is not initialized, the message is dropped after logging.
                if (!BigoMessageSdk.isSdkInitialized()) {
                    Log2.error("", "");
                    return;
                }
                ChatManager.getInstance().sendMessage(message, sendMsgAddition);
            }
        });
    }

    private static synchronized void requestNotificationPermissionOnce(Activity activity) {

        // Clears the first-send preference once it is set, so later sends find it false.
        if (SharePrefManager.getFirstSendIM(HelloApp.getContext())) {
            SharePrefManager.clearFirstSendIM(HelloApp.getContext());
        }

    }

    /**
     * Packs two flags into a byte: bit 1 is set when isReply is true and bit 0 when isRead is
     * false. For a chat of type 0 with no received messages, no successful send gives 0 and a
     * successful send gives 1. For a chat of type 1 with a received message, isRead is false and
     * isReply is true, giving 3. An uninitialized SDK, a missing chat or a chat that is not a
     * ChatRecord gives 0.
     */
    public static byte getSendMsgAddition(long chatId) {
        int result = 0;

        ThreadChecks.ensureMainProcess();
        Chat chat;
        if (!BigoMessageSdk.isSdkInitialized()) {
            Log2.error("", "");
            chat = null;
        } else {
            chat = ChatManager.getInstance().getChat(chatId);
        }
        ChatRecord chatRecord = chat instanceof ChatRecord ? (ChatRecord) chat : null;
        boolean isRead;
        boolean isReply;
        if (chatRecord != null) {
            if (chatRecord.chatType == 1) {
                isRead = false;
                isReply = chatRecord.hasReceiveMsg();
            } else if (chatRecord.chatType == 0) {
                if (chatRecord.hasReceiveMsg()) {
                    isRead = false;
                    isReply = true;
                } else {
                    isRead = !chatRecord.hasSendMsgSuc();
                    isReply = false;
                }
            } else {
                isRead = true;
                isReply = false;
            }
        } else {
            isRead = true;
            isReply = false;
        }
        result = ((isReply ? 1 : 0) << 1) | (isRead ? 0 : 1);
        return (byte) result;
    }

    public static void insertDrararioCardMessage(final long toHelloUID) {
        final long chatId = ChatUtils.genChatIdByUid((int) toHelloUID);
        HelloApp.getInstance().getDrararioAdapter().getMatchCard(toHelloUID, 0L, new RoomActions.DataCallback<MatchCardModel>() {
            @Override
            public void callback(final MatchCardModel matchCardModel) {
                ThreadChecks.runOnImThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Long systemTimeStamp = new Date().getTime();
                            BigoMessage message = new BigoMessage((byte) 18);
                            message.chatId = chatId;
                            message.chatType = 1;
                            // The server sequence is the current time plus one, and the read
                            // sequence is one past that.
                            message.serverSeq = systemTimeStamp + 1;
                            message.sendReadSeq = message.serverSeq + 1;
                            message.sendReadTime = 0;
                            message.uid = MessageTableNames.getCurrentUid();
                            message.time = System.currentTimeMillis();

                            // JSON errors while filling the fields are only printed, so the card
                            // can be saved with fields missing.
                            JSONObject content = new JSONObject();
                            try {
                                content.put("title", matchCardModel.title);
                                content.put("targetAvatar", matchCardModel.targetAvatar);
                                content.put("myAvatar", matchCardModel.myAvatar);
                                content.put("matchValue", matchCardModel.matchValue);
                                content.put("targetGender", matchCardModel.targetGender);
                                content.put("myGender", matchCardModel.myGender);
                                content.put("targetUid", matchCardModel.targetUid);

                                JSONArray desc = new JSONArray();
                                if (matchCardModel.desc != null) {
                                    for (String str : matchCardModel.desc) {
                                        desc.put(str);
                                    }
                                }
                                content.put("desc", desc);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The content is the "/{rmexpand:" prefix followed by a JSON object
                            // holding the friend-card type and the card fields as its entity.
                            message.content = "/{rmexpand:" + new JSONObject().put(YYExpandMessage.JSON_KEY_TYPE, YYExpandMessage.EXPAND_TYPE_FRIEND_CARD).put(YYExpandMessage.JSON_KEY_ENTITY, content).toString();
                            message.readStatus = 2;
                            message.status = 3;
                            // The send sequence equals the target uid, so each target's card
                            // always gets the same sequence.
                            message.sendSeq = IMMessageSeqGenerator.genSeqFromToHelloUid((int) toHelloUID, IMMessageSeqGenerator.MSG_INFO.DRARARIO_CARD);
                            // Stored locally through the service rather than sent through
                            // ChatManager.
                            saveBigoMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(int errCode, String msg) {
                // When the card fetch fails, nothing is inserted.
                Log.e(TAG, "get card info error");
            }
        });
    }

    /**
     * Does nothing when no client is bound; RemoteException and every other exception are
     * swallowed.
     */
    public static void saveBigoMessage(BigoMessage message) {
        IYYClient client = YYGlobals.client();
        if (client != null) {
            try {
                client.serviceMessageManager().saveMessage(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        }
    }

    /**
     * A color longer than 7 characters keeps only its last six after a '#', so "#FF123456" becomes
     * "#123456". Every em tag then becomes a font tag in that color. If source or color is empty,
     * source is returned unchanged.
     */
    public static String replaceWithColor(String source, String color) {
        if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(color)) {
            String formattedColor = color;
            if (color.length() > 7) {
                formattedColor = "#" + color.substring(color.length() - 6, color.length());
            }
            source = source.replaceAll("<em>", "<font color=\"" + formattedColor + "\">");
            source = source.replaceAll("</em>", "</font>");
        }
        return source;
    }
}
