/*
 * Outgoing request that carries a group id and a sequence number. marshall writes the 8-byte gid
 * and then the 4-byte seqId, which matches the 12 bytes that size reports. seq and setSeq let the
 * sending layer stamp the sequence number and read it back.
 */
package sg.bigo.hello.room.impl.controllers.attr.messages;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class GetGroupExtension implements ProtoMessage {
    public static final int URI = 525955;
    public long gid;
    public int seqId;

    @Override // sg.bigo.svcapi.ProtoMessage
    public final ByteBuffer marshall(ByteBuffer out) {
        out.putLong(this.gid);
        out.putInt(this.seqId);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    }

    @Override
    public final String toString() {
        // Masking with 4294967295L widens seqId as an unsigned value, so a seqId of -1 prints as
        // 4294967295.
        return "PGetGroupExtension gid:" + this.gid + ", seqId:" + (this.seqId & 4294967295L);
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int seq() {
        return this.seqId;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void setSeq(int seq) {
        this.seqId = seq;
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
