/*
 * Message made of uid, roomId and seqId, encoded in that order for 4 + 8 + 4 = 16 bytes. seqId is
 * last on the wire here, unlike the layouts that put it first.
 */
package sg.bigo.hello.room.impl.controllers.attr.messages;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class UidRoomMessage implements ProtoMessage {
    public static final int URI = 8329;
    public int seqId;
    public int uid;
    public long roomId = 0;

    @Override // sg.bigo.svcapi.ProtoMessage
    public final ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        out.putLong(this.roomId);
        out.putInt(this.seqId);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.uid = in.getInt();
        this.roomId = in.getLong();
        this.seqId = in.getInt();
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
        // uid is masked so it prints as unsigned, and -2 shows as 4294967294. seqId prints signed.
        return "uid:" + (this.uid & 4294967295L) + ", seqId:" + this.seqId + ", roomId:" + this.roomId;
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
