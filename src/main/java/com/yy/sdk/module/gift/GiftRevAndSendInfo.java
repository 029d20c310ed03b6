/*
 * Holds a record of six numeric fields and a string-to-string map, and converts it to and from
 * both the binary wire format and an Android Parcel. Both formats use the same order: uid,
 * timestamp, the four ints, then the map. Because of this, marshall, unmarshall, writeToParcel and
 * createFromParcel must be changed together.
 */
package com.yy.sdk.module.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class GiftRevAndSendInfo implements Parcelable, Marshallable {
    /**
     * Created in the constructor and then filled in place by unmarshall and createFromParcel
     * rather than replaced.
     */
    public Map<String, String> mOtherAttr;
    public int mUid;
    public int mGiftId = 0;
    public int mGiftCount = 0;
    public int mType = 0;
    public int mGiftType = 0;
    public long mTimeStamp = 0;

    public GiftRevAndSendInfo() {
        this.mUid = 0;
        this.mOtherAttr = new HashMap();
    }

    public int size() {
        // The fixed part is 28 bytes: 4 for the uid, 8 for the timestamp and 4 for each of the
        // four int fields (4 + 8 + 16); the map's encoded size is added on top.
        return 28 + IProtoHelper.calcMarshallSize(this.mOtherAttr);
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mUid);
        // The timestamp is the only 8-byte field and sits second, so unmarshall must read a long
        // at the same point.
        out.putLong(this.mTimeStamp);
        out.putInt(this.mGiftId);
        out.putInt(this.mGiftCount);
        out.putInt(this.mType);
        out.putInt(this.mGiftType);
        IProtoHelper.marshall(out, this.mOtherAttr, String.class);
        return out;
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.mUid = in.getInt();
        this.mTimeStamp = in.getLong();
        this.mGiftId = in.getInt();
        this.mGiftCount = in.getInt();
        this.mType = in.getInt();
        this.mGiftType = in.getInt();
        // Keys and values are both decoded as String, matching the String value class that
        // marshall passes.
        IProtoHelper.unMarshall(in, this.mOtherAttr, String.class, String.class);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mUid);
        dest.writeLong(this.mTimeStamp);
        dest.writeInt(this.mGiftId);
        dest.writeInt(this.mGiftCount);
        dest.writeInt(this.mType);
        dest.writeInt(this.mGiftType);
        dest.writeMap(this.mOtherAttr);
    }

    public static final Parcelable.Creator<GiftRevAndSendInfo> CREATOR = new Parcelable.Creator<GiftRevAndSendInfo>() {
        public GiftRevAndSendInfo createFromParcel(Parcel source) {
            GiftRevAndSendInfo outSideData = new GiftRevAndSendInfo();
            outSideData.mUid = source.readInt();
            outSideData.mTimeStamp = source.readLong();
            outSideData.mGiftId = source.readInt();
            outSideData.mGiftCount = source.readInt();
            outSideData.mType = source.readInt();
            outSideData.mGiftType = source.readInt();
            // Reads into the map made by the constructor, mirroring dest.writeMap as the last step
            // of writeToParcel.
            source.readMap(outSideData.mOtherAttr, null);
            return outSideData;
        }

        public GiftRevAndSendInfo[] newArray(int size) {
            return new GiftRevAndSendInfo[size];
        }
    };
}
