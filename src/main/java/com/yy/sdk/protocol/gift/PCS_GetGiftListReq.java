/*
 * Serializes a fixed 17-byte request of int seqId, long timestamp, int count and a single option
 * byte, in the same order for encoding and decoding. The class constant URI is what uri() returns,
 * and seq and setSeq read and write mSeqId.
 */
package com.yy.sdk.protocol.gift;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetGiftListReq implements ProtoMessage {
    public static final int URI = 1075332;
    public int mCount;
    public byte mOption;
    public int mSeqId;
    public long mTimeStamp;

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mSeqId);
        out.putLong(this.mTimeStamp);
        out.putInt(this.mCount);
        // Written as one byte only, so the option holds values from -128 to 127. This single byte
        // is why size is 17 rather than a multiple of four.
        out.put(this.mOption);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mSeqId = in.getInt();
            this.mTimeStamp = in.getLong();
            this.mCount = in.getInt();
            this.mOption = in.get();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public int seq() {
        return this.mSeqId;
    }

    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    public int uri() {
        return URI;
    }

    public String toString() {
        return "PCS_GetGiftListReq{ mTimeStamp=" + this.mTimeStamp + " mCount=" + this.mCount + " mOption=" + this.mOption + "}";
    }

    public int size() {
        // 4 + 8 + 4 + 1 = 17, matching the four writes in marshall.
        return 17;
    }
}
