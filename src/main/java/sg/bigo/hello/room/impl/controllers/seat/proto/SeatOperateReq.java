/*
 * Request for one seat operation, built by RoomSeatController from the seat number, the OP_*
 * action and the who uid, and answered by SeatOperateRes. The server's seat changes come back
 * separately as SeatChangePush. The request is 23 bytes in a fixed order that marshall and
 * unmarshall both follow.
 */
package sg.bigo.hello.room.impl.controllers.seat.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * A seat operation by uid on seatNo. who is the invited uid for OP_INVITE, else 0. Answered by
 * SeatOperateRes; the changed seats reach every member as SeatChangePush.
 */
public final class SeatOperateReq implements ProtoMessage {
    public static final int URI = 11657;
    /**
     * The same codes appear in SeatChangePush.op, where RoomSeatController treats OP_INVITE of
     * this user and OP_KICK specially.
     */
    public static final short OP_TAKE = 1;
    public static final short OP_LEAVE = 2;
    public static final short OP_LOCK = 3;
    public static final short OP_UNLOCK = 4;
    public static final short OP_MUTE = 5;
    public static final short OP_UNMUTE = 6;
    public static final short OP_KICK = 7;
    public static final short OP_INVITE = 8;
    public static final short OP_MUSIC_OFF = 9;
    public static final short OP_MUSIC_ON = 10;

    public int seqId;
    public long roomId;
    public int uid;
    /**
     * One signed byte on the wire, into which RoomSeatController narrows its int seat number.
     */
    public byte seatNo;
    public short op;
    public int who;

    /**
     * Must equal the bytes that marshall writes, so adding a field means changing both.
     */
    public int size() {
        // seqId 4, roomId 8, uid 4, seatNo 1, op 2, who 4.
        return 23;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(roomId);
        out.putInt(uid);
        out.put(seatNo);
        out.putShort(op);
        out.putInt(who);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            roomId = in.getLong();
            uid = in.getInt();
            seatNo = in.get();
            op = in.getShort();
            who = in.getInt();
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
        return "seqId:" + seqId + ", roomId:" + roomId + ", uid:" + (uid & 4294967295L) + ", seat:" + seatNo + ", op:" + op + ", who:" + (who & 4294967295L);
    }
}
