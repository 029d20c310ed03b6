/*
 * Encodes a fixed 16-byte query of four ints, senderUid, peerUid, appId and seqId, written and
 * read in that order.
 */
package com.yy.sdk.protocol.userinfo;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_FetchAppUserInfo2 implements ProtoMessage {
    public static final int URI = 513572;
    public int appId;
    public int peerUid;
    public int seqId;
    public int senderUid;

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int size() {
        // These are four 4-byte ints; marshall writes exactly this many bytes, so the buffer needs
        // at least 16 remaining.
        return 16;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // The wire order is senderUid, peerUid, appId, seqId; unmarshall must read in the same
        // order or fields get swapped without any error.
        out.putInt(this.senderUid);
        out.putInt(this.peerUid);
        out.putInt(this.appId);
        out.putInt(this.seqId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.senderUid = in.getInt();
            this.peerUid = in.getInt();
            this.appId = in.getInt();
            this.seqId = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
