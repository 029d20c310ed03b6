/*
 * Holds one chat-room text message: its type code, sender uid, nickname, level and user type, the
 * styled text, an extra string and the creation time. The byte constants 0 through 7 are the type
 * codes, and isMsgTypeValid accepts exactly those. The EXTRA_LOTTERY constants are string keys
 * named for lottery details.
 */
package com.yy.huanju.chatroom;

import android.text.SpannableStringBuilder;

/**
 * A text message in a chat room.
 */
public class YYChatRoomTxtMsgItem {

    public static final byte CHAT_MSG = 0;
    public static final byte NOTIFY_ADMINS_MSG = 1;
    public static final byte NOTIFY_ALL_MSG = 2;
    public static final byte NOTIFY_ANNOUNCEMENT_MSG = 3;
    public static final byte NOTIFY_DICE_MSG = 4;
    public static final byte NOTIFY_YUAN_BAO_MSG = 5;
    public static final byte GAME_LINK = 6;
    public static final byte LOTTERY = 7;

    public static final String EXTRA_LOTTERY_USERID = "userid";
    public static final String EXTRA_LOTTERY_USERNAME = "username";
    public static final String EXTRA_LOTTERY_AWARDNAME = "awardname";
    public static final String EXTRA_LOTTERY_AWARDVALUE = "awardvalue";

    public byte msgType; 
    public int uid;
    public String nickname;
    public SpannableStringBuilder msg;
    public String user_type;
    public int level;
    public String extra;

    /** Message's create time. */
    public long createMsgTime;

    /** Flag if this message is speak by official. */
    public boolean isOfficial;
    
    public YYChatRoomTxtMsgItem() {
        // The creation time is stamped at construction, in milliseconds since the epoch.
        createMsgTime = System.currentTimeMillis();
    }
    
    /**
     * Takes an int, so only 0 through 7 pass. Values outside the byte range, such as 256, are
     * rejected rather than wrapped.
     */
    public static boolean isMsgTypeValid(int msgType) {
        return msgType == CHAT_MSG || msgType == NOTIFY_ADMINS_MSG || msgType == NOTIFY_ALL_MSG
                || msgType == NOTIFY_ANNOUNCEMENT_MSG || msgType == NOTIFY_DICE_MSG || msgType == NOTIFY_YUAN_BAO_MSG
                || msgType == GAME_LINK || msgType == LOTTERY;
    }
}
