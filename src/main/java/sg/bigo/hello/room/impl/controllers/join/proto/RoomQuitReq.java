/*
 * Quit request encoded as uid, seqId and roomId, 4 + 4 + 8 = 16 bytes, which is the value size
 * reports. unmarshall reads nothing.
 */
package sg.bigo.hello.room.impl.controllers.join.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class RoomQuitReq implements ProtoMessage {
    public static final int URI = 3465;
    public int uid;
    public int seqId;
    public long roomId;

    public final ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(this.uid);
        buf.putInt(this.seqId);
        buf.putLong(this.roomId);
        return buf;
    }

    public final void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
    }

    public final int seq() {
        return this.seqId;
    }

    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    public final int size() {
        return 16;
    }

    public final int uri() {
        return URI;
    }

    public final String toString() {
        // uid is masked to print as unsigned.
        return "uid:" + (this.uid & 4294967295L) + ", seqId:" + this.seqId + ", roomId:" + this.roomId;
    }
}
