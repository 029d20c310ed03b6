package sg.bigo.hello.room.impl.controllers.user.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * The room's admins, the owner first. resCode 0 is success.
 */
public final class PullAdminRes implements ProtoMessage {
    public static final int URI = 14729;
    public int seqId;
    public long roomId;
    public int resCode;
    public List<Integer> admins = new ArrayList<>();

    public int size() {
        // seqId 4, roomId 8, resCode 4, then the list.
        return 16 + ProtoCodec.calcMarshallSize(admins);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(roomId);
        out.putInt(resCode);
        ProtoCodec.marshall(out, admins, Integer.class);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            roomId = in.getLong();
            resCode = in.getInt();
            ProtoCodec.unMarshall(in, admins, Integer.class);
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
        return "seqId:" + seqId + ", roomId:" + roomId + ", resCode:" + resCode + ", admins:" + admins;
    }
}
