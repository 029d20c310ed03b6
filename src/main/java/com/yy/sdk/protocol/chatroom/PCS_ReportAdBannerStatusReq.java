/*
 * Encodes and decodes a fixed 8-byte message of seqId followed by bannerId, using the same order
 * in both directions. seq and setSeq share the seqId field.
 */
package com.yy.sdk.protocol.chatroom;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_ReportAdBannerStatusReq implements ProtoMessage {
    public static final int URI = 248459;
    public int bannerId;
    public int seqId;

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        // seqId is written first, at offset 0, and bannerId at offset 4; unmarshall must read them
        // in the same order.
        buffer.putInt(this.seqId);
        buffer.putInt(this.bannerId);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        this.seqId = buffer.getInt();
        this.bannerId = buffer.getInt();
    }

    public String toString() {
        // Prints both fields with their names, so the output is self-describing in logs.
        return "PCS_ReportAdBannerStatusReq{seqId=" + this.seqId + ", bannerId=" + this.bannerId + '}';
    }

    @Override
    public int size() {
        // 8 = seqId 4 + bannerId 4.
        return 8;
    }

    @Override
    public int uri() {
        return URI;
    }
}
