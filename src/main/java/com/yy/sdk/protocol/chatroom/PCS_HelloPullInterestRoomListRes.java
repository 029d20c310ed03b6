/*
 * Decodes a reply laid out as seqId, a one-byte result, a RoomInfo list and a map from Long keys
 * to RoomInfoExtra values. IProtoHelper reads both collections in sequence from the same buffer.
 * size adds the 5 fixed bytes to the helper's sizes for both collections. unmarshall does not
 * catch buffer underflow, so a short buffer ends decoding with that exception unwrapped.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.module.chatroom.RoomInfoExtra;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_HelloPullInterestRoomListRes implements ProtoMessage {
    public static final int URI = 185481;
    public byte opRes;
    public ArrayList<RoomInfo> roomInfos = new ArrayList();
    public Map<Long, RoomInfoExtra> roomInfoExtraMap = new HashMap();
    public int seqId;

    @Override
    public int size() {
        // 5 is seqId (4) + opRes (1); this layout has no uid field.
        return (IProtoHelper.calcMarshallSize(this.roomInfos) + 5) + IProtoHelper.calcMarshallSize(this.roomInfoExtraMap);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        return null;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        this.seqId = buffer.getInt();
        this.opRes = buffer.get();
        // The list must be read before the map because both follow one another in the buffer.
        IProtoHelper.unMarshall(buffer, this.roomInfos, RoomInfo.class);
        // The two class arguments tell the helper to decode keys as Long and values as
        // RoomInfoExtra.
        IProtoHelper.unMarshall(buffer, this.roomInfoExtraMap, Long.class, RoomInfoExtra.class);
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public String toString() {
        // Both collections print through their own toString, so a large reply yields a long
        // string.
        return ", seqId:" + this.seqId + ", opRes:" + this.opRes + ", roomInfos:" + this.roomInfos + ", roomInfoExtraMap:" + this.roomInfoExtraMap;
    }
}
