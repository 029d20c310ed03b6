/*
 * Fixed 16-byte request of four ints in the order uid, appId, seqId, type, used both for writing
 * and reading. The sequence id is third here, unlike the follower list request where it leads.
 * Short input raises InvalidProtocolData.
 */
package com.yy.sdk.protocol.userinfo;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetHelloListReq implements ProtoMessage {
    public static final int URI = 14980;
    public int appId;
    public int seqId;
    public int type;
    public int uid;

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        out.putInt(this.appId);
        out.putInt(this.seqId);
        out.putInt(this.type);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.uid = in.getInt();
            this.appId = in.getInt();
            this.seqId = in.getInt();
            this.type = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        // The uid is masked to its unsigned value before printing, so -1 shows as 4294967295.
        return "PCS_GetHelloListReq appId=" + this.appId + ", seqId=" + this.seqId + ", uid=" + (4294967295L & ((long) this.uid)) + ", type = " + this.type;
    }

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int size() {
        // Four 4-byte ints.
        return 16;
    }

    public int uri() {
        return 14980;
    }
}
