/*
 * Carries the second form of the recharge order reply. It has the same leading layout as the first
 * reply: four fixed fields, the information and order id strings, RechargeInfo, and the channel
 * and url strings. After those come a one-byte refresh flag and a nested PromotionInfo. marshall,
 * unmarshall and size() walk the fields in that one order. The nested RechargeInfo and
 * PromotionInfo objects are created with the message and are read into in place rather than
 * replaced.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.module.gift.PromotionInfo;
import com.yy.sdk.module.gift.RechargeInfo;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_RechargeOrderV2Ack implements ProtoMessage {
    public static final int uri = 9349;
    public int mAppId = 0;
    public String mInformation = "";
    public String mOrderId = "";
    public int mResCode = 0;
    public RechargeInfo mRechargeInfo = new RechargeInfo();
    public String mRechargeChannel = "";
    public long mSeqId = 0;
    public String mUrl = "";
    public int mUid = 0;
    public boolean isRefresh = false;
    public PromotionInfo promotionInfo = new PromotionInfo();

    @Override
    public int size() {
        // This is the first reply's 20 fixed bytes and string sizes, plus 1 byte for isRefresh,
        // plus whatever PromotionInfo reports as its own size.
        return IProtoHelper.calcMarshallSize(this.mInformation) + 20 + IProtoHelper.calcMarshallSize(this.mOrderId) + this.mRechargeInfo.size() + IProtoHelper.calcMarshallSize(this.mRechargeChannel) + IProtoHelper.calcMarshallSize(this.mUrl) + 1 + promotionInfo.size();
    }

    public ByteBuffer marshall(ByteBuffer output) {
        output.putInt(this.mAppId);
        output.putLong(this.mSeqId);
        output.putInt(this.mUid);
        output.putInt(this.mResCode);
        IProtoHelper.marshall(output, this.mInformation);
        IProtoHelper.marshall(output, this.mOrderId);
        this.mRechargeInfo.marshall(output);
        IProtoHelper.marshall(output, this.mRechargeChannel);
        IProtoHelper.marshall(output, this.mUrl);
        // The boolean goes out as a single byte: 1 for true, 0 for false.
        output.put((byte) (this.isRefresh == true ? 1 : 0));
        promotionInfo.marshall(output);
        return output;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mAppId = in.getInt();
            this.mSeqId = in.getLong();
            this.mUid = in.getInt();
            this.mResCode = in.getInt();
            this.mInformation = IProtoHelper.unMarshallShortString(in);
            this.mOrderId = IProtoHelper.unMarshallShortString(in);
            this.mRechargeInfo.unmarshall(in);
            this.mRechargeChannel = IProtoHelper.unMarshallShortString(in);
            this.mUrl = IProtoHelper.unMarshallShortString(in);
            // Only a byte equal to 1 reads as true; 0 or any other value, such as 2, gives false.
            isRefresh = (in.get() == 1 ? true : false);
            // PromotionInfo is read last, after the refresh byte, so it consumes the rest of the
            // body.
            promotionInfo.unmarshall(in);
        } catch (BufferUnderflowException e) {
            // Underflow becomes InvalidProtocolData; fields decoded before the shortfall keep
            // their new values.
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public int seq() {
        return (int) this.mSeqId;
    }

    public void setSeq(int value) {
        this.mSeqId = (long) value;
    }

    public int uri() {
        return 9349;
    }

    @Override
    public String toString() {
        // Lists every field in wire order and leaves the nested parts to the toString of
        // RechargeInfo and PromotionInfo.
        return "PCS_RechargeOrderV2Ack{" +
                "mAppId=" + mAppId +
                ", mSeqId=" + mSeqId +
                ", mUid=" + mUid +
                ", mResCode=" + mResCode +
                ", mInformation='" + mInformation + '\'' +
                ", mOrderId='" + mOrderId + '\'' +
                ", mRechargeInfo=" + mRechargeInfo +
                ", mRechargeChannel='" + mRechargeChannel + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", isRefresh=" + isRefresh +
                ", promotionInfo=" + promotionInfo +
                '}';
    }
}
