/*
 * Join request that is only encoded. marshall writes ids, room, token, source flag, device id,
 * origin and quality version in a fixed order, size must match that order byte for byte, and
 * unmarshall reads nothing.
 */
package sg.bigo.hello.room.impl.controllers.join.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class JoinRoomReq implements ProtoMessage {
    public static final int URI = 2953;
    public static final int FLAG_NONE = 0;
    public static final int FLAG_ENABLED = 1;
    public int uid;
    public int seqId;
    public long roomId;
    public int srcFlag;
    public String token;
    public String deviceId;
    public int from;
    public short highQualityVersion;

    public final int size() {
        // The 26 fixed bytes are uid 4 + seqId 4 + roomId 8 + srcFlag 4 + from 4 +
        // highQualityVersion 2. The two strings add ProtoCodec's encoded sizes.
        return 26 + ProtoCodec.calcMarshallSize(this.token) + ProtoCodec.calcMarshallSize(this.deviceId);
    }

    public final ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(this.uid);
        buf.putInt(this.seqId);
        buf.putLong(this.roomId);
        // The token sits between roomId and srcFlag on the wire, which differs from the
        // declaration order.
        ProtoCodec.marshall(buf, this.token);
        buf.putInt(this.srcFlag);
        ProtoCodec.marshall(buf, this.deviceId);
        buf.putInt(this.from);
        buf.putShort(this.highQualityVersion);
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

    public final int uri() {
        return URI;
    }

    public final String toString() {
        // The token is left out of this text, and uid is masked to print as unsigned.
        return "uid:" + (this.uid & 4294967295L) + ", seqId:" + this.seqId + ", roomId:" + this.roomId + ", srcFlag:" + this.srcFlag + ", deviceId:" + this.deviceId + ", from:" + this.from + ", highQualityVersion:" + this.highQualityVersion;
    }

    {
        // Sets srcFlag to 0, the value of FLAG_NONE, for every new request.
        this.srcFlag = 0;
    }
}
