/*
 * Holds a gift event as received for a room. It can carry several recipients in toUidList, with
 * nickname and avatar maps keyed by uid. init(index) picks one recipient and copies that
 * recipient's and the sender's names and avatars into the single-recipient fields. giftType holds
 * one of the TYPE_GIFT_ tier constants, which isMiddleGift and isHighGift test and
 * covertNotifyGiftTypeToModelGiftType produces from a notification's show type.
 */
package com.yy.huanju.chatroom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatroomGiftModel {
    public final static int TYPE_GIFT_NORMAL = 1;
    public final static int TYPE_GIFT_TWIST = 3;
    public final static int TYPE_GIFT_MIDDLE = 4;
    public final static int TYPE_GIFT_HIGH = 5;
    public int fromUid;
    public int toUid;
    public int type;
    public int giftTypeId;
    public int giftCount;
    public long revTime;
    public long roomId;
    public int giftType;
    public String fromNickName;
    public String toNickName;
    public String fromHeadIconUrl;
    public String toHeadIconUrl;
    public String aniUrl;
    public String mp4Url;
    public List<Integer> toUidList = new ArrayList<>();
    public Map<Integer, String> mapUid2NickName = new HashMap<>();
    public Map<Integer, String> mapUid2Avatar = new HashMap<>();

    public ChatroomGiftModel() {
    }

    /**
     * An index out of range or a null list entry leaves every field unchanged. Otherwise the names
     * and avatars are overwritten, becoming null for uids missing from the maps, so fromUid and
     * the maps must be filled before calling.
     */
    public void init(int index) {
        if (index < 0 || index >= toUidList.size()) {
            return;
        }
        Integer uid = toUidList.get(index);
        if (uid == null) {
            return;
        }
        toUid = uid;
        fromNickName = mapUid2NickName.get(fromUid);
        toNickName = mapUid2NickName.get(toUid);
        fromHeadIconUrl = mapUid2Avatar.get(fromUid);
        toHeadIconUrl = mapUid2Avatar.get(toUid);
    }

    @Override
    public String toString() {
        return "ChatroomGiftModel{" +
                "fromUid=" + fromUid +
                ", toUid=" + toUid +
                ", type=" + type +
                ", giftTypeId=" + giftTypeId +
                ", giftCount=" + giftCount +
                ", revTime=" + revTime +
                ", roomId=" + roomId +
                ", giftType=" + giftType +
                ", fromNickName='" + fromNickName + '\'' +
                ", toNickName='" + toNickName + '\'' +
                ", fromHeadIconUrl='" + fromHeadIconUrl + '\'' +
                ", toHeadIconUrl='" + toHeadIconUrl + '\'' +
                ", aniUrl='" + aniUrl + '\'' +
                ", mp4Url='" + mp4Url + '\'' +
                '}';
    }

    public boolean isMiddleGift() {
        return giftType == TYPE_GIFT_MIDDLE;
    }

    public boolean isHighGift() {
        return giftType == TYPE_GIFT_HIGH;
    }

    /**
     * Maps show type 1 to middle and 2 to high; 3 and every other value map to normal.
     * TYPE_GIFT_TWIST is never produced by this mapping.
     */
    public static int covertNotifyGiftTypeToModelGiftType(int notifyType) {
        switch (notifyType) {
            case 1:
                return ChatroomGiftModel.TYPE_GIFT_MIDDLE;
            case 2:
                return ChatroomGiftModel.TYPE_GIFT_HIGH;
            case 3:
            default:
                return ChatroomGiftModel.TYPE_GIFT_NORMAL;
        }
    }
}
