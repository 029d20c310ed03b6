/*
 * Response made of three ints, seqId, opRes and status, written and read in that order. Together
 * they give the fixed 12 bytes that size reports.
 */
package sg.bigo.hello.room.impl.controllers.attr.messages;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class GetMusicModeRes implements ProtoMessage {
    public static final int URI = 207753;
    public int opRes;
    public int seqId;
    public int status;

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
        out.putInt(this.opRes);
        out.putInt(this.status);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.seqId = in.getInt();
        this.opRes = in.getInt();
        this.status = in.getInt();
    }

    @Override
    public final String toString() {
        return "PCS_GetMusicModeRes{seqId=" + this.seqId + ", opRes=" + this.opRes + ", status=" + this.status + '}';
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int size() {
        return 12;
    }

    @Override
    public final int uri() {
        return URI;
    }
}
