/*
 * Decodes a reply of uid, seqId and a one-byte opRes, followed by a map from Integer keys to
 * RoomInfo values that IProtoHelper reads. size adds the 9 fixed bytes to the helper's size for
 * the map. unmarshall does not catch buffer underflow, so a short buffer ends decoding with that
 * exception unwrapped.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_HelloPullRoomsViaUsersRes implements ProtoMessage {
    public static final int URI = 7561;
    public byte opRes;
    public int seqId;
    public int uid;
    public Map<Integer, RoomInfo> uidRoomMap = new HashMap();

    @Override
    public int size() {
        // 9 is uid (4) + seqId (4) + opRes (1).
        return IProtoHelper.calcMarshallSize(this.uidRoomMap) + 9;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        return null;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        this.uid = buffer.getInt();
        this.seqId = buffer.getInt();
        this.opRes = buffer.get();
        // The class arguments must match the map's declared types: Integer keys and RoomInfo
        // values.
        IProtoHelper.unMarshall(buffer, this.uidRoomMap, Integer.class, RoomInfo.class);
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
        // Only the number of map entries is printed, not their contents.
        return " PCS_HelloPullRoomsViaUsersRes uid:" + (((long) this.uid) & 4294967295L) + ", seqId:" + this.seqId + ", opRes:" + ((int) this.opRes) + ", size:" + this.uidRoomMap.size();
    }
}
