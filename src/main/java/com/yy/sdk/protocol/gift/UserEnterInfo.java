/*
 * Holds a per-user entry record: a nickname and a string extras map. It is encoded for the network
 * through IProtoHelper and for Android through Parcel. equals and hashCode depend on uid alone.
 * The network encoding does not include uid; UserEnterRoomCarNotification sets it from its map
 * keys after decoding.
 */
package com.yy.sdk.protocol.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class UserEnterInfo implements Parcelable, Marshallable {
    public static final Creator<UserEnterInfo> CREATOR = new EnterInfoCreator();
    /**
     * Both unmarshall and the Parcel constructor fill this existing map in place, so it must not
     * be null.
     */
    public Map<String, String> extraInfo = new HashMap();
    public String nickName = "";
    public int uid;

    static class EnterInfoCreator implements Creator<UserEnterInfo> {
        EnterInfoCreator() {
        }

        public final UserEnterInfo createFromParcel(Parcel parcel) {
            return new UserEnterInfo(parcel);
        }

        public final UserEnterInfo[] newArray(int size) {
            return new UserEnterInfo[size];
        }
    }

    public UserEnterInfo() {
    }

    /**
     * Reads the nickname and then the map, matching the order in writeToParcel. readMap fills the
     * extraInfo map that already exists.
     */
    protected UserEnterInfo(Parcel parcel) {
        this.nickName = parcel.readString();
        parcel.readMap(this.extraInfo, null);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.nickName);
        parcel.writeMap(this.extraInfo);
    }

    public int size() {
        // The size has no fixed-width part because uid is not encoded; it is just the encoded
        // nickname plus the encoded map.
        return IProtoHelper.calcMarshallSize(this.nickName) + IProtoHelper.calcMarshallSize(this.extraInfo);
    }

    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        IProtoHelper.marshall(byteBuffer, this.nickName);
        IProtoHelper.marshall(byteBuffer, this.extraInfo, String.class);
        return byteBuffer;
    }

    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        // Reads the nickname and then the map, the same order marshall writes.
        this.nickName = IProtoHelper.unMarshallShortString(byteBuffer);
        IProtoHelper.unMarshall(byteBuffer, this.extraInfo, String.class, String.class);
    }

    /**
     * Only uid is compared, so two entries with the same uid but different nicknames or extras are
     * equal and would merge as keys in a HashMap or HashSet.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return this.uid == ((UserEnterInfo) obj).uid;
    }

    public int hashCode() {
        // Returns uid itself as the hash, which matches equals.
        return this.uid;
    }
}
