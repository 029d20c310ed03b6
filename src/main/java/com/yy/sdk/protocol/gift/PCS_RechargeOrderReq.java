/*
 * Builds the recharge order request. marshall writes appId, seqId, uid and rechargeId as fixed
 * fields, followed by the recharge channel string. unmarshall reads the same order and size()
 * reports that length, so the three methods must change together.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_RechargeOrderReq implements ProtoMessage {
    public static final int uri = 6533;
    public int mAppId = 0;
    public int mRechargeId = 0;
    public String mRechargeChannel = "";
    public long mSeqId = 0;
    public int mUid = 0;

    @Override
    public int size() {
        // 20 = 4 (appId) + 8 (seqId) + 4 (uid) + 4 (rechargeId), plus the channel string's
        // marshalled size.
        return IProtoHelper.calcMarshallSize(this.mRechargeChannel) + 20;
    }

    public ByteBuffer marshall(ByteBuffer output) {
        output.putInt(this.mAppId);
        output.putLong(this.mSeqId);
        output.putInt(this.mUid);
        output.putInt(this.mRechargeId);
        IProtoHelper.marshall(output, this.mRechargeChannel);
        return output;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mAppId = in.getInt();
            this.mSeqId = in.getLong();
            this.mUid = in.getInt();
            this.mRechargeId = in.getInt();
            this.mRechargeChannel = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public int seq() {
        return (int) this.mSeqId;
    }

    public void setSeq(int value) {
        // The int is sign-extended to long, so -1 is stored as -1L, not as 4294967295.
        this.mSeqId = (long) value;
    }

    public int uri() {
        return 6533;
    }
}
