/*
 * Holds the reply to the admin-setting request. unmarshall reads seqId, op and resCode in that
 * order from the buffer's current position, using the byte order the caller set on it. Sizing and
 * encoding throw because this message is only received.
 */
package sg.bigo.hello.room.impl.controllers.user.protocol;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class SetAdminRes implements ProtoMessage {

    public static final int URI = 0x29A89;

    public int seqId;
    public byte op;
    public int resCode;

    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    /**
     * Consumes exactly 9 bytes (4 + 1 + 4); a shorter buffer makes ByteBuffer throw
     * BufferUnderflowException rather than InvalidProtocolData.
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        seqId = in.getInt();
        op = in.get();
        resCode = in.getInt();
    }

    @Override
    public String toString() {
        return "PCS_SetAdminRes{" +
                ", seqId=" + seqId +
                ", op=" + op +
                ", resCode=" + resCode +
                '}';
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int uri() {
        return URI;
    }
}
