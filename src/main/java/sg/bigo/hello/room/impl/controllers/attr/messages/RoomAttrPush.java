/*
 * Decodes a pushed message carrying a room's full attribute map: unmarshall reads a 4-byte
 * sequence id, an 8-byte room id, then a Short-to-String map through ProtoCodec, in that order.
 * size counts the same bytes, while marshall writes nothing and returns null.
 */
package sg.bigo.hello.room.impl.controllers.attr.messages;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * 房间属性全量下发
 */

public final class RoomAttrPush implements ProtoMessage {

    public static final int URI = 0x012f89;
    public int seqId;
    public long roomId;
    public Map<Short, String> roomAttr = new HashMap<>();

    public int size() {
        // The 12 fixed bytes are seqId (4) plus roomId (8); the map's size comes from the codec.
        return 12 + ProtoCodec.calcMarshallSize(roomAttr);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        return null;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        seqId = in.getInt();
        roomId = in.getLong();
        // The map is read last, so it takes up whatever follows the two fixed fields.
        ProtoCodec.unMarshall(in, roomAttr, Short.class, String.class);
    }

    public int uri() {
        return URI;
    }

    public int seq() {
        return seqId;
    }

    public void setSeq(int i) {
        seqId = i;
    }

    @Override
    public String toString() {
        return "seqId:" + seqId + ", room_id:" + roomId + ", room_attr:" + roomAttr;
    }
}
