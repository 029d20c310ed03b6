package sg.bigo.hello.room.impl.controllers.user.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * The owner's mic state: status 1 on mic, 0 not. resCode 0 is success.
 */
public final class QueryOwnerStatusRes implements ProtoMessage {
    public static final int URI = 14217;
    public int seqId;
    public long roomId;
    public int resCode;
    public byte status;

    public int size() {
        // seqId 4, roomId 8, resCode 4, status 1.
        return 17;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(roomId);
        out.putInt(resCode);
        out.put(status);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            roomId = in.getLong();
            resCode = in.getInt();
            status = in.get();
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
        return "seqId:" + seqId + ", roomId:" + roomId + ", resCode:" + resCode + ", status:" + status;
    }
}
