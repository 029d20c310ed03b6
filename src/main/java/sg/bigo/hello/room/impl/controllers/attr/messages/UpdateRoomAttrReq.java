/*
 * Request carrying uid, seqId and roomId, followed by a map of short keys to string values. The
 * three fixed fields take 16 bytes and the map follows them, sized and encoded by ProtoCodec with
 * String values. unmarshall reads the same order and fills the existing map with Short keys and
 * String values. mapToString feeds toString so that logs show every entry.
 */
package sg.bigo.hello.room.impl.controllers.attr.messages;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class UpdateRoomAttrReq implements ProtoMessage {
    public static final int URI = 1417;
    public int seqId = 0;
    public long roomId = 0;
    /**
     * The map is created at construction because unmarshall fills this instance rather than
     * replacing it.
     */
    public HashMap<Short, String> map = new HashMap<>();
    public int uid = 0;

    private String mapToString() {
        StringBuilder str = new StringBuilder();
        // HashMap iteration order is unspecified, so entries can appear in any order. Every entry
        // ends with a comma, including the last one.
        for (Short key : this.map.keySet()) {
            str.append("key = ").append(key).append(" value = ").append(this.map.get(key)).append(",");
        }
        return str.toString();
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
        return "PCS_HelloUpdateRoomAttrReq uid:" + (this.uid & 4294967295L) + ", seqId:" + this.seqId + ", room_id:" + this.roomId + ", map:" + mapToString();
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int size() {
        // The fixed part is 4 (uid) + 4 (seqId) + 8 (roomId) = 16 bytes, plus the map's encoded
        // size.
        return ProtoCodec.calcMarshallSize(this.map) + 16;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        out.putInt(this.seqId);
        out.putLong(this.roomId);
        ProtoCodec.marshall(out, this.map, String.class);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.uid = in.getInt();
            this.seqId = in.getInt();
            this.roomId = in.getLong();
            ProtoCodec.unMarshall(in, this.map, Short.class, String.class);
        } catch (BufferUnderflowException e) {
            // The stack trace is printed before the underflow is rethrown as InvalidProtocolData.
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public final int uri() {
        return URI;
    }
}
