/*
 * Request for a room's guest seats, sent by RoomSeatController with a fresh seqId, the current
 * room and this user's uid, and answered by PullSeatStatusRes. Its fields go out in a fixed
 * 16-byte order that unmarshall reads back the same way.
 */
package sg.bigo.hello.room.impl.controllers.seat.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * Asks for the room's guest seats (1..8). Answered by PullSeatStatusRes.
 */
public class PullSeatStatusReq implements ProtoMessage {
    public static final int URI = 11145;
    public int seqId;
    public long roomId;
    public int uid;

    public int size() {
        // seqId 4, roomId 8, uid 4.
        return 16;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(roomId);
        out.putInt(uid);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            roomId = in.getLong();
            uid = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public int seq() {
        return seqId;
    }

    public void setSeq(int seq) {
        seqId = seq;
    }

    public int uri() {
        return URI;
    }

    public String toString() {
        // Masks uid to unsigned 32 bits for the log, so uid -1 prints as 4294967295.
        return "seqId:" + seqId + ", roomId:" + roomId + ", uid:" + (uid & 4294967295L);
    }
}
