/*
 * Receive-only acknowledgement that StatManagerExt waits for after sending a queued stat; it
 * decodes two ints and cannot be sized or encoded.
 */
package com.yy.huanju.stat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PBaiNaNormalStatsRes implements ProtoMessage {
    /**
     * Same value as ProtoURIs.PCS_BaiNaNormalStatsResURI; StatManagerExt matches queued items
     * against it.
     */
    public static int URI = 520392;
    public int mRuri;
    public int mSeqId;

    public PBaiNaNormalStatsRes() {
    }

    public int size() {
        throw new UnsupportedOperationException();
    }

    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    /**
     * Reads mRuri and then mSeqId; a buffer with fewer than eight bytes left raises
     * BufferUnderflowException, which is rethrown as InvalidProtocolData so callers see a single
     * protocol error type.
     */
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mRuri = in.getInt();
            this.mSeqId = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ruri(" + this.mRuri + ")");
        sb.append("seqId(" + this.mSeqId + ")");
        return sb.toString();
    }

    public int uri() {
        return URI;
    }

    public int seq() {
        return this.mSeqId;
    }

    public void setSeq(int seq) {
        this.mSeqId = seq;
    }
}
