/*
 * Extends RoomInfo with two extra bytes, sortType and sortNum, which follow the base fields both
 * on the wire and in parcels. Each override first lets RoomInfo handle its part and then adds the
 * two bytes, so the base and subclass layouts must stay in step.
 */
package com.yy.sdk.module.recommond;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.module.chatroom.RoomInfo;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;

public class RecommondRoomInfo extends RoomInfo {
    public static final Parcelable.Creator<RecommondRoomInfo> CREATOR = new Parcelable.Creator<RecommondRoomInfo>() {
        // This creator reads the base fields itself, so its order must match what
        // RoomInfo.writeToParcel writes, followed by sortType and then sortNum.
        public final RecommondRoomInfo createFromParcel(final Parcel parcel) {
            final RecommondRoomInfo recommondRoomInfo = new RecommondRoomInfo();
            recommondRoomInfo.roomId = parcel.readLong();
            recommondRoomInfo.sid = parcel.readInt();
            recommondRoomInfo.ownerUid = parcel.readInt();
            recommondRoomInfo.roomName = parcel.readString();
            recommondRoomInfo.userCount = parcel.readInt();
            recommondRoomInfo.timeStamp = parcel.readInt();
            recommondRoomInfo.isLocked = parcel.readByte();
            recommondRoomInfo.sortType = parcel.readByte();
            recommondRoomInfo.sortNum = parcel.readByte();
            return recommondRoomInfo;
        }

        public final RecommondRoomInfo[] newArray(final int n) {
            return new RecommondRoomInfo[n];
        }
    };
    public byte sortNum;
    public byte sortType;

    public RecommondRoomInfo() {
        this.timeStamp = 0;
        this.isLocked = 0;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        super.writeToParcel(parcel, n);
        parcel.writeByte(this.sortType);
        parcel.writeByte(this.sortNum);
    }

    @Override
    public int size() {
        // Adds two bytes, one each for sortType and sortNum.
        return super.size() + 2;
    }

    @Override
    public ByteBuffer marshall(final ByteBuffer byteBuffer) {
        super.marshall(byteBuffer);
        byteBuffer.put(this.sortType);
        byteBuffer.put(this.sortNum);
        return byteBuffer;
    }

    @Override
    public void unmarshall(final ByteBuffer byteBuffer) throws InvalidProtocolData {
        super.unmarshall(byteBuffer);
        // Read after the base fields, in the same order marshall writes them.
        this.sortType = byteBuffer.get();
        this.sortNum = byteBuffer.get();
    }
}
