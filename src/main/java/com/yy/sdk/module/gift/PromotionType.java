/*
 * Pairs an int recharge id with two RechargeInfo values and encodes them for the wire and for an
 * Android Parcel, in the order id, diamond, gold. Each format hands the nested values to
 * RechargeInfo's own methods, so their layout is set by RechargeInfo.
 */
package com.yy.sdk.module.gift;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class PromotionType implements Parcelable, Marshallable {
    /**
     * Created eagerly so unmarshall can decode into them in place; the parcel path replaces them
     * with new objects instead.
     */
    public RechargeInfo diamond = new RechargeInfo();
    public RechargeInfo gold = new RechargeInfo();
    public int mRechargeId = 0;

    public int size() {
        // 4 for the id, plus each nested value's own size.
        return 4 + this.diamond.size() + this.gold.size();
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mRechargeId);
        this.diamond.marshall(out);
        this.gold.marshall(out);
        return out;
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.mRechargeId = in.getInt();
        // Diamond must be decoded before gold because marshall writes it first.
        this.diamond.unmarshall(in);
        this.gold.unmarshall(in);
    }

    public static final Parcelable.Creator<PromotionType> CREATOR = new Parcelable.Creator<PromotionType>() {

        @Override // android.os.Parcelable.Creator
        public PromotionType createFromParcel(Parcel source) {
            PromotionType promotionType = new PromotionType();
            promotionType.mRechargeId = source.readInt();
            // Each call consumes one RechargeInfo from the parcel, so the two reads must follow
            // the two writeToParcel calls in the same order.
            promotionType.diamond = RechargeInfo.CREATOR.createFromParcel(source);
            promotionType.gold = RechargeInfo.CREATOR.createFromParcel(source);
            return promotionType;
        }

        @Override // android.os.Parcelable.Creator
        public PromotionType[] newArray(int size) {
            return new PromotionType[size];
        }
    };

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mRechargeId);
        this.diamond.writeToParcel(dest, flags);
        this.gold.writeToParcel(dest, flags);
    }

    @Override // java.lang.Object
    public String toString() {
        return "PromotionType{mRechargeId=" + this.mRechargeId + ", diamond=" + this.diamond.toString() + ", gold=" + this.gold.toString() + '}';
    }
}
