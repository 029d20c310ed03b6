/*
 * Reply to an attribute update made of uid, seqId, roomId and a one-byte resCode, written and read
 * in that order for 4 + 4 + 8 + 1 = 17 bytes.
 */
package sg.bigo.hello.room.impl.controllers.attr.messages;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class UpdateRoomAttrRes implements ProtoMessage {
    public static final int URI = 1673;
    public int seqId = 0;
    public byte resCode = 0;
    public long roomId = 0;
    public int uid = 0;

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
        // uid prints as unsigned through the mask. resCode is widened to int, so a byte of 0x80
        // shows as -128.
        return "PCS_HelloUpdateRoomAttrRes uid:" + (this.uid & 4294967295L) + ", seqId:" + this.seqId + ", room_id:" + this.roomId + ", resCode:" + ((int) this.resCode);
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        out.putInt(this.seqId);
        out.putLong(this.roomId);
        out.put(this.resCode);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.uid = in.getInt();
        this.seqId = in.getInt();
        this.roomId = in.getLong();
        this.resCode = in.get();
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int size() {
        return 17;
    }

    @Override
    public final int uri() {
        return URI;
    }
}
