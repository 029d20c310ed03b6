/*
 * Fixed 17-byte message carrying an add-buddy operation code for an invitation from invitor to
 * myUid, with mySeqId as its sequence number.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.appserver.ENUM_ADD_BUDDY_OP;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_AddMeOp implements ProtoMessage {
    public static final int mUri = 513053;
    public int appId;
    public int invitor;
    public int mySeqId;
    public int myUid;
    public ENUM_ADD_BUDDY_OP op;

    public int uri() {
        return mUri;
    }

    public void setSeq(int newSeq) {
        this.mySeqId = newSeq;
    }

    public int seq() {
        return this.mySeqId;
    }

    /**
     * Four 4-byte ints plus the one-byte op.
     */
    public int size() {
        return 17;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.invitor);
        out.putInt(this.myUid);
        out.putInt(this.mySeqId);
        // op must be set before this call; its byte form is written last.
        out.put(this.op.byteValue());
        return out;
    }

    /**
     * Reads the same five fields in marshall's order and maps the op byte back through
     * ENUM_ADD_BUDDY_OP.fromByte.
     */
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.appId = in.getInt();
        this.invitor = in.getInt();
        this.myUid = in.getInt();
        this.mySeqId = in.getInt();
        this.op = ENUM_ADD_BUDDY_OP.fromByte(in.get());
    }
}
