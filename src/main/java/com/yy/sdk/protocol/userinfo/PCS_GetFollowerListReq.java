/*
 * Fixed 12-byte request made of three ints, sequence id, uid and type, in that order for both
 * marshall and unmarshall. Input shorter than 12 bytes raises InvalidProtocolData.
 */
package com.yy.sdk.protocol.userinfo;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetFollowerListReq implements ProtoMessage {
    public static final int URI = 5508;
    public int seqId;
    public int type;
    public int uid;

    public PCS_GetFollowerListReq() {
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seqId);
        out.putInt(this.uid);
        out.putInt(this.type);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.seqId = in.getInt();
            this.uid = in.getInt();
            this.type = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        // The uid is widened to long and masked with 4294967295L so it prints as unsigned; for
        // example an int of -1 shows as 4294967295.
        return  "PCS_GetFollowerListReq seqId=" + this.seqId + ", type=" + this.type + ", uid=" + (4294967295L & ((long) this.uid)) + ", type = " + this.type;
    }

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int size() {
        // Three 4-byte ints; this constant has to grow with any field added to marshall.
        return 12;
    }

    @Override
    public int uri() {
        return URI;
    }
}
