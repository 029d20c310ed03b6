/*
 * Room join response decoded from a buffer as ownerId, seqId, roomId, sid and opRes. This order
 * differs from the field declarations.
 */
package sg.bigo.hello.room.impl.controllers.join.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class RoomJoinRes implements ProtoMessage {
    public static final int URI = 649;
    public int ownerId;
    public int seqId;
    public long roomId;
    public byte opRes;
    public int sid;

    public int size() {
        // 4 + 4 + 8 + 4 + 1 = 21 bytes.
        return 21;
    }

    public ByteBuffer marshall(ByteBuffer outb) {
        return null;
    }

    public void unmarshall(ByteBuffer inb) throws InvalidProtocolData {
        this.ownerId = inb.getInt();
        this.seqId = inb.getInt();
        this.roomId = inb.getLong();
        this.sid = inb.getInt();
        // opRes is the last byte on the wire, after sid. Underflow is not wrapped here.
        this.opRes = inb.get();

    }

    public int seq() {
        return this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int uri() {
        return URI;
    }

    public String toString() {
        // ownerId is masked to print as unsigned.
        return "owner:" + ((long) this.ownerId & 4294967295L) + "owner:" + ((long) this.ownerId & 4294967295L) + ", seqId:" + this.seqId + ", roomId:" + this.roomId + ", opRes:" + this.opRes + ", sid:" + this.sid;
    }
}
