/*
 * Describes an amount of one money type (count, type id, name, image URL) and converts it to and
 * from the binary wire format and an Android Parcel. Both formats use the order count, type id,
 * name, image URL. The three constants are the type id values the code names: 0 invalid, 1 coin, 2
 * diamond.
 */
package com.yy.sdk.module.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class MoneyInfo implements Parcelable, Marshallable {
    public static final int MONEY_TYPE_COIN = 1;
    public static final int MONEY_TYPE_DIAMOND = 2;
    public static final int MONEY_TYPE_INVALID = 0;
    public String mImageUrl;
    public String mName;
    public int mCount = 0;
    /**
     * Starts at 0, which equals MONEY_TYPE_INVALID until a value is set or decoded.
     */
    public int mTypeId = 0;

    public MoneyInfo() {
        // Empty strings, not null, so a fresh object already holds strings for size and marshall
        // to encode.
        this.mName = "";
        this.mImageUrl = "";
    }

    public int size() {
        // 8 covers the two ints, and each string adds its own encoded size as reckoned by
        // IProtoHelper.
        return 8 + IProtoHelper.calcMarshallSize(this.mName) + IProtoHelper.calcMarshallSize(this.mImageUrl);
    }

    public String toString() {
        // Only the two numbers are printed; the name and image URL are left out of the text.
        return "MoneyInfo mCount=" + this.mCount + ", mTypeId=" + this.mTypeId;
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mCount);
        out.putInt(this.mTypeId);
        IProtoHelper.marshall(out, this.mName);
        IProtoHelper.marshall(out, this.mImageUrl);
        return out;
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.mCount = in.getInt();
        this.mTypeId = in.getInt();
        // Strings are read in the same order marshall writes them: name first, then image URL.
        this.mName = IProtoHelper.unMarshallShortString(in);
        this.mImageUrl = IProtoHelper.unMarshallShortString(in);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mCount);
        dest.writeInt(this.mTypeId);
        dest.writeString(this.mName);
        dest.writeString(this.mImageUrl);
    }

    public static final Parcelable.Creator<MoneyInfo> CREATOR = new Parcelable.Creator<MoneyInfo>() {

        @Override // android.os.Parcelable.Creator
        public MoneyInfo createFromParcel(Parcel source) {
            MoneyInfo moneyInfo = new MoneyInfo();
            moneyInfo.mCount = source.readInt();
            moneyInfo.mTypeId = source.readInt();
            moneyInfo.mName = source.readString();
            moneyInfo.mImageUrl = source.readString();
            return moneyInfo;
        }

        @Override // android.os.Parcelable.Creator
        public MoneyInfo[] newArray(int size) {
            return new MoneyInfo[size];
        }
    };
}
