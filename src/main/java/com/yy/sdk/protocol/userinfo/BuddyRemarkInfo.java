/*
 * Holds the remark name and description kept for one buddy, keyed by the buddy's uid, and moves it
 * through the network protocol or through an Android Parcel. Both forms use the order uid, remark,
 * desc, and each reader must follow its writer's order.
 */
package com.yy.sdk.protocol.userinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class BuddyRemarkInfo implements Parcelable, Marshallable {
    public int mBuddyUid;                // 用户id
    public String mRemark;            // 好友备注name
    public String mDesc;           // 好友备注 desc

    /**
     * Starts with empty strings rather than null, so size and marshall have text to encode.
     */
    public BuddyRemarkInfo() {
        mBuddyUid = 0;
        mRemark = "";
        mDesc = "";
    }

    @Override
    public int size() {
        // 4 bytes for mBuddyUid plus both encoded strings.
        return 4 + IProtoHelper.calcMarshallSize(mRemark) + IProtoHelper.calcMarshallSize(mDesc);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(mBuddyUid);
        IProtoHelper.marshall(out, mRemark);
        IProtoHelper.marshall(out, mDesc);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            mBuddyUid = in.getInt();
            mRemark = IProtoHelper.unMarshallShortString(in);
            mDesc = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PKInfo{" +
                "mBuddyUid = " + mBuddyUid +
                " mRemark = " + mRemark +
                " mDesc = " + mDesc + "}";
    }

    /**
     * Reads in the order writeToParcel writes: the int, then the remark, then the desc.
     */
    public BuddyRemarkInfo(Parcel in) {
        mBuddyUid = in.readInt();
        mRemark = in.readString();
        mDesc = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mBuddyUid);
        dest.writeString(mRemark);
        dest.writeString(mDesc);
    }

    public static final Parcelable.Creator<BuddyRemarkInfo> CREATOR = new Parcelable.Creator<BuddyRemarkInfo>() {
        @Override
        public BuddyRemarkInfo createFromParcel(Parcel in) {
            return new BuddyRemarkInfo(in);
        }

        @Override
        public BuddyRemarkInfo[] newArray(int size) {
            return new BuddyRemarkInfo[size];
        }
    };
}
