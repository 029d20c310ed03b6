/*
 * Request for the hot-search recommendation list. It holds an appId and a sequence id, written as
 * two ints.
 */
package com.yy.sdk.protocol.recommond;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_PullHotSearchRecommendList implements ProtoMessage {
    public int appId;
    public int seqId;
    public static final int URI = 190345;

    public int uri() {
        return URI;
    }

    public int seq() {
        return this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.seqId);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // Each field is read only if bytes remain, so an empty buffer leaves both fields
            // unchanged. With 2 bytes left, getInt underflows and the catch turns that into
            // InvalidProtocolData.
            if (in.remaining() > 0) {
                this.appId = in.getInt();
            }
            if (in.remaining() > 0) {
                this.seqId = in.getInt();
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        return ("PCS_PullHotSearchRecommendList appId=" + this.appId) + "  seqId=" + this.seqId;
    }

    public int size() {
        // Two ints take 8 bytes, matching what marshall writes.
        return 8;
    }
}
