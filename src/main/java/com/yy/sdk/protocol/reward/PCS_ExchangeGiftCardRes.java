/*
 * Reply to a gift card exchange, made of four ints: the sequence id, the result code, mVmType and
 * mVmNum, in that order. That is 16 bytes in all.
 */
package com.yy.sdk.protocol.reward;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_ExchangeGiftCardRes implements ProtoMessage {
    public static final int uri = 12677;
    public int mRescode = 0;
    public int mSeqId = 0;
    public int mVmNum = 0;
    public int mVmType = 0;

    public int seq() {
        return this.mSeqId;
    }

    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    public int uri() {
        return 12677;
    }

    public int size() {
        return 16;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        // The sequence id comes first, before mRescode. The fields carry no tags, so marshall and
        // unmarshall must agree on this order.
        out.putInt(this.mSeqId);
        out.putInt(this.mRescode);
        out.putInt(this.mVmType);
        out.putInt(this.mVmNum);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mSeqId = in.getInt();
            this.mRescode = in.getInt();
            this.mVmType = in.getInt();
            this.mVmNum = in.getInt();
        } catch (BufferUnderflowException e) {
            // An underflow means fewer than 16 bytes arrived, and any fields read before it keep
            // their new values.
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        return "PCS_ExchangeGiftCardRes seqId=" + this.mSeqId + ", mRescode = " + this.mRescode + ", mVmType = " + this.mVmType + ", mVmNum = " + this.mVmNum;
    }
}
