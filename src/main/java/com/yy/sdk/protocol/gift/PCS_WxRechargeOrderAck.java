/*
 * Decodes an inbound acknowledgement: appId, a 64-bit sequence id, a result code, a message string
 * and a refresh flag, then two nested objects that decode themselves from the same buffer.
 * marshall and size() throw UnsupportedOperationException, so this class is for receiving only.
 * The sequence id is a long on the wire but is narrowed to int by seq().
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.module.gift.PromotionInfo;
import com.yy.sdk.module.gift.WXChargeInfo;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_WxRechargeOrderAck implements ProtoMessage {
    public static final int URI = 10373;
    public int appId;
    public String information;
    public boolean isRefresh;
    public int resCode;
    /**
     * seq() keeps only the low 32 bits of this value. setSeq sign-extends an int into it, so
     * setSeq(-1) stores -1L and seq() then returns -1.
     */
    public long seqId;
    /**
     * Both nested objects are created up front so that unmarshall can fill them in place; they
     * must not be null when decoding starts.
     */
    public PromotionInfo promotionInfo = new PromotionInfo();
    public WXChargeInfo wxChargeInfo = new WXChargeInfo();

    public int seq() {
        return (int) this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int size() {
        throw new UnsupportedOperationException();
    }

    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        throw new UnsupportedOperationException();
    }

    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        this.appId = byteBuffer.getInt();
        this.seqId = byteBuffer.getLong();
        this.resCode = byteBuffer.getInt();
        this.information = IProtoHelper.unMarshallShortString(byteBuffer);
        // Only a byte equal to 1 becomes true; 0 or any other byte value gives false.
        this.isRefresh = byteBuffer.get() == (byte) 1;
        // Each nested decoder reads from where the previous read stopped, so promotionInfo must
        // come before wxChargeInfo, matching the sender.
        this.promotionInfo.unmarshall(byteBuffer);
        this.wxChargeInfo.unmarshall(byteBuffer);
    }

    public String toString() {
        return "PCS_WxRechargeOrderAck{appId=" + this.appId + ", seqId=" + this.seqId + ", resCode=" + this.resCode + ", information='" + this.information + '\'' + ", isRefresh=" + this.isRefresh + ", promotionInfo=" + this.promotionInfo + ", wxChargeInfo=" + this.wxChargeInfo + '}';
    }

    public int uri() {
        return URI;
    }
}
