/*
 * Bundles a list of PromotionType entries with a boolean flag, an int type id and a description
 * string, and encodes them for the wire and for an Android Parcel. getPromotionType searches the
 * list by recharge id. Both formats use the order list, flag, int, string, but the flag is one
 * byte on the wire and a full int in the parcel.
 */
package com.yy.sdk.module.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class PromotionInfo implements Parcelable, Marshallable {
    /**
     * Each PromotionInfo holds its own list. Its unmarshall or createFromParcel replaces
     * the contents for that instance only.
     */
    public ArrayList<PromotionType> rechargeInfos = new ArrayList<>();
    public boolean firstRechange;
    public int mPromotionTypeId;
    public String mRechargeDesc;

    public PromotionInfo() {
        // A fresh object defaults the flag to true; a decoded object takes the flag from the
        // message.
        this.firstRechange = true;
        this.mRechargeDesc = "";
        this.mPromotionTypeId = 0;
    }

    public int size() {
        // 4 for the int type id and 1 for the flag byte, plus the encoded list and string; with an
        // empty list, the total is 5 plus the encoded sizes of the empty list and the description.
        return 4 + IProtoHelper.calcMarshallSize(rechargeInfos) + IProtoHelper.calcMarshallSize(this.mRechargeDesc) + 1;
    }

    /**
     * A linear scan that returns the first entry whose mRechargeId equals the argument, so later
     * duplicates are never returned; null means the list is empty or has no match.
     */
    public PromotionType getPromotionType(int rechargeId) {
        if (rechargeInfos.isEmpty()) {
            return null;
        }
        Iterator<PromotionType> it = rechargeInfos.iterator();
        while (it.hasNext()) {
            PromotionType info = it.next();
            if (info.mRechargeId == rechargeId) {
                return info;
            }
        }
        return null;
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public ByteBuffer marshall(ByteBuffer out) {
        IProtoHelper.marshall(out, rechargeInfos, PromotionType.class);
        // The flag is written as a single byte: 1 for true, 0 for false.
        out.put(this.firstRechange ? 1 : (byte) 0);
        out.putInt(this.mPromotionTypeId);
        IProtoHelper.marshall(out, this.mRechargeDesc);
        return out;
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Clears the list so entries from an earlier message do not remain mixed in.
        rechargeInfos.clear();
        IProtoHelper.unMarshall(in, rechargeInfos, PromotionType.class);
        // Only the byte value 1 gives true; any other value, such as 2, decodes as false.
        this.firstRechange = in.get() == 1;
        this.mPromotionTypeId = in.getInt();
        this.mRechargeDesc = IProtoHelper.unMarshallShortString(in);
    }

    public static final Parcelable.Creator<PromotionInfo> CREATOR = new Parcelable.Creator<PromotionInfo>() {

        @Override // android.os.Parcelable.Creator
        public PromotionInfo createFromParcel(Parcel source) {
            PromotionInfo promotionInfo = new PromotionInfo();
            // The same clear for the parcel path. Each PromotionInfo owns its own list's
            // contents.
            promotionInfo.rechargeInfos.clear();
            // Uses PromotionType.CREATOR for each element, matching writeTypedList in
            // writeToParcel.
            source.readTypedList(promotionInfo.rechargeInfos, PromotionType.CREATOR);
            // The parcel stores the flag as an int (see writeToParcel), not as a byte as on the
            // wire.
            promotionInfo.firstRechange = source.readInt() == 1;
            promotionInfo.mPromotionTypeId = source.readInt();
            promotionInfo.mRechargeDesc = source.readString();
            return promotionInfo;
        }

        @Override // android.os.Parcelable.Creator
        public PromotionInfo[] newArray(int size) {
            return new PromotionInfo[size];
        }
    };

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(rechargeInfos);
        dest.writeInt(this.firstRechange ? 1 : 0);
        dest.writeInt(this.mPromotionTypeId);
        dest.writeString(this.mRechargeDesc);
    }

    @Override // java.lang.Object
    public String toString() {
        return "PromotionInfo{rechargeInfos = " + rechargeInfos.toString() + "firstRechange=" + this.firstRechange + ", mRechargeDesc='" + this.mRechargeDesc + "', mPromotionTypeId=" + this.mPromotionTypeId + '}';
    }
}
