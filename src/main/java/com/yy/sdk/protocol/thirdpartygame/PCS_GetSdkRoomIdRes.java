/*
 * The reply carrying a room id and a one-byte result for a third-party game request. It is only
 * decoded: size and marshall throw UnsupportedOperationException.
 */
package com.yy.sdk.protocol.thirdpartygame;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetSdkRoomIdRes implements ProtoMessage {
    public static final int URI = 0x2E489;

    /**
     * These byte codes have the same type as opRes, but unmarshall stores the received byte as is
     * without checking it against them.
     */
    public static final byte SDK_CODE_SUCCESS = 0;
    public static final byte SDK_CODE_FAIL = 1;
    public static final byte SDK_CODE_BUSY = 2;

    public int seqId;
    public long roomId;
    public byte opRes;

    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    public int size() {
        throw new UnsupportedOperationException();
    }

    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return "seqId:" + seqId +
                ", roomId:" + roomId +
                ", opRes:" + opRes;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Reads exactly 13 bytes: seqId (4), roomId (8), opRes (1); a shorter buffer throws
        // BufferUnderflowException, and it is not wrapped here.
        seqId = in.getInt();
        roomId = in.getLong();
        opRes = in.get();
    }
}
