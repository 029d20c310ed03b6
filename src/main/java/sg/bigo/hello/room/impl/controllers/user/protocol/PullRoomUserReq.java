package sg.bigo.hello.room.impl.controllers.user.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * Asks for one page of the room's members: at most count uids above startUid (0 for the first
 * page), in ascending order. Answered by PullRoomUserRes.
 */
public final class PullRoomUserReq implements ProtoMessage {
    public static final int URI = 12425;
    public int seqId;
    public long roomId;
    public int uid;
    public int startUid;
    public int count;

    public int size() {
        // seqId 4, roomId 8, uid 4, startUid 4, count 4.
        return 24;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(roomId);
        out.putInt(uid);
        out.putInt(startUid);
        out.putInt(count);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            roomId = in.getLong();
            uid = in.getInt();
            startUid = in.getInt();
            count = in.getInt();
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
        return "seqId:" + seqId + ", roomId:" + roomId + ", uid:" + (uid & 4294967295L) + ", startUid:" + (startUid & 4294967295L) + ", count:" + count;
    }
}
