/*
 * Notification laid out with roomId first, then seqId and userCount, unlike the seqId-first layout
 * used by many messages here. size totals 8 + 4 + 4 = 16 bytes.
 */
package sg.bigo.hello.room.impl.controllers.attr.messages;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class RoomUserCountNotify implements ProtoMessage {
    public static final int URI = 78473;
    public int seqId;
    public long roomId = 0;
    public int userCount = 0;

    @Override // sg.bigo.svcapi.ProtoMessage
    public final ByteBuffer marshall(ByteBuffer out) {
        out.putLong(this.roomId);
        out.putInt(this.seqId);
        out.putInt(this.userCount);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // The read order must match marshall: roomId, then seqId, then userCount. An underflow is
        // not wrapped and surfaces as BufferUnderflowException.
        this.roomId = in.getLong();
        this.seqId = in.getInt();
        this.userCount = in.getInt();
    }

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
        return "roomId:" + this.roomId + ", seqId:" + this.seqId + ", userCount:" + this.userCount;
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
