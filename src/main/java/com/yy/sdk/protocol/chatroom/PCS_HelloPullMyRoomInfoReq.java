/*
 * Holds a request of two 32-bit ints, uid then seqid, for a fixed size of 8 bytes. marshall and
 * unmarshall use the same order, and seq and setSeq share the seqid field.
 */
package com.yy.sdk.protocol.chatroom;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_HelloPullMyRoomInfoReq implements ProtoMessage {
    public static final int URI = 5257;
    public int seqid;
    public int uid;

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        // This order must match unmarshall; uid occupies offset 0 and seqid offset 4.
        buffer.putInt(this.uid);
        buffer.putInt(this.seqid);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        this.uid = buffer.getInt();
        this.seqid = buffer.getInt();
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int size() {
        // 8 bytes is uid (4) + seqid (4).
        return 8;
    }

    @Override
    public int seq() {
        return this.seqid;
    }

    @Override
    public void setSeq(int seq) {
        this.seqid = seq;
    }

    public String toString() {
        // The mask prints uid as unsigned, so -1 shows as 4294967295.
        return "uid:" + (((long) this.uid) & 4294967295L) + ", seqId:" + this.seqid;
    }
}
