/*
 * Builds an outbound recharge order. marshall writes appId, a 64-bit seqId, rechargeId, the
 * channel string, a one-byte first-recharge flag and promotionTypeId, and size() adds up those
 * same fields. unmarshall throws UnsupportedOperationException, so this class is for sending only.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_WxRechargeOrderReq implements ProtoMessage {
    public static final int URI = 10117;
    public int appId;
    public boolean isFirstRecharge;
    public int promotionTypeId;
    public String rechargeChannel;
    public int rechargeId;
    /**
     * setSeq widens an int into this long and seq() narrows it back, so any int value round-trips
     * unchanged.
     */
    public long seqId;

    public int seq() {
        return (int) this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int size() {
        // 16 is appId (4) plus seqId (8) plus rechargeId (4), the 1 is the flag byte, and the 4 is
        // promotionTypeId. The channel string adds whatever IProtoHelper reports: if that is 10
        // bytes, size() returns 31.
        return ((IProtoHelper.calcMarshallSize(this.rechargeChannel) + 16) + 1) + 4;
    }

    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.appId);
        byteBuffer.putLong(this.seqId);
        byteBuffer.putInt(this.rechargeId);
        IProtoHelper.marshall(byteBuffer, this.rechargeChannel);
        // The boolean is sent as a single byte, 1 for true and 0 for false.
        byteBuffer.put(this.isFirstRecharge ? (byte) 1 : (byte) 0);
        byteBuffer.putInt(this.promotionTypeId);
        return byteBuffer;
    }

    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        return "PCS_WxRechargeOrderReq{appId=" + this.appId + ", seqId=" + this.seqId + ", rechargeId=" + this.rechargeId + ", rechargeChannel='" + this.rechargeChannel + '\'' + ", isFirstRecharge=" + this.isFirstRecharge + ", promotionTypeId=" + this.promotionTypeId + '}';
    }

    public int uri() {
        return URI;
    }
}
