/*
 * Result of a SeatOperateReq, with the seat and op echoed back. RoomSeatController passes resCode,
 * seatNo and op on to its callback when the room is still current, and reports RES_TIMEOUT itself
 * when no answer comes. The 23-byte layout mirrors the request, with resCode in place of uid.
 */
package sg.bigo.hello.room.impl.controllers.seat.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * Result of a SeatOperateReq, echoing its seat, op and who. resCode 0 is success.
 */
public final class SeatOperateRes implements ProtoMessage {
    public static final int URI = 11913;
    public int seqId;
    public long roomId;
    public int resCode;
    public byte seatNo;
    public short op;
    public int who;

    public int size() {
        // seqId 4, roomId 8, resCode 4, seatNo 1, op 2, who 4.
        return 23;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(roomId);
        out.putInt(resCode);
        out.put(seatNo);
        out.putShort(op);
        out.putInt(who);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            roomId = in.getLong();
            resCode = in.getInt();
            seatNo = in.get();
            op = in.getShort();
            who = in.getInt();
        } catch (BufferUnderflowException e) {
            // A truncated buffer ends as InvalidProtocolData, with earlier fields already
            // overwritten.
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
        // who is logged unsigned, while resCode is shown as its signed value.
        return "seqId:" + seqId + ", roomId:" + roomId + ", resCode:" + resCode + ", seat:" + seatNo + ", op:" + op + ", who:" + (who & 4294967295L);
    }
}
