/*
 * Carries one nearby user's record (uid, longitude and latitude strings, a status, a room id and a
 * distance) in two encodings. The first is a binary ByteBuffer form through size, marshall and
 * unmarshall. The second is an Android Parcel form through writeToParcel and CREATOR. Each pair
 * writes and reads the six fields in the same fixed order (uid, longitude, latitude, status,
 * roomId, distance), so a reader must consume them in exactly that sequence.
 */
package com.yy.sdk.module.chatroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.io.Serializable;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class NearbyNeighborInfo implements Parcelable, Serializable,
        Marshallable {
    public int uid = 0;
    public String longitude = "";
    public String latitude = "";
    public int status = 0;
    public long roomId = 0;
    public long distance = 0;

    @Override
    public int size() {
        // Sums the field widths in marshall order: 4 for uid, the helper's size for each
        // coordinate string, 4 for status and 8 each for roomId and distance; if each string
        // marshals to 10 bytes, the total is 10+4+10+4+8+8 = 44.
        return IProtoHelper.calcMarshallSize(longitude) + 4
                + IProtoHelper.calcMarshallSize(latitude) + 4 + 8 + 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        IProtoHelper.marshall(out, longitude);
        IProtoHelper.marshall(out, latitude);
        out.putInt(status);
        out.putLong(roomId);
        out.putLong(distance);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Reads must follow the write order exactly, since swapping any two reads would misalign
        // every later field in the buffer.
        uid = in.getInt();
        longitude = IProtoHelper.unMarshallShortString(in);
        latitude = IProtoHelper.unMarshallShortString(in);
        status = in.getInt();
        roomId = in.getLong();
        distance = in.getLong();
    }

    private static final String TAG = "NearbyNeighborInfo";

    @Override
    public String toString() {
        return "[NearbyNeighborInfo,uid =" + uid + ",longitude = " + longitude
                + ",latitude" + latitude + ",status =" + status + ",roomId = "
                + roomId + ",distance = " + distance + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeInt(status);
        dest.writeLong(roomId);
        dest.writeLong(distance);
    }

    public static final Creator<NearbyNeighborInfo> CREATOR = new Creator<NearbyNeighborInfo>() {

        @Override
        public NearbyNeighborInfo createFromParcel(Parcel source) {
            NearbyNeighborInfo info = new NearbyNeighborInfo();
            info.uid = source.readInt();
            info.longitude = source.readString();
            info.latitude = source.readString();
            info.status = source.readInt();
            info.roomId = source.readLong();
            info.distance = source.readLong();
            return info;
        }

        @Override
        public NearbyNeighborInfo[] newArray(int size) {
            return new NearbyNeighborInfo[size];
        }
    };
}
