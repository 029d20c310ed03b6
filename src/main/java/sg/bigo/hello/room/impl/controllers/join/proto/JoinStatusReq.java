/*
 * Status request holding a sequence number and room id. It is written and read as an int followed
 * by a long.
 */
package sg.bigo.hello.room.impl.controllers.join.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class JoinStatusReq implements ProtoMessage {
    public static final int URI = 16259;     // 0x3f83
    /**
     * seqId 4 + roomId 8 = 12 bytes, matching what marshall writes.
     */
    private static final int HEADER_SIZE = 12;

    public int seqId;
    public long roomId;


    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(seqId);
        buf.putLong(roomId);
        return buf;
    }

    @Override
    public void unmarshall(ByteBuffer buf)
            throws InvalidProtocolData {
        try {

            this.seqId = buf.getInt();
            this.roomId = buf.getLong();
        } catch (BufferUnderflowException e) {
            // An underflow during decoding is reported as InvalidProtocolData, so a truncated
            // message never leaves a silent partial result.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int seq() {
        return this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int size() {
        return HEADER_SIZE;
    }
}
