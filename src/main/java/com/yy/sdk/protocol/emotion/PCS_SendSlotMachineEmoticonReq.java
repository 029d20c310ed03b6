/*
 * Builds the request that sends a slot-machine emoticon. marshall writes seqId, fromUid, toUid and
 * roomId in that order, and size reports the matching byte count. Decoding is unsupported.
 */
package com.yy.sdk.protocol.emotion;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SendSlotMachineEmoticonReq implements ProtoMessage {
    public static final int uri = 1676;
    public int fromUid;
    public long roomId;
    public long seqId;
    public int toUid;

    public int seq() {
        return (int) this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int uri() {
        return uri;
    }

    /**
     * The caller's buffer needs at least size() bytes remaining, or a put throws
     * BufferOverflowException; the same buffer is returned.
     */
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putLong(this.seqId);
        buf.putInt(this.fromUid);
        buf.putInt(this.toUid);
        buf.putLong(this.roomId);
        return buf;
    }

    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    public int size() {
        // 8 (seqId) + 4 (fromUid) + 4 (toUid) + 8 (roomId) = 24, and this must stay in step with
        // marshall.
        return 24;
    }

    public String toString() {
        return "PCS_SendSlotMachineEmoticonReq{seqId=" + this.seqId + ", fromUid=" + this.fromUid + ", toUid=" + this.toUid + ", roomId=" + this.roomId + '}';
    }
}
