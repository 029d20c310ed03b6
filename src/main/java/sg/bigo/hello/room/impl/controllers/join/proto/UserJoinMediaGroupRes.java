/*
 * Media group join response with seqId, resCode, gid, sid, flag and reserver. It is written and
 * read in that same order as ints around one long.
 */
package sg.bigo.hello.room.impl.controllers.join.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class UserJoinMediaGroupRes implements ProtoMessage {
    public static final int URI = 15747;     // 0x3d83
    /**
     * 4 + 4 + 8 + 4 + 4 + 4 = 28 bytes.
     */
    private static final int HEADER_SIZE = 28;

    public int seqId;

    public int resCode;

    public long gid;
    public int sid;

    public int flag;

    public int reserver;

    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(seqId);
        buf.putInt(resCode);
        buf.putLong(gid);
        buf.putInt(sid);
        buf.putInt(flag);
        buf.putInt(reserver);
        return buf;
    }

    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        try {
            this.seqId = buf.getInt();
            this.resCode = buf.getInt();
            this.gid = buf.getLong();
            this.sid = buf.getInt();
            this.flag = buf.getInt();
            this.reserver = buf.getInt();
        } catch (BufferUnderflowException e) {
            // An underflow in any field is reported as InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }

    public int seq() {
        return seqId;
    }

    public int uri() {
        return URI;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int size() {
        return HEADER_SIZE;
    }

    @Override
    public String toString() {
        return "PCS_UserJoinMediaGroupRes{" +
                "seqId=" + seqId +
                ", resCode=" + resCode +
                ", gid=" + gid +
                ", sid=" + sid +
                ", flag=" + flag +
                ", reserver=" + reserver +
                '}';
    }
}
