/*
 * Answer to PullSeatStatusReq: a result code and the guest seats. RoomSeatController writes the
 * seats into the session only when resCode is 0 and the room still matches. The wire order is
 * seqId, roomId, resCode, then the SeatInfo list encoded by ProtoCodec.
 */
package sg.bigo.hello.room.impl.controllers.seat.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * The room's guest seats. resCode 0 is success.
 */
public final class PullSeatStatusRes implements ProtoMessage {
    public static final int URI = 11401;
    public int seqId;
    public long roomId;
    public int resCode;
    /**
     * Starts as an empty list rather than null, so size() and marshall work on a response with no
     * seats.
     */
    public List<SeatInfo> seats = new ArrayList<>();

    public int size() {
        // seqId 4, roomId 8, resCode 4, then the list.
        return 16 + ProtoCodec.calcMarshallSize(seats);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(roomId);
        out.putInt(resCode);
        ProtoCodec.marshall(out, seats, SeatInfo.class);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            roomId = in.getLong();
            resCode = in.getInt();
            // A short buffer becomes InvalidProtocolData, and fields read before the failure keep
            // their new values.
            ProtoCodec.unMarshall(in, seats, SeatInfo.class);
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
        return "seqId:" + seqId + ", roomId:" + roomId + ", resCode:" + resCode + ", seats:" + seats;
    }
}
