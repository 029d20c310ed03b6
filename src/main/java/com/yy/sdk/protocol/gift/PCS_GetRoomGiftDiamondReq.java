/*
 * Send-only request: marshall writes app id, sequence id, user id and then the long room id, size
 * reports their fixed total, and unmarshall throws UnsupportedOperationException.
 */
package com.yy.sdk.protocol.gift;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetRoomGiftDiamondReq implements ProtoMessage {
    public static final int URI = 772228;
    public int appId;
    public long roomId;
    public int seqId;
    public int uid;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.seqId);
        out.putInt(this.uid);
        out.putLong(this.roomId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        // seqId is an int here, so seq returns it without narrowing.
        return this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public String toString() {
        return "PCS_GetRoomGiftDiamondReq{appId=" + this.appId + ", seqId=" + this.seqId + ", uid=" + this.uid + ", roomId=" + this.roomId + '}';
    }

    @Override
    public int size() {
        // 4 (app id) + 4 (sequence id) + 4 (user id) + 8 (room id) = 20.
        return 20;
    }
}
