/*
 * Holds a room id, a gift image url and a string-to-string map. The object is decoded from the
 * wire by unmarshall and passed between Android components as a Parcelable. Wire encoding is
 * unsupported, because size and marshall throw.
 */
package com.yy.sdk.protocol.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class LimitedRoomInfo implements Marshallable, Parcelable {
    public long roomId;
    public String giftImgUrl;
    public Map<String, String> strMap = new HashMap<String, String>();

    public LimitedRoomInfo() {

    }

    /**
     * Must read in the order writeToParcel writes: roomId, then giftImgUrl, then the map entries,
     * which are added into strMap.
     */
    protected LimitedRoomInfo(Parcel in) {
        roomId = in.readLong();
        giftImgUrl = in.readString();
        in.readMap(strMap, null);
    }

    /***
     * Parcelable implementations
     */

    public static final Creator<LimitedRoomInfo> CREATOR = new Creator<LimitedRoomInfo>() {
        @Override
        public LimitedRoomInfo createFromParcel(Parcel in) {
            return new LimitedRoomInfo(in);
        }

        @Override
        public LimitedRoomInfo[] newArray(int size) {
            return new LimitedRoomInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(roomId);
        dest.writeString(giftImgUrl);
        dest.writeMap(strMap);
    }

    /***
     * Marshallable implementations
     */
    @Override
    public int size() {
        // The type is decode-only; size and marshall both throw UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    /**
     * Wire layout is a long room id, a short string and then a string-to-string map. Running out
     * of bytes raises InvalidProtocolData.
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            roomId = in.getLong();
            giftImgUrl = IProtoHelper.unMarshallShortString(in);
            IProtoHelper.unMarshall(in, strMap, String.class, String.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }

    }

    @Override
    public String toString() {
        return "LimitedRoomInfo{" +
                "roomId=" + roomId +
                ", giftImgUrl='" + giftImgUrl + '\'' +
                ", strMap=" + strMap +
                '}';
    }
}
