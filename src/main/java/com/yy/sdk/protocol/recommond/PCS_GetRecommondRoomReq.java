/*
 * Request for recommended rooms, encoded as a 4-byte uid followed by an 8-byte sequence id.
 * unmarshall reads the fields back in the same order, so both methods and the fixed size() of 12
 * must change together.
 */
package com.yy.sdk.protocol.recommond;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetRecommondRoomReq implements ProtoMessage {
    public static final int uri = 6281;
    public int mUid = 0;
    public long mSeqId = 0;

    /**
     * Returns only the low 32 bits of the long sequence id. setSeq widens an int with its sign, so
     * -1 round-trips as -1.
     */
    public int seq() {
        return (int) this.mSeqId;
    }

    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    public int uri() {
        return 6281;
    }

    public int size() {
        return 12;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mUid);
        out.putLong(this.mSeqId);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.mUid = in.getInt();
        this.mSeqId = in.getLong();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("; mSeqId :");
        sb.append(this.mSeqId);
        sb.append("; mUid :");
        sb.append(this.mUid).append("; ").append(super.toString());
        return sb.toString();
    }
}
