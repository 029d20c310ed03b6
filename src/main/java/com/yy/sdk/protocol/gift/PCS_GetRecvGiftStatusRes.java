/*
 * Reply that puts the sequence id first, then a long recent-gift time, a one-byte status and the
 * result code. marshall and unmarshall use this exact order, and size totals the fixed widths.
 */
package com.yy.sdk.protocol.gift;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetRecvGiftStatusRes implements ProtoMessage {
    public static final int URI = 1076100;
    public long mRecentGiftTime;
    public int mResCode;
    public int mSeqId;
    public byte mStatus;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mSeqId);
        out.putLong(this.mRecentGiftTime);
        out.put(this.mStatus);
        out.putInt(this.mResCode);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mSeqId = in.getInt();
            // The time is copied as a raw long, with no unit conversion in this class.
            this.mRecentGiftTime = in.getLong();
            // Status is one signed byte, so it decodes to a value in -128..127.
            this.mStatus = in.get();
            this.mResCode = in.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return this.mSeqId;
    }

    @Override
    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    @Override
    public int size() {
        // 4 (sequence id) + 8 (time) + 1 (status) + 4 (result code) = 17.
        return 17;
    }

    @Override
    public String toString() {
        return "PCS_GetRecvGiftStatusRes{ mSeqId=" + this.mSeqId + " mRecentGiftTime=" + this.mRecentGiftTime + " mStatus=" + this.mStatus + " mResCode=" + this.mResCode + "}";
    }
}
