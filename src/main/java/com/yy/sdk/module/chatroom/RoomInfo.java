package com.yy.sdk.module.chatroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.io.Serializable;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * The same fields are written both to the wire and to a Parcel. Each pair of writer and reader has
 * to keep this field order: roomId, sid, ownerUid, roomName, userCount, timeStamp, isLocked.
 */
public class RoomInfo implements Parcelable, Serializable, Marshallable {
    public long roomId = 0;
    public int sid = 0;
    public int ownerUid = 0;
    public String roomName = "";
    public int userCount = 0;
    public int timeStamp = 0;
    public byte isLocked = 0;

    /**
     * @return  The size, in bytes, of the marshalled form of this object.
     */
    @Override
    public int size() {
        // Fixed fields: 8 for roomId, plus 4 each for sid, ownerUid, userCount and timeStamp, plus
        // 1 for isLocked, giving 25 bytes. roomName's marshalled size is added to that.
        return 8 + 4 + 4 + IProtoHelper.calcMarshallSize(roomName) + 4 + 4 + 1;
    }

    /**
     * Marshalls this object to a ByteBuffer.
     *
     * @param out ByteBuffer to write the data to.
     */
    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(roomId);
        out.putInt(sid);
        out.putInt(ownerUid);
        IProtoHelper.marshall(out, roomName);
        out.putInt(userCount);
        out.putInt(timeStamp);
        // isLocked is a single raw byte, which is why size() counts 1 for it.
        out.put(isLocked);
        return out;
    }

    /**
     * Unmarshalls this object from a ByteBuffer.
     *
     * @param in ByteBuffer to read the data from.
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        roomId = in.getLong();
        sid = in.getInt();
        ownerUid = in.getInt();
        // roomName sits between fixed fields, so the length read here decides where userCount
        // starts.
        roomName = IProtoHelper.unMarshallShortString(in);
        userCount = in.getInt();
        timeStamp = in.getInt();
        isLocked = in.get();
    }

    @Override
    public String toString() {
        return "RoomInfo{" +
                "roomId=" + roomId +
                ", sid=" + sid +
                ", ownerUid=" + ownerUid +
                ", roomName='" + roomName + '\'' +
                ", userCount=" + userCount +
                ", timeStamp=" + timeStamp +
                ", isLocked=" + isLocked +
                '}';
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshalled representation.
     *
     * @return a bitmask indicating the set of special object types marshalled
     * by the Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(roomId);
        dest.writeInt(sid);
        dest.writeInt(ownerUid);
        dest.writeString(roomName);
        dest.writeInt(userCount);
        dest.writeInt(timeStamp);
        // The raw byte value is carried as it is, not reduced to 0 or 1.
        dest.writeByte(isLocked);
    }

    public static final Creator<RoomInfo> CREATOR = new Creator<RoomInfo>() {
        @Override
        public RoomInfo createFromParcel(Parcel source) {
            RoomInfo info = new RoomInfo();
            info.roomId = source.readLong();
            info.sid = source.readInt();
            info.ownerUid = source.readInt();
            info.roomName = source.readString();
            info.userCount = source.readInt();
            info.timeStamp = source.readInt();
            info.isLocked = source.readByte();
            return info;
        }

        @Override
        public RoomInfo[] newArray(int size) {
            return new RoomInfo[size];
        }
    };
}
