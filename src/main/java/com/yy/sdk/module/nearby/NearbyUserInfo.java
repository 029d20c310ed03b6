/*
 * Holds one nearby user's profile and room fields and moves them in two formats: an Android Parcel
 * for Binder calls, as in the listener's typed list, and a ByteBuffer for the network protocol.
 * Both formats use the same field order, uid, distance, roomId, is_room_locked, gender, age, then
 * nick_name, bio and avatar, and each reader must match its writer exactly.
 */
package com.yy.sdk.module.nearby;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.io.Serializable;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class NearbyUserInfo implements Parcelable, Serializable, Marshallable {
    public String avatar;
    public String bio;
    public int distance;
    public int gender;
    public int is_room_locked;
    public String nick_name;
    public long roomId;
    public int uid;
    public int age = 0;
    public static final Parcelable.Creator<NearbyUserInfo> CREATOR = new Parcelable.Creator<NearbyUserInfo>() {
        @Override // android.os.Parcelable.Creator
        public final NearbyUserInfo createFromParcel(Parcel source) {
            // Reads fields in writeToParcel's order; changing one without the other shifts every
            // later field.
            NearbyUserInfo tmp = new NearbyUserInfo();
            tmp.uid = source.readInt();
            tmp.distance = source.readInt();
            tmp.roomId = source.readLong();
            tmp.is_room_locked = source.readInt();
            tmp.gender = source.readInt();
            tmp.age = source.readInt();
            tmp.nick_name = source.readString();
            tmp.bio = source.readString();
            tmp.avatar = source.readString();
            return tmp;
        }

        @Override // android.os.Parcelable.Creator
        public final NearbyUserInfo[] newArray(int size) {
            return new NearbyUserInfo[size];
        }
    };

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uid);
        dest.writeInt(this.distance);
        dest.writeLong(this.roomId);
        dest.writeInt(this.is_room_locked);
        dest.writeInt(this.gender);
        dest.writeInt(this.age);
        // Parcel's writeString accepts null, so a null name, bio or avatar comes back as null
        // after a Parcel round trip.
        dest.writeString(this.nick_name);
        dest.writeString(this.bio);
        dest.writeString(this.avatar);
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public int size() {
        // The fixed part is five 4-byte ints plus one 8-byte long: 5 × 4 + 8 = 28; each string
        // adds whatever IProtoHelper.calcMarshallSize reports for it.
        return 28 + IProtoHelper.calcMarshallSize(this.nick_name) + IProtoHelper.calcMarshallSize(this.bio) + IProtoHelper.calcMarshallSize(this.avatar);
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        out.putInt(this.distance);
        out.putLong(this.roomId);
        out.putInt(this.is_room_locked);
        out.putInt(this.gender);
        out.putInt(this.age);
        IProtoHelper.marshall(out, this.nick_name);
        IProtoHelper.marshall(out, this.bio);
        IProtoHelper.marshall(out, this.avatar);
        return out;
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.uid = in.getInt();
        this.distance = in.getInt();
        this.roomId = in.getLong();
        this.is_room_locked = in.getInt();
        this.gender = in.getInt();
        this.age = in.getInt();
        this.nick_name = IProtoHelper.unMarshallShortString(in);
        this.bio = IProtoHelper.unMarshallShortString(in);
        this.avatar = IProtoHelper.unMarshallShortString(in);
    }

    @Override
    public String toString() {
        // Lists every field in wire order, with strings in single quotes.
        return "NearbyUserInfo{uid=" + this.uid + ", distance=" + this.distance + ", roomId=" + this.roomId + ", is_room_locked=" + this.is_room_locked + ", gender=" + this.gender + ", age=" + this.age + ", nick_name='" + this.nick_name + "', bio='" + this.bio + "', avatar='" + this.avatar + "'}";
    }
}
