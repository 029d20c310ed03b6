/*
 * Builds the outgoing request carrying a room id, a one-byte op and a map of integer pairs. It
 * encodes them as seqId, roomId, op, then the map. size() adds up the same parts so a buffer can
 * be sized before marshall(). Decoding is refused because this message is only sent.
 */
package sg.bigo.hello.room.impl.controllers.user.protocol;

import java.nio.ByteBuffer;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class SetAdminReq implements ProtoMessage {

    public static final int URI = 0x29989;

    public int seqId;
    public long roomId;
    public byte op;
    public Map<Integer, Integer> admins;

    /**
     * The fixed part is 4 + 8 + 1 = 13 bytes, and the map's encoded length from ProtoCodec is
     * added on top, so the total always exceeds 13 by whatever ProtoCodec counts for the map.
     */
    @Override
    public int size() {
        int size = 0;

        // seqId
        size += 4;

        // roomId
        size += 8;

        // op
        size += 1;

        // admins
        size += ProtoCodec.calcMarshallSize(admins);

        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(roomId);
        out.put(op);
        ProtoCodec.marshall(out, admins, Integer.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return "PCS_SetAdminReq " +
                "seqId=" + seqId +
                ",room_id=" + roomId +
                " ,op=" + op +
                ",mAdmins=" + admins;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public int uri() {
        return URI;
    }
}
