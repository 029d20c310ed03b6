/*
 * Plain holder for one gift record: sender, receiver, gift name, count and a type that defaults to
 * -1 rather than 0.
 */
package com.yy.huanju.chatroom;

public class ChatroomGiftRecord {

    public int fromUid;
    public int toUid;
    public String fromName;
    public String toName;
    public String giftName;
    public int giftCount;
    public int type;

    public ChatroomGiftRecord() {
        fromUid = 0;
        toUid = 0;
        fromName = "";
        toName = "";
        giftName = "";
        giftCount = 0;
        type = -1;
    }
}
