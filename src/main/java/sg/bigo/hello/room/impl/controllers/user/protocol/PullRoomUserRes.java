package sg.bigo.hello.room.impl.controllers.user.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * One page of members. users is the page itself (its last uid is the next page's startUid);
 * managers and micUsers are the page's owner/admins and users on a seat, ktvUsers its karaoke
 * singers. isEnd is 1 on the last page. resCode 0 is success.
 */
public final class PullRoomUserRes implements ProtoMessage {
    public static final int URI = 12681;
    public int seqId;
    public long roomId;
    public int resCode;
    public byte isEnd;
    public List<Integer> managers = new ArrayList<>();
    public List<Integer> micUsers = new ArrayList<>();
    public List<Integer> users = new ArrayList<>();
    public List<Integer> ktvUsers = new ArrayList<>();

    public int size() {
        // seqId 4, roomId 8, resCode 4, isEnd 1, then the four lists.
        return 17 + ProtoCodec.calcMarshallSize(managers) + ProtoCodec.calcMarshallSize(micUsers)
                + ProtoCodec.calcMarshallSize(users) + ProtoCodec.calcMarshallSize(ktvUsers);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(roomId);
        out.putInt(resCode);
        out.put(isEnd);
        ProtoCodec.marshall(out, managers, Integer.class);
        ProtoCodec.marshall(out, micUsers, Integer.class);
        ProtoCodec.marshall(out, users, Integer.class);
        ProtoCodec.marshall(out, ktvUsers, Integer.class);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            roomId = in.getLong();
            resCode = in.getInt();
            isEnd = in.get();
            ProtoCodec.unMarshall(in, managers, Integer.class);
            ProtoCodec.unMarshall(in, micUsers, Integer.class);
            ProtoCodec.unMarshall(in, users, Integer.class);
            ProtoCodec.unMarshall(in, ktvUsers, Integer.class);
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
        return "seqId:" + seqId + ", roomId:" + roomId + ", resCode:" + resCode + ", isEnd:" + isEnd + ", managers:" + managers
                + ", micUsers:" + micUsers + ", users:" + users + ", ktvUsers:" + ktvUsers;
    }
}
