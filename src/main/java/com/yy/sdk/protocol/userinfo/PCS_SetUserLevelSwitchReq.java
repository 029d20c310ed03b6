/*
 * Encodes a request of three 4-byte ints (appId, seqId, uid) followed by the one-byte switch value
 * is_open_lv. Only marshall touches the buffer.
 */
package com.yy.sdk.protocol.userinfo;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SetUserLevelSwitchReq implements ProtoMessage{

    public static final int URI = 0x1f98b;

    public int appId;
    public int seqId;
    public int uid;
    /**
     * Defaults to 0 and is sent as exactly one byte.
     */
    public byte is_open_lv = 0;

    @Override
    public void unmarshall(ByteBuffer inByteBuffer) throws InvalidProtocolData {
    }

    @Override
    public ByteBuffer marshall(ByteBuffer outByteBuffer) {
        outByteBuffer.putInt(this.appId);
        outByteBuffer.putInt(seqId);
        outByteBuffer.putInt(uid);
        outByteBuffer.put(is_open_lv);
        return outByteBuffer;
    }

    @Override
    public int size() {
        // 13 = appId (4) + seqId (4) + uid (4) + is_open_lv (1).
        return 13;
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
    public int uri() {
        return URI;
    }

}
