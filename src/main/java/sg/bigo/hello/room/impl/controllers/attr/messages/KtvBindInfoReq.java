/*
 * Request holding only a seqId and a roomId, encoded as a 4-byte int followed by an 8-byte long,
 * for a fixed size of 12. Decoding reads the same order and wraps a buffer underflow in
 * InvalidProtocolData.
 */
package sg.bigo.hello.room.impl.controllers.attr.messages;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class KtvBindInfoReq implements ProtoMessage {
    public static final int URI = 260238;
    public int seqId;
    public long roomId = 0;

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int seq() {
        return this.seqId;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final ByteBuffer marshall(ByteBuffer out) {
        // seqId is written before roomId, and unmarshall depends on this order. Reversing it would
        // make the decoder read part of the long as the sequence number.
        out.putInt(this.seqId);
        out.putLong(this.roomId);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.seqId = in.getInt();
            this.roomId = in.getLong();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public final String toString() {
        return "PCS_KtvBindInfoReq{seqId=" + this.seqId + ", roomId=" + this.roomId + '}';
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int size() {
        return 12;
    }

    @Override
    public final int uri() {
        return URI;
    }
}
