/*
 * Holds a user's level record, which travels in two forms. Over the wire, only userType and
 * userLevel are marshalled. The Android Parcel form also carries is_open_lv and uid. size has to
 * match marshall: it is the encoded size of the string plus 4 bytes for userLevel.
 */
package com.yy.sdk.protocol.userinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class UserLevelInfo implements Parcelable, Marshallable {
    /**
     * Lets Parcel readers rebuild instances through the protected Parcel constructor, and allocate
     * typed arrays.
     */
    public static final Creator<UserLevelInfo> CREATOR = new Creator<UserLevelInfo>() {
        public final UserLevelInfo createFromParcel(Parcel parcel) {
            return new UserLevelInfo(parcel);
        }

        public final UserLevelInfo[] newArray(int size) {
            return new UserLevelInfo[size];
        }
    };
    public byte is_open_lv;
    public String userType;
    public int userLevel;
    public int uid;

    @Override
    public int size() {
        return IProtoHelper.calcMarshallSize(this.userType) + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // userType is written first, then userLevel
        IProtoHelper.marshall(out, this.userType);
        out.putInt(this.userLevel);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Decoding from a buffer sets only these two fields; is_open_lv and uid keep whatever
        // values they already had.
        this.userType = IProtoHelper.unMarshallShortString(in);
        this.userLevel = in.getInt();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order of fields here is a contract with the Parcel constructor, which reads userType,
     * userLevel, is_open_lv and uid in exactly this sequence; reordering either side scrambles the
     * values.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userType);
        dest.writeInt(this.userLevel);
        dest.writeByte(this.is_open_lv);
        dest.writeInt(this.uid);
    }

    public UserLevelInfo() {

    }

    protected UserLevelInfo(Parcel in) {
        this.userType = in.readString();
        this.userLevel = in.readInt();
        this.is_open_lv = in.readByte();
        this.uid = in.readInt();
    }
}
