/*
 * Request to join a media group. It is encoded and decoded as seqId, gid, the reserver int and a
 * byte-array token through ProtoCodec, in the same order both ways.
 */
package sg.bigo.hello.room.impl.controllers.join.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class UserJoinMediaGroupReq implements ProtoMessage {
    public static final int URI = 15491;

    public static final int FLAG_DEFAULT = 1;

    /**
     * seqId 4 + gid 8 + reserver 4 = 16 bytes, before the token.
     */
    private static final int HEADER_SIZE = 16;

    public int seqId;

    public long gid;
    public int reserver;
    public byte[] token;


    public final int size() {
        // Adds ProtoCodec's encoded size of the token so the total matches marshall's output.
        return HEADER_SIZE + ProtoCodec.calcMarshallSize(token);

    }

    public final ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(seqId);
        buf.putLong(gid);
        buf.putInt(reserver);
        ProtoCodec.marshall(buf, token);

        return buf;
    }

    public final void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        try {
            this.seqId = buf.getInt();
            this.gid = buf.getLong();
            this.reserver = buf.getInt();
            // The token is decoded by ProtoCodec.unMarshallByteArray, the counterpart of the
            // marshall call used when encoding.
            this.token = ProtoCodec.unMarshallByteArray(buf);
        } catch (BufferUnderflowException e) {
            // An underflow in any field is reported as InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }

    public final int seq() {
        return seqId;
    }

    public final void setSeq(int seq) {
        this.seqId = seq;
    }


    public final int uri() {
        return URI;
    }

    @Override
    public final String toString() {
        // Only the token length is printed, never its bytes.
        return "PCS_UserJoinMediaGroup{" +
                "seqId=" + seqId +
                ", gid=" + gid +
                ", reserver=" + reserver +
                ", token.length=" + (token == null ? 0 : token.length) +
                '}';
    }
}
