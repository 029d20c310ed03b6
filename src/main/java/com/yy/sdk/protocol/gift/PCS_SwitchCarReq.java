/*
 * Builds an outbound request holding uid, appId, seqId and carId, and marshall writes them as four
 * 4-byte ints in that order. size() reports the matching 16 bytes, and setSeq sets the seqId that
 * is sent.
 */
package com.yy.sdk.protocol.gift;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SwitchCarReq implements ProtoMessage {
    public static final int uri = 738697;
    public int appId;
    public int carId;
    public int seqId;
    public int uid;

    /**
     * The layout puts the three shared header ints first and carId last; the reader depends on
     * these positions.
     */
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.uid);
        byteBuffer.putInt(this.appId);
        byteBuffer.putInt(this.seqId);
        byteBuffer.putInt(this.carId);
        return byteBuffer;
    }

    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
    }

    public String toString() {
        return "PCS_SwitchCarReq{uid=" + this.uid + ", appId=" + this.appId + ", seqId=" + this.seqId + ", carId=" + this.carId + '}';
    }

    public int seq() {
        return this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    /**
     * 16 is four ints of 4 bytes each, matching the four puts in marshall.
     */
    public int size() {
        return 16;
    }

    public int uri() {
        return 738697;
    }
}
