/*
 * Response made of seqId then resCode, both 4-byte ints, for the fixed 8 bytes that size reports.
 * unmarshall reads in the same order and wraps a short buffer in InvalidProtocolData.
 */
package sg.bigo.hello.room.impl.controllers.attr.messages;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class RoomVoiceQualityRes implements ProtoMessage {
    public static final int URI = 180617;
    public int resCode;
    public int seqId;

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int seq() {
        return this.seqId;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public final String toString() {
        return "PCS_RoomVoiceQualityRes{seqId=" + this.seqId + ", resCode=" + this.resCode + '}';
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seqId);
        out.putInt(this.resCode);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // seqId is read first, and seq() returns this decoded value.
            this.seqId = in.getInt();
            this.resCode = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int size() {
        return 8;
    }

    @Override
    public final int uri() {
        return URI;
    }
}
