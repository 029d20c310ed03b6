/*
 * Request whose wire layout is seqId, roomId, reserve. unmarshall reads the same fields in the
 * same order, so the message round-trips. size returns 16, the sum of two 4-byte ints and one
 * 8-byte long, and the buffer passed to marshall needs at least that much space left.
 */
package sg.bigo.hello.room.impl.controllers.attr.messages;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class GetMusicModeReq implements ProtoMessage {
    public static final int URI = 207497;
    public int reserve;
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
        out.putInt(this.seqId);
        out.putLong(this.roomId);
        out.putInt(this.reserve);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.seqId = in.getInt();
        this.roomId = in.getLong();
        this.reserve = in.getInt();
    }

    @Override
    public final String toString() {
        return "PCS_GetMusicModeReq{seqId=" + this.seqId + ", roomId=" + this.roomId + ", reserve=" + this.reserve + '}';
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int size() {
        return 16;
    }

    @Override
    public final int uri() {
        return URI;
    }
}
