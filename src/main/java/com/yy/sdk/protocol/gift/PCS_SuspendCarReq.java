/*
 * Builds an outbound request holding a user id, an app id and a sequence id, and marshall writes
 * them as three 4-byte ints. size() reports the same 12 bytes, and setSeq/seq read and write the
 * seqId that goes on the wire.
 */
package com.yy.sdk.protocol.gift;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SuspendCarReq implements ProtoMessage {
    public static final int uri = 741257;
    public int appId;
    public int seqId;
    public int uid;

    /**
     * The order uid, appId, seqId is the wire layout, because the reader picks fields by position;
     * reordering these puts changes the message.
     */
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.uid);
        byteBuffer.putInt(this.appId);
        byteBuffer.putInt(this.seqId);
        return byteBuffer;
    }

    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
    }

    public String toString() {
        return "PCS_SuspendCarReq{uid=" + this.uid + ", appId=" + this.appId + ", seqId=" + this.seqId + '}';
    }

    public int seq() {
        return this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    /**
     * 12 is three ints of 4 bytes each, so this must change whenever marshall gains or loses a
     * field.
     */
    public int size() {
        return 12;
    }

    public int uri() {
        return 741257;
    }
}
