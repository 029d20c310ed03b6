/*
 * Encodes and decodes a fixed 12-byte request of three ints, ordered appId, seqId, uid on both
 * paths, and size returns 12 to match. seq and setSeq read and write mSeqId, and toString prints
 * the three fields without the class name.
 */
package com.yy.sdk.protocol.gift;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetPremiumListReq implements ProtoMessage {
    public static final int URI = 739972;
    public int mAppId;
    public int mSeqId;
    public int mUid;

    public String toString() {
        return "mAppId=" + this.mAppId + ", mSeqId=" + this.mSeqId + ", mUid=" + this.mUid;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mAppId);
        out.putInt(this.mSeqId);
        out.putInt(this.mUid);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mAppId = in.getInt();
            this.mSeqId = in.getInt();
            this.mUid = in.getInt();
        } catch (BufferUnderflowException e) {
            // Reading past the end becomes InvalidProtocolData after the trace is printed, and
            // fields read first stay assigned.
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

    public int size() {
        return 12;
    }

    public int uri() {
        return URI;
    }
}
