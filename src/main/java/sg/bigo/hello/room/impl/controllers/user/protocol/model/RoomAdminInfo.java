/*
 * Pairs a uid with a remaining-time value. It is decoded from the wire as two ints and passed
 * between Android components as a Parcel. Wire encoding throws, so only decoding is supported.
 */
package sg.bigo.hello.room.impl.controllers.user.protocol.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class RoomAdminInfo implements Parcelable, Marshallable {

    public int uid;
    public int remain_time;

    public RoomAdminInfo() {
    }

    public RoomAdminInfo(int uid, int remainTime) {
        this.uid = uid;
        remain_time = remainTime;
    }

    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    /**
     * Reads uid then remain_time, 8 bytes in all, in whatever byte order the caller set on the
     * buffer.
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        uid = in.getInt();
        remain_time = in.getInt();
    }

    @Override
    public String toString() {
        return "RoomAdminInfo{" +
                ", uid=" + uid +
                ", remain_time=" + remain_time +
                '}';
    }

    /**
     * Must read the fields in the same order writeToParcel writes them, uid first, or the two
     * values come back swapped.
     */
    public RoomAdminInfo(Parcel in) {
        uid = in.readInt();
        remain_time = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeInt(remain_time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<RoomAdminInfo> CREATOR
            = new Parcelable.Creator<RoomAdminInfo>() {
        public RoomAdminInfo createFromParcel(Parcel in) {
            return new RoomAdminInfo(in);
        }

        public RoomAdminInfo[] newArray(int size) {
            return new RoomAdminInfo[size];
        }
    };
}
