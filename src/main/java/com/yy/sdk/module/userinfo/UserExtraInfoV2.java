/*
 * Carries user attributes purely as a string-to-string map, keyed by constants such as uid, name,
 * avatar, helloid and signature. It moves that map through a Parcel and through IProtoHelper's
 * binary form, and the size it reports is the marshalled byte count of the map alone.
 */
package com.yy.sdk.module.userinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class UserExtraInfoV2 implements Parcelable, Marshallable {
    public static final String AVATAR = "avatar";
    public static final Parcelable.Creator<UserExtraInfoV2> CREATOR = new Parcelable.Creator<UserExtraInfoV2>() {

        @Override
        public final UserExtraInfoV2[] newArray(int size) {
            return new UserExtraInfoV2[size];
        }

        @Override
        public final UserExtraInfoV2 createFromParcel(Parcel source) {
            UserExtraInfoV2 info = new UserExtraInfoV2();
            // The Parcel holds nothing but the map, matching writeToParcel.
            source.readMap(info.mStringMap, null);
            return info;
        }
    };
    public static final String HELLOID = "helloid";
    public static final String NAME = "name";
    public static final String SIGNATURE = "signature";
    public static final String UID = "uid";
    public HashMap<String, String> mStringMap = new HashMap<>();

    @Override
    public int size() {
        // Has to stay in step with marshall, since both cover only mStringMap.
        return IProtoHelper.calcMarshallSize(this.mStringMap);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        IProtoHelper.marshall(out, this.mStringMap, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        IProtoHelper.unMarshall(in, this.mStringMap, String.class, String.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(this.mStringMap);
    }
}
