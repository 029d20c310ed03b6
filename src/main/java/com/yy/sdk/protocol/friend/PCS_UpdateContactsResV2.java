/*
 * Encodes and decodes a flat message with URI 136733 holding four fields: appId, uid, a 16-bit seq
 * and a one-byte opResult.
 */
package com.yy.sdk.protocol.friend;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_UpdateContactsResV2 implements ProtoMessage {
    public static final int URI = 136733;
    public int appId;
    public byte opResult;
    public short seq;
    public int uid;

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // The constant is appId 4 + uid 4 + seq 2 + opResult 1 = 11 bytes, and it must change
        // whenever a field is added.
        return 11;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.uid);
        out.putShort(this.seq);
        out.put(this.opResult);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.uid = in.getInt();
            this.seq = in.getShort();
            this.opResult = in.get();
        } catch (BufferUnderflowException e) {
            // Fewer than 11 readable bytes end up here, with the earlier fields already
            // overwritten.
            throw new InvalidProtocolData(e);
        }
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int seq() {
        return this.seq;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void setSeq(int seq) {
        // The cast drops the upper 16 bits, so 65535 is stored as -1 and seq() returns -1.
        this.seq = (short) seq;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int uri() {
        return URI;
    }
}
