/*
 * Encodes a request for a room's limited gift groups made of app id, sequence id, uid and room id.
 * size reports the fixed length that marshall writes. The class only encodes: unmarshall throws
 * UnsupportedOperationException.
 */
package com.yy.sdk.protocol.gift;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetRoomLimitedGiftGroupReq implements ProtoMessage {
    public static final int URI = 770948;
    public int appId;
    public long roomId;
    public int seqId;
    public int uid;

    @Override
    public int size() {
        // Three ints and one long give 4+4+4+8 = 20 bytes, which must match what marshall writes.
        return 20;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        // The order of these writes is the wire layout and must stay in step with size and the
        // receiving side.
        byteBuffer.putInt(this.appId);
        byteBuffer.putInt(this.seqId);
        byteBuffer.putInt(this.uid);
        byteBuffer.putLong(this.roomId);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public String toString() {
        return "PCS_GetRoomLimitedGiftGroupReq{appId=" + this.appId + ", seqId=" + this.seqId + ", uid=" + this.uid + ", roomId=" + this.roomId + '}';
    }

    @Override
    public int uri() {
        return 770948;
    }
}
