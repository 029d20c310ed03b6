/*
 * Kick-out notification decoded from a buffer. seqId, roomId, uid and kicker are required; reason
 * and toast are read only if bytes remain.
 */
package sg.bigo.hello.room.impl.controllers.join.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class KickOutNotify implements ProtoMessage {
    public static final int URI = 77961;
    public int uid;
    public int seqId;
    public long roomId;
    public byte kicker;
    public int reason;
    public String toast;

    public KickOutNotify() {
        // The toast starts empty so it is non-null when the message ends before the toast.
        this.toast = "";
    }

    public final ByteBuffer marshall(ByteBuffer buf) {
        return null;
    }

    public final void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        // The wire order is seqId, roomId, uid, kicker, which differs from the declaration order.
        // An underflow here is not wrapped.
        this.seqId = buf.getInt();
        this.roomId = buf.getLong();
        this.uid = buf.getInt();
        this.kicker = buf.get();
        if (buf.remaining() > 0) {
            this.reason = buf.getInt();
        }
        if (buf.remaining() > 0) {
            // ProtoCodec.readString decodes the toast from whatever follows reason.
            this.toast = ProtoCodec.readString(buf);
        }
    }

    public final int seq() {
        return this.seqId;
    }

    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    public final int size() {
        // 17 counts only the required part: 4 + 8 + 4 + 1.
        return 17;
    }

    public final int uri() {
        return URI;
    }

    public final String toString() {
        return "uid:" + (this.uid & 4294967295L) + ", seqId:" + this.seqId + ", room_id:" + this.roomId + ", kicker:" + this.kicker + ", reason:" + this.reason + ", toast:" + this.toast;
    }
}
