/*
 * Encodes a request listing room ids, with the app id, sequence id and uid ahead of the list. It
 * is send-only, since unmarshall reads nothing.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_BatchGetLimitedRoomInfosByRoomidsReq implements ProtoMessage {

    public static final int URI = 0xbcd84;
    public int appId;
    public long seqId;
    public int uid;
    public ArrayList<Long> roomIds = new ArrayList<Long>();

    @Override
    public int seq() {
        return (int)seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int size() {
        // 2*4 is appId and uid and 8 is seqId, plus the helper's size for roomIds. This must stay
        // in step with marshall.
        return 2*4 + 8 + IProtoHelper.calcMarshallSize(roomIds);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putLong(seqId);
        out.putInt(uid);
        IProtoHelper.marshall(out, roomIds, Long.class);
        return out;
    }

    /**
     * The body is empty, so decoding consumes no bytes and leaves every field unchanged.
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {

    }

    @Override
    public String toString() {
        return "PCS_BatchGetLimitedRoomInfosByRoomidsReq{" +
                "appId=" + appId +
                ", seqId=" + seqId +
                ", uid=" + uid +
                ", roomIds=" + roomIds +
                '}';
    }
}
