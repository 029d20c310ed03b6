/*
 * Holds one room found by search and moves it three ways. It is marshalled to and from a
 * ByteBuffer for the protocol, written to and read from an Android Parcel for binder calls, and
 * copied into a RoomInfo by convert. Both byte forms use the same field order: roomId, sid,
 * ownerUid, roomName, userCount, timeStamp, isLocked. Each reader must stay in step with its
 * writer.
 */
package com.yy.sdk.module.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.proto.IProtoHelper;

import java.io.Serializable;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class SearchRoomInfo implements Parcelable, Serializable, Marshallable {

    public long roomId = 0;
    public int sid = 0;
    public int ownerUid = 0;
    public String roomName = "";
    public int userCount = 0;
    public int timeStamp = 0;
    public byte isLocked = 0;

    /**
     * Copies every field into a new RoomInfo. roomName is the same String reference in both
     * objects.
     */
    public RoomInfo convert() {
        RoomInfo roominfo = new RoomInfo();
        roominfo.roomId = roomId;
        roominfo.sid = sid;
        roominfo.ownerUid = ownerUid;
        roominfo.roomName = roomName;
        roominfo.userCount = userCount;
        roominfo.timeStamp = timeStamp;
        roominfo.isLocked = isLocked;
        return roominfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(roomId);
        dest.writeInt(sid);
        dest.writeInt(ownerUid);
        dest.writeString(roomName);
        dest.writeInt(userCount);
        dest.writeInt(timeStamp);
        dest.writeByte(isLocked);
    }

    @Override
    public int size() {
        // Must match what marshall writes: 8 bytes for roomId, 4 each for sid, ownerUid, userCount
        // and timeStamp, and 1 for isLocked. That is 25 fixed bytes plus the encoded length of
        // roomName.
        return 8 + 4 + 4 + IProtoHelper.calcMarshallSize(roomName) + 4 + 4 + 1;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putLong(roomId);
        buf.putInt(sid);
        buf.putInt(ownerUid);
        IProtoHelper.marshall(buf, roomName);
        buf.putInt(userCount);
        buf.putInt(timeStamp);
        buf.put(isLocked);
        return buf;
    }

    @Override
    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        roomId = buf.getLong();
        sid = buf.getInt();
        ownerUid = buf.getInt();
        // roomName is read back with unMarshallShortString, the reader this class pairs with
        // IProtoHelper.marshall in marshall.
        roomName = IProtoHelper.unMarshallShortString(buf);
        userCount = buf.getInt();
        timeStamp = buf.getInt();
        isLocked = buf.get();
    }
    @Override
    public boolean equals(Object o) {
         
        if(o == null || !( o instanceof SearchRoomInfo))
            return false;
         
        SearchRoomInfo that = (SearchRoomInfo) o;
        return (that.roomId == this.roomId 
                && that.sid == this.sid 
                && that.ownerUid == this.ownerUid);
    }
    @Override
    public int hashCode() {
        // Hashing on sid alone stays consistent with equals, because equal rooms always share sid.
        // Rooms with the same sid but different roomId share a hash.
        return sid;
    }

    public static final Creator<SearchRoomInfo> CREATOR = new Creator<SearchRoomInfo>() {

        @Override
        public SearchRoomInfo createFromParcel(Parcel in) {
            SearchRoomInfo roomInfo = new SearchRoomInfo();
            roomInfo.roomId = in.readLong();
            roomInfo.sid = in.readInt();
            roomInfo.ownerUid = in.readInt();
            roomInfo.roomName = in.readString();
            roomInfo.userCount = in.readInt();
            roomInfo.timeStamp = in.readInt();
            roomInfo.isLocked = in.readByte();
            return roomInfo;
        }

        @Override
        public SearchRoomInfo[] newArray(int size) {
            return new SearchRoomInfo[size];
        }
    };
}
