/*
 * Builds a fixed 12-byte request of three ints, written as uid, appId and then seqId. size returns
 * that same 12 to match marshall, and seq and setSeq read and write seqId.
 */
package com.yy.sdk.protocol.gift;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetGarageCarListReqV2 implements ProtoMessage {
    public static final int uri = 742281;
    public int appId;
    public int seqId;
    public int uid;

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        out.putInt(this.appId);
        out.putInt(this.seqId);
        return out;
    }

    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
    }

    public String toString() {
        return "PCS_GetGarageCarListReqV2{uid=" + this.uid + ", appId=" + this.appId + ", seqId=" + this.seqId + '}';
    }

    public int seq() {
        return this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    /**
     * Three 4-byte ints from marshall: 3 × 4 = 12.
     */
    public int size() {
        return 12;
    }

    public int uri() {
        return uri;
    }
}
