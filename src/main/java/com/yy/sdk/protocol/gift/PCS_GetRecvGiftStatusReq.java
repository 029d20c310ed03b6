/*
 * Request whose whole body is the 4-byte sequence id. marshall writes it, unmarshall reads it and
 * size reports 4, while seq and setSeq expose the same field.
 */
package com.yy.sdk.protocol.gift;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetRecvGiftStatusReq implements ProtoMessage {
    public static final int URI = 1075844;
    public int mSeqId = 0;

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mSeqId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // An empty buffer, or one with fewer than 4 bytes left, raises
            // BufferUnderflowException, which is reported as InvalidProtocolData.
            this.mSeqId = in.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        return 4;
    }

    @Override
    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    @Override
    public int seq() {
        return this.mSeqId;
    }
}
