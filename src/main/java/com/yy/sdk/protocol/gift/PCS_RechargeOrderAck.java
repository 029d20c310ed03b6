/*
 * Carries the reply to a recharge order. marshall writes appId, seqId, uid and resCode as
 * fixed-width fields, then the information and order id strings, the nested RechargeInfo, the
 * channel string and the url string. unmarshall reads the fields back in exactly that order, and
 * size() must equal what marshall writes, so any new field has to go into all three methods at the
 * same position.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.module.gift.RechargeInfo;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_RechargeOrderAck implements ProtoMessage {
    public static final int uri = 6789;
    public int mAppId = 0;
    public String mInformation = "";
    public String mOrderId = "";
    public int mResCode = 0;
    public RechargeInfo mRechargeInfo = new RechargeInfo();
    public String mRechargeChannel = "";
    public long mSeqId = 0;
    public String mUrl = "";
    public int mUid = 0;

    @Override
    public int size() {
        // The constant 20 is the fixed part, 4 (appId) + 8 (seqId) + 4 (uid) + 4 (resCode); the
        // rest is the reported size of each string and of the RechargeInfo.
        return IProtoHelper.calcMarshallSize(this.mInformation) + 20 + IProtoHelper.calcMarshallSize(this.mOrderId) + this.mRechargeInfo.size() + IProtoHelper.calcMarshallSize(this.mRechargeChannel) + IProtoHelper.calcMarshallSize(this.mUrl);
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
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public int seq() {
        // Narrowing keeps only the low 32 bits, so a seqId of 4294967297 (2^32 + 1) comes back as
        // 1.
        return (int) this.mSeqId;
    }

    public void setSeq(int value) {
        this.mSeqId = (long) value;
    }

    public int uri() {
        return 6789;
    }
}
