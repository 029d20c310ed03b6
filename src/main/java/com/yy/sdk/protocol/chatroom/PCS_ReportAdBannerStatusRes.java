/*
 * Encodes and decodes a fixed 8-byte message of seqId followed by a 32-bit resCode, using the same
 * order in both directions.
 */
package com.yy.sdk.protocol.chatroom;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_ReportAdBannerStatusRes implements ProtoMessage {
    public static final int URI = 248715;
    /**
     * resCode is a full int here, 4 bytes on the wire.
     */
    public int resCode;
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
        buffer.putInt(this.seqId);
        buffer.putInt(this.resCode);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        this.seqId = buffer.getInt();
        this.resCode = buffer.getInt();
    }

    @Override
    public int size() {
        // 8 = seqId 4 + resCode 4.
        return 8;
    }

    @Override
    public int uri() {
        return URI;
    }
}
