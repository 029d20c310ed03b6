/*
 * Response made of two ints, seqId then opRes, giving the fixed 8 bytes that size returns.
 * marshall and unmarshall use the same order.
 */
package sg.bigo.hello.room.impl.controllers.attr.messages;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class MusicModeChangeRes implements ProtoMessage {
    public static final int URI = 207241;
    public int opRes;
    public int seqId;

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
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.seqId = in.getInt();
        this.opRes = in.getInt();
    }

    @Override
    public final String toString() {
        return "PCS_MusicModeChangeRes{seqId=" + this.seqId + ", opRes=" + this.opRes + '}';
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
