/*
 * Fixed 8-byte message holding only a long ctx, the same kind of field PCS_PushAntiCode carries.
 * It has no sequence id, so seq returns 0 and setSeq ignores its input.
 */
package com.yy.sdk.protocol.anticode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_PushAntiCodeAck implements ProtoMessage {
    public final static int URI = 532253;

    public long ctx;

    @Override
    public int seq() {
        return 0;
    }

    @Override
    public void setSeq(int seq) {

    }

    @Override
    public int size() {
        // Exactly one long. This must grow if marshall ever writes another field.
        return 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(ctx);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // If fewer than 8 bytes are left, the BufferUnderflowException is rethrown as
            // InvalidProtocolData.
            ctx = in.getLong();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public String toString() {
        return "PCS_PushAntiCodeAck{" +
                "ctx=" + ctx +
                '}';
    }
}
