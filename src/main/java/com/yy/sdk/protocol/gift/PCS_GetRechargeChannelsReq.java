/*
 * Request message of an int app id, a long sequence id and an int user id, written and read in
 * that order. size is the fixed total of those fields.
 */
package com.yy.sdk.protocol.gift;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetRechargeChannelsReq implements ProtoMessage {
    public static final int uri = 5509;
    public int mAppId = 0;
    public long mSeqId = 0;
    public int mUid = 0;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mAppId);
        out.putLong(this.mSeqId);
        out.putInt(this.mUid);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mAppId = in.getInt();
            this.mSeqId = in.getLong();
            this.mUid = in.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return uri;
    }

    @Override
    public int seq() {
        // Returns the low 32 bits of mSeqId; values stored through setSeq fit in an int and
        // round-trip unchanged.
        return (int) this.mSeqId;
    }

    @Override
    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    @Override
    public int size() {
        // 4 + 8 + 4 = 16 bytes.
        return 16;
    }
}
