/*
 * Request message carrying a sequence number, room id and version. It is written and read as an
 * int, a long and a short, in that order.
 */
package sg.bigo.hello.room.impl.controllers.join.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class JoinCheckReq implements ProtoMessage {
    public static final int URI = 16003;        // 0x3e83

    /**
     * Fixed wire size: seqId 4 + roomId 8 + version 2 = 14 bytes. This value must change if a
     * field is added to marshall.
     */
    private static final int HEADER_SIZE = 14;



    public int seqId;


    public long roomId;

    public short version;


    {
        // Instance initializer, so every new request starts with version 1 unless the caller
        // overwrites it before marshalling.
        this.version = (short) 1;
    }

    public final ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(this.seqId);
        buf.putLong(this.roomId);
        buf.putShort(this.version);
        return buf;
    }

    public final void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        try {
            this.seqId = buf.getInt();
            this.roomId = buf.getLong();
            this.version = buf.getShort();
        } catch (BufferUnderflowException e) {
            // Converts a short buffer into the protocol's checked exception, so callers handle
            // only InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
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

    public final int size() {
        return HEADER_SIZE;
    }
}
