package com.yy.sdk.module.chatroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * Instances are decoded from the wire by unmarshall and passed on as a Parcel. In both forms,
 * roomType comes before the map.
 */
public class RoomInfoExtra implements Parcelable, Serializable, Marshallable {

    public static final int TYPE_ROOM_NORMAL = 0;
    public static final int TYPE_ROOM_INTEREST = 4;

    public int roomType;
    public Map<String,String> extras = new HashMap<String, String>();

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshalled representation.
     *
     * @return a bitmask indicating the set of special object types marshalled
     * by the Parcelable.
     */
    @Override public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     * May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(roomType);
        // The map holds only String keys and values, which need no class loader. That is why
        // readMap is given null.
        dest.writeMap(extras);
    }

    @Override public int size() {
        // The 4 is for roomType, which comes before the map.
        return 4 + IProtoHelper.calcMarshallSize(extras);
    }

    @Override public ByteBuffer marshall(ByteBuffer out) {
        return null;//not supported yet
    }

    @Override public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        roomType = in.getInt();
        // Entries go into the map that extras already holds, and the field itself is not replaced.
        IProtoHelper.unMarshall(in,extras,String.class,String.class);
    }

    public static final Creator<RoomInfoExtra> CREATOR = new Creator<RoomInfoExtra>() {
        @Override public RoomInfoExtra createFromParcel(Parcel source) {
            RoomInfoExtra extra = new RoomInfoExtra();
            extra.roomType = source.readInt();
            // This fills the map created by the field initializer rather than assigning a new one.
            source.readMap(extra.extras,null);
            return extra;
        }

        @Override public RoomInfoExtra[] newArray(int size) {
            return new RoomInfoExtra[size];
        }
    };

    @Override
    public String toString(){
        return "RoomInfoExtra{" +
                "roomType=" + roomType +
                ", extras=" + extras +
                '}';
    }
}
