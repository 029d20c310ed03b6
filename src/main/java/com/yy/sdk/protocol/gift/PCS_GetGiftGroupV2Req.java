/*
 * Encodes and decodes a fixed 20-byte request of appId, 64-bit seqId, uid and type, in that order
 * on both paths. seq returns only the low 32 bits of the long sequence id, and setSeq sign-extends
 * an int into it.
 */
package com.yy.sdk.protocol.gift;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetGiftGroupV2Req implements ProtoMessage {
    public static final int uri = 12420;
    public int mAppId = 0;
    public long mSeqId = 0;
    public int mUid = 0;
    public int type = 0;

    public int size() {
        // The count is 4 + 8 + 4 + 4 for appId, seqId, uid and type. The 8-byte seqId is why four
        // fields add up to 20.
        return 20;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mAppId);
        out.putLong(this.mSeqId);
        out.putInt(this.mUid);
        out.putInt(this.type);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mAppId = in.getInt();
            this.mSeqId = in.getLong();
            this.mUid = in.getInt();
            this.type = in.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public int seq() {
        return (int) this.mSeqId;
    }

    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    public int uri() {
        return uri;
    }

    public String toString() {
        return "PCS_GetGiftGroupV2Req{mAppId=" + this.mAppId + ", mSeqId=" + this.mSeqId + ", mUid=" + this.mUid + ", type=" + this.type + '}';
    }
}
