/*
 * Holds the client-side state of one chat room (the user's own uid, room identifiers and counts,
 * on/off flags, text properties and seat number) and carries it between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel are a matched pair: every value goes out
 * and comes back in the same order, so adding or moving a field needs the same change in both
 * places. Booleans travel as single bytes, 1 for true and 0 for false, and any nonzero byte reads
 * back as true.
 */
package com.yy.sdk.module.chatroom;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RoomInfoEntity implements Parcelable {
    // self.
    public int selfUid;
    // room info
    public long roomId;
    public int sid;
    public int ownerUid;
    public int ktvUid;
    public int ktvOwner;
    public int userCount;
    public int timeStamp;
    public byte flag;
    // flags
    public boolean isAlive;
    public boolean isKTV;
    public boolean isStereo;
    public boolean isHighQ;
    public boolean isLocked;
    public boolean isOwnerIn;

    public String name = "";
    public String topic = "";
    public String password = "";
    public String channelToken = null;
    /**
     * adminUids is neither written nor read by the parcel methods, so a copy made through CREATOR
     * always starts with an empty list; being final, the list can be filled but not replaced.
     */
    public final List<Integer> adminUids = new ArrayList<>();

    public RoomInfoEntity() { }

    public byte roomChatStatus = 0; // 公屏开关状态
    public int mySeatNo = -1; // 记录玩家所在的麦位,-1表示不在麦上

    // flags
    byte FLAG_NORMAL = 0;
    /**
     * These flag bytes, like FLAG_NORMAL above, are per-instance fields rather than static
     * constants, and they are written and read with the parcel, so a received copy keeps whatever
     * values the sender held.
     */
    byte FLAG_KTV = 1;
    byte FLAG_HQ = 2;

    /**
     * Field initializers such as name = "" run before this body, and each value is then
     * overwritten from the parcel; readString returns null when null was written, so the strings
     * may end up null despite their defaults.
     */
    protected RoomInfoEntity(Parcel in) {

        // self
        selfUid = in.readInt();

        // room info
        roomId = in.readLong();
        sid = in.readInt();
        ownerUid = in.readInt();
        ktvUid = in.readInt();
        ktvOwner = in.readInt();
        userCount = in.readInt();
        timeStamp = in.readInt();
        flag = in.readByte();

        // flags
        isAlive = in.readByte() != 0;
        isKTV = in.readByte() != 0;
        isStereo = in.readByte() != 0;
        isHighQ = in.readByte() != 0;
        isLocked = in.readByte() != 0;
        isOwnerIn = in.readByte() != 0;

        // properties
        name = in.readString();
        topic = in.readString();
        password = in.readString();
        channelToken = in.readString();

        FLAG_NORMAL = in.readByte();
        FLAG_KTV = in.readByte();
        FLAG_HQ = in.readByte();

        // mySeatNo
        mySeatNo = in.readInt();

        // roomChatStatus
        roomChatStatus = in.readByte();
    }

    /**
     * Must write in the same order the Parcel constructor reads: selfUid, the room info values,
     * the six flag bytes, the four strings, the three FLAG bytes, mySeatNo and finally
     * roomChatStatus.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // self
        dest.writeInt(selfUid);

        // room info
        dest.writeLong(roomId);
        dest.writeInt(sid);
        dest.writeInt(ownerUid);
        dest.writeInt(ktvUid);
        dest.writeInt(ktvOwner);
        dest.writeInt(userCount);
        dest.writeInt(timeStamp);
        dest.writeByte(flag);

        // flags
        dest.writeByte((byte) (isAlive ? 1 : 0));
        dest.writeByte((byte) (isKTV ? 1 : 0));
        dest.writeByte((byte) (isStereo ? 1 : 0));
        dest.writeByte((byte) (isHighQ ? 1 : 0));
        dest.writeByte((byte) (isLocked ? 1 : 0));
        dest.writeByte((byte) (isOwnerIn ? 1 : 0));

        dest.writeString(name);
        dest.writeString(topic);
        dest.writeString(password);
        dest.writeString(channelToken);

        dest.writeByte(FLAG_NORMAL);
        dest.writeByte(FLAG_KTV);
        dest.writeByte(FLAG_HQ);

        // mySeatNo
        dest.writeInt(mySeatNo);

        // roomChatStatus
        dest.writeByte(roomChatStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RoomInfoEntity> CREATOR = new Creator<RoomInfoEntity>() {
        @Override
        public RoomInfoEntity createFromParcel(Parcel in) {
            // Delegates to the protected constructor, so the read order lives in one place.
            return new RoomInfoEntity(in);
        }

        @Override
        public RoomInfoEntity[] newArray(int size) {
            return new RoomInfoEntity[size];
        }
    };

    @Override
    public String toString() {
        return "RoomInfoEntity{"
                + "selfUid=" + selfUid
                + ", roomId=" + roomId
                + ", sid=" + sid
                + ", ownerUid=" + ownerUid
                + ", ktvUid=" + ktvUid
                + ", ktvOwner=" + ktvOwner
                + ", userCount=" + userCount
                + ", timeStamp=" + timeStamp
                + ", flag=" + flag
                + ", isAlive=" + isAlive
                + ", isKTV=" + isKTV
                + ", isStereo=" + isStereo
                + ", isHighQ=" + isHighQ
                + ", isLocked=" + isLocked
                + ", isOwnerIn=" + isOwnerIn
                + ", name='" + name + '\''
                + ", topic='" + topic + '\''
                + ", password='" + password + '\''
                + ", channelToken='" + channelToken + '\''
                + ", adminUids=" + adminUids
                + ", FLAG_NORMAL=" + FLAG_NORMAL
                + ", FLAG_KTV=" + FLAG_KTV
                + ", FLAG_HQ=" + FLAG_HQ
                + ", mySeatNo=" + mySeatNo
                + ", mLastRoomChatStatus=" + roomChatStatus
                + '}';
    }
}
