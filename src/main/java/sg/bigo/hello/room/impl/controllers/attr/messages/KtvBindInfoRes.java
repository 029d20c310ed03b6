/*
 * Reply carrying a seqId, resCode, kuid, roomId and owner, followed by a list of user ids. The
 * fixed fields come first and the list comes last, encoded by ProtoCodec with Integer elements.
 * unmarshall reads back in the same order and hands the existing list to ProtoCodec to fill.
 */
package sg.bigo.hello.room.impl.controllers.attr.messages;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class KtvBindInfoRes implements ProtoMessage {
    public static final int URI = 260494;
    public int kuid;
    public int owner;
    public int seqId;
    /**
     * The list is non-null from construction because unmarshall passes this instance to ProtoCodec
     * to fill instead of assigning a new list.
     */
    public List<Integer> users = new ArrayList<>();
    public long roomId = 0;
    public int resCode = 0;

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int size() {
        // The 24 fixed bytes are four 4-byte ints (seqId, resCode, kuid, owner) plus the 8-byte
        // roomId. ProtoCodec supplies the encoded size of the list.
        return ProtoCodec.calcMarshallSize(this.users) + 24;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int seq() {
        return this.seqId;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seqId);
        out.putInt(this.resCode);
        out.putInt(this.kuid);
        out.putLong(this.roomId);
        out.putInt(this.owner);
        ProtoCodec.marshall(out, this.users, Integer.class);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.seqId = in.getInt();
            this.resCode = in.getInt();
            this.kuid = in.getInt();
            this.roomId = in.getLong();
            this.owner = in.getInt();
            // The list is read last. An underflow while reading it is also mapped to
            // InvalidProtocolData.
            ProtoCodec.unMarshall(in, this.users, Integer.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public final String toString() {
        return "PCS_KtvBindInfoRes{seqId=" + this.seqId + ", resCode=" + this.resCode + ", kuid=" + this.kuid + ", roomId=" + this.roomId + ", owner=" + this.owner + ", users=" + this.users + '}';
    }

    @Override
    public final int uri() {
        return URI;
    }
}
