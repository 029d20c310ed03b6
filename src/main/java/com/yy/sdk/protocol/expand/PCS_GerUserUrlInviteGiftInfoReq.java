/*
 * Encodes a request for a user's URL-invite gift info as three ints (appId, seqId, uid), 12 bytes
 * in all. It only sends, because unmarshall throws.
 */
package com.yy.sdk.protocol.expand;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GerUserUrlInviteGiftInfoReq implements ProtoMessage {
    public static final int URI = 768644;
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
     * Unlike the emoticon messages, seqId sits second, after appId, so the write order must stay
     * appId, seqId, uid.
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
        // Three 4-byte ints: 3 × 4 = 12.
        return 12;
    }

    public String toString() {
        return "PCS_GerUserUrlInviteGiftInfoReq{appId=" + this.appId + ", seqId=" + this.seqId + ", uid=" + this.uid + '}';
    }
}
