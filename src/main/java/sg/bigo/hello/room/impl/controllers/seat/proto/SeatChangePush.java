package sg.bigo.hello.room.impl.controllers.seat.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * Pushed to every member when seats change: the operation (SeatOperateReq.OP_*), who did it, whom
 * it concerns (the invited or kicked uid) and the seats as they now are.
 */
public final class SeatChangePush implements ProtoMessage {
    public static final int URI = 12169;
    public int seqId;
    public long roomId;
    public short op;
    public int operator;
    public int target;
    public List<SeatInfo> seats = new ArrayList<>();

    public int size() {
        // seqId 4, roomId 8, op 2, operator 4, target 4, then the list.
        return 22 + ProtoCodec.calcMarshallSize(seats);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(roomId);
        out.putShort(op);
        out.putInt(operator);
        out.putInt(target);
        ProtoCodec.marshall(out, seats, SeatInfo.class);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            roomId = in.getLong();
            op = in.getShort();
            operator = in.getInt();
            target = in.getInt();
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
        return "seqId:" + seqId + ", roomId:" + roomId + ", op:" + op + ", operator:" + (operator & 4294967295L) + ", target:" + (target & 4294967295L) + ", seats:" + seats;
    }
}
