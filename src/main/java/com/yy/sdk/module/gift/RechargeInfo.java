/*
 * Carries one recharge option's fields and copies them in two ways: into an Android Parcel through
 * writeToParcel and CREATOR, and into a protocol ByteBuffer through marshall and unmarshall. A
 * caller can use size to get the byte count to reserve before marshalling. Both paths write the
 * six fields in the same order: id, name, description, money type, money count, amount in cents.
 * Each reader must consume them in that order.
 */
package com.yy.sdk.module.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class RechargeInfo implements Parcelable, Marshallable {
    public int mRechargeId = 0;
    public String mRechargeName = "";
    public String mRechargeDesc = "";
    public int mMoneyTypeId = 0;
    public int mMoneyCount = 0;
    public int mAmountCents = 0;

    public static final Creator<RechargeInfo> CREATOR = new Creator<RechargeInfo>() {
        @Override
        public final RechargeInfo createFromParcel(Parcel parcel) {
            // Rebuilds an instance by reading the fields in exactly the order writeToParcel wrote
            // them, so reordering either side shifts every later value. A null string written to
            // the parcel comes back as null, replacing the empty default.
            RechargeInfo rechargeInfo = new RechargeInfo();
            rechargeInfo.mRechargeId = parcel.readInt();
            rechargeInfo.mRechargeName = parcel.readString();
            rechargeInfo.mRechargeDesc = parcel.readString();
            rechargeInfo.mMoneyTypeId = parcel.readInt();
            rechargeInfo.mMoneyCount = parcel.readInt();
            rechargeInfo.mAmountCents = parcel.readInt();
            return rechargeInfo;
        }

        @Override
        public final RechargeInfo[] newArray(int size) {
            return new RechargeInfo[size];
        }
    };

    @Override
    public int size() {
        // Adds the two helper-computed string sizes to four 4-byte ints, which make 16 bytes. For
        // example, if both strings took 6 bytes, the result is 28. This must stay in step with
        // marshall, or the reserved buffer may be too small.
        return IProtoHelper.calcMarshallSize(this.mRechargeName) + 4 + IProtoHelper.calcMarshallSize(this.mRechargeDesc) + 4 + 4 + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.mRechargeId);
        IProtoHelper.marshall(byteBuffer, this.mRechargeName);
        IProtoHelper.marshall(byteBuffer, this.mRechargeDesc);
        byteBuffer.putInt(this.mMoneyTypeId);
        byteBuffer.putInt(this.mMoneyCount);
        byteBuffer.putInt(this.mAmountCents);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        // Reads the fields in marshall's order; if fewer than four bytes remain for an int, getInt
        // throws BufferUnderflowException.
        this.mRechargeId = byteBuffer.getInt();
        this.mRechargeName = IProtoHelper.unMarshallShortString(byteBuffer);
        this.mRechargeDesc = IProtoHelper.unMarshallShortString(byteBuffer);
        this.mMoneyTypeId = byteBuffer.getInt();
        this.mMoneyCount = byteBuffer.getInt();
        this.mAmountCents = byteBuffer.getInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mRechargeId);
        parcel.writeString(this.mRechargeName);
        parcel.writeString(this.mRechargeDesc);
        parcel.writeInt(this.mMoneyTypeId);
        parcel.writeInt(this.mMoneyCount);
        parcel.writeInt(this.mAmountCents);
    }

    @Override
    public String toString() {
        return "RechargeInfo{mRechargeId=" + this.mRechargeId + ", mRechargeName='" + this.mRechargeName + "', mRechargeDesc='" + this.mRechargeDesc + "', mMoneyTypeId=" + this.mMoneyTypeId + ", mMoneyCount=" + this.mMoneyCount + ", mAmountCents=" + this.mAmountCents + "}";
    }
}
