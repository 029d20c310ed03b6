/*
 * Request of an int app id, a long sequence id and an int user id, encoded and decoded in that
 * order. size is the fixed 4 + 8 + 4 = 16 bytes.
 */
package com.yy.sdk.protocol.gift;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetRequireCallMsgReq implements ProtoMessage {
    public static final int uri = 9604;
    public int mAppId;
    public long mSeqId;
    public int mUid;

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
        // Narrows the long mSeqId to its low 32 bits; setSeq stores an int, so values set that way
        // come back unchanged.
        return (int) this.mSeqId;
    }

    @Override
    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    @Override
    public int size() {
        return 16;
    }
}
