package sg.bigo.hello.room.impl.controllers.user.protocol;

import com.yy.sdk.protocol.groupchat.PMediaUserInfo;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * The room's users in the media group (the owner and the users on seats), by uid with their media
 * info. resCode 0 is success.
 */
public final class PullMicUsersRes implements ProtoMessage {
    public static final int URI = 13705;
    public int seqId;
    public long roomId;
    public int resCode;
    public Map<Integer, PMediaUserInfo> users = new HashMap<>();

    public int size() {
        // seqId 4, roomId 8, resCode 4, then the map.
        return 16 + ProtoCodec.calcMarshallSize(users);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(roomId);
        out.putInt(resCode);
        ProtoCodec.marshall(out, users, PMediaUserInfo.class);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            roomId = in.getLong();
            resCode = in.getInt();
            ProtoCodec.unMarshall(in, users, Integer.class, PMediaUserInfo.class);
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
        return "seqId:" + seqId + ", roomId:" + roomId + ", resCode:" + resCode + ", users:" + users.keySet();
    }
}
