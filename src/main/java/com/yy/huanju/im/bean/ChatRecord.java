/*
 * Wraps a message-SDK chat and keeps three per-chat flags in its extra-data slots: whether a
 * message was ever received, whether one was ever sent successfully, and the last time the user
 * read all unread messages. Each getter reads its slot from the inherited extraData, and each
 * setter writes a string for that slot to the message table by chatId through MessageTableNames.
 * CHAT_CREATOR is the hook that turns SDK chats into ChatRecord instances, and it also carries a
 * temporary-chat flag and an extra object that live only in memory.
 */
package com.yy.huanju.im.bean;

import android.text.TextUtils;

import sg.bigo.sdk.message.MessageTableNames;
import sg.bigo.sdk.message.datatype.Chat;
import sg.bigo.sdk.message.datatype.LevelChat;

/**
 * Chat扩展,新增public方法：
 * 1. hasReceiveMsg()
 * 2. updateHasReceiveMsg()
 * 3. getValueOfHasReceiveMsg()
 * 4. hasSendMsgSuc()
 * 5. updateHasSendMsgSuc()
 * 6. getValueOfHasSendMsgSuc()
 * 7. getExtraObj()
 * 8. setExtraObj()
 * 9. getKeyOfHasReceiveMsg()
 * 10. getKeyOfHasSendMsgSuc()
 * <p/>
 * 新增变量：
 * 1. isTempChat
 */
public class ChatRecord extends Chat {
    public static final String TAG = "ChatRecord";
    @Deprecated
    public static final byte TYPE_RELATION_FRIEND_REQUEST = 1;
    public static final byte TYPE_RELATION_RECENT_CHAT = 2;
    public static final byte TYPE_RELATION_FRIEND_CHAT = 3;
    /**
     * Null comes back as null and a LevelChat is returned as it is. Every other Chat is copied
     * into a new ChatRecord.
     */
    public static final Chat.Creator<Chat> CHAT_CREATOR = new Chat.Creator<Chat>() {
        @Override
        public final Chat create(Chat chat) {
            return chat == null ? null : chat instanceof LevelChat ? chat : new ChatRecord(chat);
        }
    };
    public boolean isTempChat = false; // 是否是临时聊天
    /**
     * Kept only in memory. No method here writes it to the message table.
     */
    private Object mExtraObj; // 拓展域

    /**
     * Sets only chatId, so the extra-data getters depend on whatever extraData the parent Chat
     * provides.
     */
    public ChatRecord(long chatId) {
        this.chatId = chatId;
    }

    public ChatRecord(Chat chat) {
        super(chat);
    }

    /**
     * ExtraData0,表示本地记录是否有收到过消息
     */
    public String getKeyOfHasReceiveMsg() {
        return "extra_data0";
    }

    /**
     * Only the exact string "1" counts as set. Null, empty or any other value reads as false.
     */
    public boolean hasReceiveMsg() {
        return TextUtils.equals(this.getValueOfHasReceiveMsg(), "1");
    }

    public void updateHasReceiveMsg() {
        // 若已经更新过则返回
        if (hasReceiveMsg()) return;

        // The write is keyed by chatId and the slot name, not by this object.
        MessageTableNames.updateChatExtraData(this.chatId, this.getKeyOfHasReceiveMsg(), "1");
    }

    public String getValueOfHasReceiveMsg() {
        return this.extraData.getData0();
    }

    /**
     * ExtraData1, 表示本地记录是否发送过消息
     */
    public String getKeyOfHasSendMsgSuc() {
        return "extra_data1";
    }

    public boolean hasSendMsgSuc() {
        return TextUtils.equals(this.getValueOfHasSendMsgSuc(), "1");
    }

    public void updateHasSendMsgSuc() {
        // Unlike updateHasReceiveMsg, this writes on every call, with no check of the current
        // value.
        MessageTableNames.updateChatExtraData(this.chatId, this.getKeyOfHasSendMsgSuc(), "1");
    }

    public String getValueOfHasSendMsgSuc() {
        return this.extraData.getData1();
    }

    /**
     * ExtraData2, 表示本人在本chat上次查看所有未读消息的时间
     */
    public String getKeyOfChatReadTime() {
        return "extra_data2";
    }

    /**
     * A null, empty or non-numeric slot value makes Long.valueOf throw, and the catch turns that
     * into 0.
     */
    public long getChatReadTime() {
        try {
            return Long.valueOf(this.getValueOfChatReadTime());
        } catch (Exception e) {
            return 0;
        }
    }

    public void setChatReadTime(long time) {
        // The time is stored as a decimal string so getChatReadTime can parse it back. For
        // example, 1500 is stored as "1500".
        MessageTableNames.updateChatExtraData(this.chatId, this.getKeyOfChatReadTime(), String.valueOf(time));
    }

    public String getValueOfChatReadTime() {
        return this.extraData.getData2();
    }

    @Override
    public int showLevel() {
        return 0;
    }

    public Object getExtraObj() {
        return mExtraObj;
    }

    public void setExtraObj(Object mExtraObj) {
        this.mExtraObj = mExtraObj;
    }
}
