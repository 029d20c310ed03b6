/*
 * Encodes and decodes three 32-bit ints under URI 26850, in the order myUid, appId, seqId. Here
 * seqId is a full int, so setSeq stores it without narrowing.
 */
package com.yy.sdk.protocol.friend;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PHuanjuCancelFindNeighborAck implements ProtoMessage {
    public static final int URI = 26850;
    public int appId;
    public int myUid;
    public int seqId;

    @Override // sg.bigo.svcapi.ProtoMessage
    public int uri() {
        // The literal equals URI, so changing one of them means changing the other.
        return 26850;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int seq() {
        return this.seqId;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void setSeq(int seqId) {
        this.seqId = seqId;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // The three ints give 3 × 4 = 12 bytes.
        return 12;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.myUid);
        out.putInt(this.appId);
        out.putInt(this.seqId);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.myUid = in.getInt();
            this.appId = in.getInt();
            this.seqId = in.getInt();
        } catch (BufferUnderflowException e) {
            // Any partial read with fewer than 12 bytes is reported as InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }
}
