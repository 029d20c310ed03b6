/*
 * Holds a menu entry's name and jump URL and carries it either through an Android Parcel or a
 * protocol ByteBuffer. Both paths write menuName before jumpUrl, and each reader reads in that
 * same order.
 */
package com.yy.sdk.module.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class SecondLevelMenuInfo implements Parcelable, Serializable, Marshallable {
    public String jumpUrl;
    public String menuName;

    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.menuName);
        dest.writeString(this.jumpUrl);
    }

    public static final Creator<SecondLevelMenuInfo> CREATOR = new Creator<SecondLevelMenuInfo>() {
        public SecondLevelMenuInfo createFromParcel(Parcel in) {
            SecondLevelMenuInfo info = new SecondLevelMenuInfo();
            info.menuName = in.readString();
            info.jumpUrl = in.readString();
            return info;
        }

        public SecondLevelMenuInfo[] newArray(int size) {
            return new SecondLevelMenuInfo[size];
        }
    };

    /**
     * Counts the same two strings with the same helper that marshall writes, so the result matches
     * the bytes marshall adds.
     */
    public int size() {
        return IProtoHelper.calcMarshallSize(this.menuName) + IProtoHelper.calcMarshallSize(this.jumpUrl);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        IProtoHelper.marshall(out, this.menuName);
        IProtoHelper.marshall(out, this.jumpUrl);
        return out;
    }

    /**
     * Reads both strings back as short strings in write order; running out of bytes surfaces as
     * InvalidProtocolData, possibly after menuName has already been set.
     */
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.menuName = IProtoHelper.unMarshallShortString(in);
            this.jumpUrl = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
