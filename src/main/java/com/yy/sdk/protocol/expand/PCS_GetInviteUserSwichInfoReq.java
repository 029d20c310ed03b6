/*
 * Encodes a request for the invite-user switch info as three ints (appId, seqId, uid) in 12 bytes.
 * Decoding it throws UnsupportedOperationException.
 */
package com.yy.sdk.protocol.expand;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetInviteUserSwichInfoReq implements ProtoMessage {
    public static final int URI = 770436;
    public int appId;
    public int seqId;
    public int uid;

    public int seq() {
        return this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int uri() {
        return URI;
    }

    /**
     * The write order appId, seqId, uid is the wire layout and must match size().
     */
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(this.appId);
        buf.putInt(this.seqId);
        buf.putInt(this.uid);
        return buf;
    }

    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    public int size() {
        // 3 ints × 4 bytes = 12.
        return 12;
    }

    public String toString() {
        return "PCS_GetInviteUserSwichInfoReq{appId=" + this.appId + ", seqId=" + this.seqId + ", uid=" + this.uid + '}';
    }
}
