/*
 * Upload result made of three ints in the order toid, m_uSeqId, err_type, which matches the fixed
 * 12-byte size; seq and setSeq map to m_uSeqId.
 */
package com.yy.sdk.protocol.offline;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PSC_OfflineMsgUploadResV2 implements ProtoMessage {
    public int err_type;
    public int m_uSeqId;
    public int toid;
    /**
     * Unlike the other messages here, this uri is a mutable instance field, and uri() returns
     * whatever it currently holds, which is 436 unless changed.
     */
    public int uri = 436;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.toid);
        out.putInt(this.m_uSeqId);
        out.putInt(this.err_type);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.toid = in.getInt();
            this.m_uSeqId = in.getInt();
            this.err_type = in.getInt();
        } catch (BufferUnderflowException e) {
            // A buffer with fewer than 12 bytes left fails inside getInt, and the failure surfaces
            // as InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return this.uri;
    }

    @Override
    public int seq() {
        return this.m_uSeqId;
    }

    @Override
    public void setSeq(int seq) {
        this.m_uSeqId = seq;
    }

    @Override
    public int size() {
        return 12;
    }
}
