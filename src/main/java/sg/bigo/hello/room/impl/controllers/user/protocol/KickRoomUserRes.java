package sg.bigo.hello.room.impl.controllers.user.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * Result of a KickRoomUserReq for kickUid. resCode 0 is success.
 */
public final class KickRoomUserRes implements ProtoMessage {
    public static final int URI = 13193;
    public int seqId;
    public long roomId;
    public int resCode;
    public int kickUid;

    public int size() {
        // seqId 4, roomId 8, resCode 4, kickUid 4.
        return 20;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(roomId);
        out.putInt(resCode);
        out.putInt(kickUid);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            roomId = in.getLong();
            resCode = in.getInt();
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
        return "seqId:" + seqId + ", roomId:" + roomId + ", resCode:" + resCode + ", kickUid:" + (kickUid & 4294967295L);
    }
}
