/*
 * Encodes and decodes a fixed request of appId, a 64-bit sequence id and uid, in that order on
 * both paths, and size is 4 + 8 + 4 = 16 bytes. seq narrows the long sequence id to its low 32
 * bits, and setSeq widens an int back into it.
 */
package com.yy.sdk.protocol.gift;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetGiftGroupReq implements ProtoMessage {
    public static final int uri = 1924;
    public int mAppId = 0;
    public long mSeqId = 0;
    public int mUid = 0;

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mAppId);
        out.putLong(this.mSeqId);
        out.putInt(this.mUid);
        return out;
    }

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

    public int seq() {
        return (int) this.mSeqId;
    }

    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    public int size() {
        return 16;
    }

    public int uri() {
        return uri;
    }
}
