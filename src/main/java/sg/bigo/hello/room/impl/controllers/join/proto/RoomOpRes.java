/*
 * Operation result decoded as uid, seqId and a one-byte result, 4 + 4 + 1 = 9 bytes, which is the
 * value size reports.
 */
package sg.bigo.hello.room.impl.controllers.join.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class RoomOpRes implements ProtoMessage {
    public static final int URI = 3721;
    public int uid;
    public int seqId;
    public byte opRes;


    public int size() {
        return 9;
    }

    public ByteBuffer marshall(ByteBuffer outb) {
        return null;
    }

    public void unmarshall(ByteBuffer inb) throws InvalidProtocolData {
        this.uid = inb.getInt();
        this.seqId = inb.getInt();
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
        // uid is masked to print as unsigned.
        return "uid:" + (this.uid & 4294967295L) + ", seqId:" + this.seqId + ", opRes:" + this.opRes;
    }
}
