/*
 * Decodes a fixed 9-byte reply whose fields are read in order: a 32-bit uid, a 32-bit sequence
 * number and a one-byte result. seq and setSeq read and write the same seqId field that unmarshall
 * fills.
 */
package com.yy.sdk.protocol.chatroom;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_HelloLogoutRoomRes implements ProtoMessage {
    public static final int URI = 3721;
    public byte opRes;
    public int seqId;
    public int uid;

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        return null;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        // The read order uid, seqId, opRes sets the wire layout, and size must agree with it.
        this.uid = buffer.getInt();
        this.seqId = buffer.getInt();
        this.opRes = buffer.get();
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int size() {
        // 9 bytes is uid (4) + seqId (4) + opRes (1).
        return 9;
    }

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public String toString() {
        // Masking with 4294967295L prints uid as an unsigned 32-bit value, so a uid of -1 shows as
        // 4294967295.
        return "uid:" + (((long) this.uid) & 4294967295L) + ", seqId:" + this.seqId + ", opRes:" + ((int) this.opRes);
    }
}
