/*
 * Notification carrying a seqId, a roomId and a 2-byte version, written and read in that order for
 * the 14 bytes size reports (4 + 8 + 2). unmarshall converts a short buffer into
 * InvalidProtocolData, so the receive path deals with one checked exception type.
 */
package sg.bigo.hello.room.impl.controllers.attr.messages;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class HighQualityVersionNotify implements ProtoMessage {
    public static final int URI = 241801;
    public long roomId;
    public int seqId;
    public short version;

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
        return "PHighQualityVersionNotify{seqId=" + this.seqId + ",mRoomId=" + this.roomId + ",mHighQualityVersion=" + ((int) this.version) + '}';
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seqId);
        out.putLong(this.roomId);
        out.putShort(this.version);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.seqId = in.getInt();
            this.roomId = in.getLong();
            // getShort reads a signed 16-bit value, so a wire value of 40000 comes back as -25536,
            // and toString prints it that way.
            this.version = in.getShort();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int size() {
        return 14;
    }

    @Override
    public final int uri() {
        return URI;
    }
}
