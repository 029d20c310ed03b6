/*
 * Request carrying an owner id, sequence number and room name. It is only encoded, as two ints
 * followed by the name through ProtoCodec; unmarshall reads nothing.
 */
package sg.bigo.hello.room.impl.controllers.join.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class RoomNameReq implements ProtoMessage {
    public static final int URI = 393;
    public int ownerId;
    public int seqId;
    public String roomName;

    @Override
    public final int size() {
        // 8 bytes for the two ints plus ProtoCodec's encoded size of the name, matching what
        // marshall writes.
        return 8 + ProtoCodec.calcMarshallSize(roomName);
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(this.ownerId);
        buf.putInt(this.seqId);
        ProtoCodec.marshall(buf, this.roomName);
        return buf;
    }

    @Override
    public final void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
    }

    @Override
    public final int seq() {
        return this.seqId;
    }

    @Override
    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public final int uri() {
        return URI;
    }

    public final String toString() {
        // ownerId is masked to print as unsigned.
        return "owner:" + (this.ownerId & 4294967295L) + ", seqId:" + this.seqId + ", room_name:" + this.roomName;
    }
}
