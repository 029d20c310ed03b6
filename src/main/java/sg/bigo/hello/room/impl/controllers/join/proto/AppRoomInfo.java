/*
 * Holds an app id, sequence number and room id that are decoded from a byte buffer as a protocol
 * message. They are read in a fixed order: two ints, then a long.
 */
package sg.bigo.hello.room.impl.controllers.join.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class AppRoomInfo implements ProtoMessage {
    public static final int URI = 78217;
    public int appId;
    public int seqId;
    public long roomId;

    public final ByteBuffer marshall(ByteBuffer buf) {
        return null;
    }

    /**
     * Reads 4 + 4 + 8 bytes in declaration order, which gives the 16 bytes that size reports. A
     * short buffer throws BufferUnderflowException, which is not wrapped here.
     */
    public final void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        this.appId = buf.getInt();
        this.seqId = buf.getInt();
        this.roomId = buf.getLong();
    }

    public final int seq() {
        return this.seqId;
    }

    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    public final int size() {
        return 16;
    }

    public final int uri() {
        return URI;
    }

    public final String toString() {
        return "appId:" + this.appId + ", seqId:" + this.seqId + ", roomId:" + this.roomId;
    }
}
