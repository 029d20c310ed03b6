/*
 * Request carrying a seqId, a roomId and a single highQuality byte, 13 bytes in the order int,
 * long, byte. Decoding mirrors encoding and turns a buffer underflow into InvalidProtocolData.
 */
package sg.bigo.hello.room.impl.controllers.attr.messages;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class RoomVoiceQualityReq implements ProtoMessage {
    public static final int URI = 180361;
    /**
     * Only one byte goes on the wire. Setting it from an int needs a cast, which keeps just the
     * low 8 bits, so 257 becomes 1.
     */
    public byte highQuality;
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

    @Override
    public final String toString() {
        return "PCS_RoomVoiceQualityReq{seqId=" + this.seqId + ", roomId=" + this.roomId + ", highQuality=" + ((int) this.highQuality) + '}';
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seqId);
        out.putLong(this.roomId);
        out.put(this.highQuality);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.seqId = in.getInt();
            this.roomId = in.getLong();
            this.highQuality = in.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int size() {
        return 13;
    }

    @Override
    public final int uri() {
        return URI;
    }
}
