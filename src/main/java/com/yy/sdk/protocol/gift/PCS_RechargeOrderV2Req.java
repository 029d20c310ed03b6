/*
 * Builds the second form of the recharge order request. The first request's fixed fields and
 * channel string are followed by a one-byte first-recharge flag and a 4-byte promotion type id.
 * marshall, unmarshall and size() all follow that order.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_RechargeOrderV2Req implements ProtoMessage {
    public static final int uri = 9093;
    public int mAppId = 0;
    public int mRechargeId = 0;
    public String mRechargeChannel = "";
    public long mSeqId = 0;
    public int mUid = 0;
    /**
     * This defaults to true, so a request built without setting it is sent with flag byte 1.
     */
    public boolean isFirstRechange = true;
    public int promotionTypeId = 0;

    @Override
    public int size() {
        // 20 fixed bytes as in the first request, then 1 for the flag and 4 for promotionTypeId;
        // with a channel whose marshalled size is 6, the total is 31.
        return IProtoHelper.calcMarshallSize(this.mRechargeChannel) + 20 + 1 + 4;
    }

    public ByteBuffer marshall(ByteBuffer output) {
        output.putInt(this.mAppId);
        output.putLong(this.mSeqId);
        output.putInt(this.mUid);
        output.putInt(this.mRechargeId);
        IProtoHelper.marshall(output, this.mRechargeChannel);
        output.put((byte) (this.isFirstRechange == true ? 1 : 0));
        output.putInt(this.promotionTypeId);
        return output;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mAppId = in.getInt();
            this.mSeqId = in.getLong();
            this.mUid = in.getInt();
            this.mRechargeId = in.getInt();
            this.mRechargeChannel = IProtoHelper.unMarshallShortString(in);
            // Only a byte of exactly 1 reads as true; any other value reads as false.
            this.isFirstRechange = (in.get() == 1 ? true : false);
            this.promotionTypeId = in.getInt();
        } catch (BufferUnderflowException e) {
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
        return 9093;
    }
}
