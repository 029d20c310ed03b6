/*
 * Request written as seqId, roomId, operType, reserve. unmarshall reads the same four fields in
 * the same order, so the message round-trips. size is the fixed total of 4 + 8 + 4 + 4 = 20 bytes.
 */
package sg.bigo.hello.room.impl.controllers.attr.messages;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class MusicModeChangeReq implements ProtoMessage {
    public static final int URI = 206985;
    public int operType;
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
        // operType and reserve are passed through unchanged, and this class places no range on
        // either of them.
        out.putInt(this.operType);
        out.putInt(this.reserve);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.seqId = in.getInt();
        this.roomId = in.getLong();
        this.operType = in.getInt();
        this.reserve = in.getInt();
    }

    @Override
    public final String toString() {
        return "PCS_MusicModeChangeReq{seqId=" + this.seqId + ", roomId=" + this.roomId + ", operType=" + this.operType + ", reserve=" + this.reserve + '}';
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int size() {
        return 20;
    }

    @Override
    public final int uri() {
        return URI;
    }
}
