package sg.bigo.hello.room.impl.controllers.user.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * The owner or an admin (uid) puts kickUid out of the room. Answered by KickRoomUserRes; the
 * kicked user gets KickOutNotify.
 */
public final class KickRoomUserReq implements ProtoMessage {
    public static final int URI = 12937;
    public int seqId;
    public long roomId;
    public int uid;
    public int kickUid;

    public int size() {
        // seqId 4, roomId 8, uid 4, kickUid 4.
        return 20;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(roomId);
        out.putInt(uid);
        out.putInt(kickUid);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            roomId = in.getLong();
            uid = in.getInt();
            kickUid = in.getInt();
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
        return "seqId:" + seqId + ", roomId:" + roomId + ", uid:" + (uid & 4294967295L) + ", kickUid:" + (kickUid & 4294967295L);
    }
}
