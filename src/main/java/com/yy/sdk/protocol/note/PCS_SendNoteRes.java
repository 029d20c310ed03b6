/*
 * Decodes the reply to a note send: a sequence id and a result code, both read as ints in that
 * order. It is receive-only: size() and marshall() throw UnsupportedOperationException.
 */
package com.yy.sdk.protocol.note;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SendNoteRes implements ProtoMessage {

    public static final int URI = 0x00029789;

    public int seqId;

    public int resCode;

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        // The body needs 8 bytes; with fewer, getInt throws BufferUnderflowException, which
        // propagates uncaught.
        this.seqId = buffer.getInt();
        this.resCode = buffer.getInt();
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("PCS_SendNoteRes{");
        sb.append(", seqId=").append(seqId);
        sb.append(", resCode=").append(resCode);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int uri() {
        return URI;
    }
}
