/*
 * Holds one displayed gift event: who sent which gift to whom, how many, when, and the icon and
 * avatar URLs. It can be created empty, copied, built from a ChatroomGiftModel, or rebuilt from a
 * Parcel. writeToParcel and the Parcel constructor must keep the exact same field order and types,
 * because reading is purely positional. covertGiftNotify2Items expands one multi-recipient
 * notification into one item per recipient.
 */
package com.yy.huanju.chatroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.huanju.gift.LocalGiftManager;
import com.yy.huanju.util.Log;
import com.yy.sdk.module.gift.GiftInfo;
import com.yy.sdk.protocol.gift.GiveGiftInHelloRoomNotificationV3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatroomGiftItem implements Parcelable {

    public static final Creator<ChatroomGiftItem> CREATOR = new Creator<ChatroomGiftItem>() {
        @Override
        public final ChatroomGiftItem[] newArray(int size) {
            return new ChatroomGiftItem[size];
        }

        @Override
        public final ChatroomGiftItem createFromParcel(Parcel source) {
            return new ChatroomGiftItem(source);
        }
    };
    public static final String TAG = "ChatroomGiftItem";

    public int fromUid;
    public int toUid;
    public String fromName;
    public String toName;
    public String giftName;
    public int giftCount;
    public String giftIconUrl;
    public long timeStamp;
    public String fromHeadIconUrl;
    public String toHeadIconUrl;
    public int giftType;
    public int aniFlag;

    /**
     * giftType and aniFlag are left at 0 here; the string fields start as empty strings rather
     * than null.
     */
    public ChatroomGiftItem() {
        fromUid = 0;
        toUid = 0;
        fromName = "";
        toName = "";
        giftName = "";
        giftCount = 0;
        giftIconUrl = "";
        timeStamp = 0;
        fromHeadIconUrl = "";
        toHeadIconUrl = "";
    }

    /**
     * Field-by-field copy. String fields share references with the source, which is harmless since
     * strings are immutable.
     */
    public ChatroomGiftItem(ChatroomGiftItem in) {

        fromUid = in.fromUid;
        toUid = in.toUid;
        fromName = in.fromName;
        toName = in.toName;
        giftName = in.giftName;
        giftCount = in.giftCount;
        giftIconUrl = in.giftIconUrl;
        timeStamp = in.timeStamp;
        fromHeadIconUrl = in.fromHeadIconUrl;
        toHeadIconUrl = in.toHeadIconUrl;
        giftType = in.giftType;
        aniFlag = in.aniFlag;
    }

    /**
     * The gift name comes from a LocalGiftManager lookup by giftTypeId and falls back to an empty
     * string when the lookup returns null. giftType is not set and stays 0. The icon URL and
     * animation flag come from the arguments, not from the model.
     */
    public ChatroomGiftItem(ChatroomGiftModel gift, int aniflag, String gifturl) {

        fromUid = gift.fromUid;
        toUid = gift.toUid;
        fromName = gift.fromNickName;
        toName = gift.toNickName;
        GiftInfo info = LocalGiftManager.getInstance().indexGiftAndCar(gift.giftTypeId);
        giftName = info != null ? info.mName : "";
        giftCount = gift.giftCount;
        giftIconUrl = gifturl;
        timeStamp = gift.revTime;
        fromHeadIconUrl = gift.fromHeadIconUrl;
        toHeadIconUrl = gift.toHeadIconUrl;
        aniFlag = aniflag;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; adding a field means changing both
     * methods together.
     */
    public ChatroomGiftItem(Parcel source) {
        fromUid = source.readInt();
        toUid = source.readInt();
        fromName = source.readString();
        toName = source.readString();
        giftName = source.readString();
        giftCount = source.readInt();
        giftIconUrl = source.readString();
        timeStamp = source.readLong();
        fromHeadIconUrl = source.readString();
        toHeadIconUrl = source.readString();
        giftType = source.readInt();
        aniFlag = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fromUid);
        dest.writeInt(toUid);
        dest.writeString(fromName);
        dest.writeString(toName);
        dest.writeString(giftName);
        dest.writeInt(giftCount);
        dest.writeString(giftIconUrl);
        dest.writeLong(timeStamp);
        dest.writeString(fromHeadIconUrl);
        dest.writeString(toHeadIconUrl);
        dest.writeInt(giftType);
        dest.writeInt(aniFlag);
    }

    /**
     * Returns an immutable empty list when the gift id is unknown, so callers must not add to the
     * result. Otherwise it returns one item per entry in toUids, including duplicates, all sharing
     * gift, count, time and sender data. Names and avatars missing from the maps end up as null.
     */
    public static List<ChatroomGiftItem> covertGiftNotify2Items(GiveGiftInHelloRoomNotificationV3 notify) {
        GiftInfo gift = LocalGiftManager.getInstance().indexGiftAndCar(notify.vgiftTypeId);
        if (gift == null) {
            Log.w(TAG, "giftInfo null");
            return Collections.emptyList();
        }

        List<ChatroomGiftItem> rst = new ArrayList<>();
        for (int uid : notify.toUids) {
            ChatroomGiftItem item = new ChatroomGiftItem();
            item.giftName = gift.mName;
            item.giftCount = notify.vgiftCount;
            item.giftIconUrl = gift.mImageUrl;
            item.timeStamp = notify.receiveTime;

            item.fromUid = notify.fromUid;
            item.fromHeadIconUrl = notify.mapUid2Avatar.get(notify.fromUid);
            item.fromName = notify.mapUid2NickName.get(notify.fromUid);

            // Converts the notification's show type into the model's gift tier constants, so items
            // use the same giftType values as ChatroomGiftModel.
            item.giftType = ChatroomGiftModel.covertNotifyGiftTypeToModelGiftType(notify.showType);

            item.toUid = uid;
            item.toName = notify.mapUid2NickName.get(uid);
            item.toHeadIconUrl = notify.mapUid2Avatar.get(uid);

            rst.add(new ChatroomGiftItem(item));
        }

        return rst;
    }

}
