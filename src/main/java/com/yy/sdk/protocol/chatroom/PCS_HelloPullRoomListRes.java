/*
 * Carries a room list reply: a 9-byte header (uid, seqid, one-byte result code), then a RoomInfo
 * list, a map of Long keys to byte flags and a map of Long keys to RoomInfoExtra. IProtoHelper
 * writes and reads the three collections in that fixed order, and size sums the header with the
 * helper's size of each. On decode, a buffer that ends right after the list still succeeds and
 * leaves both maps as they were. Underflow anywhere is rethrown as InvalidProtocolData.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.module.chatroom.RoomInfoExtra;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_HelloPullRoomListRes implements ProtoMessage {
    public static final int URI = 2185;
    public byte resCode;
    public int seqid;
    public int uid;
    public ArrayList<RoomInfo> roomInfos = new ArrayList();
    /**
     * Holds one byte value per Long key, decoded with Long.class and Byte.class.
     */
    public Map<Long, Byte> mRoomFlag = new HashMap();
    public Map<Long, RoomInfoExtra> roomInfoExtraMap = new HashMap();

    @Override
    public int size() {
        // 9 is uid (4) + seqid (4) + resCode (1); the three helper sizes follow in marshall's
        // order.
        return ((IProtoHelper.calcMarshallSize(this.roomInfos) + 9) + IProtoHelper.calcMarshallSize(this.mRoomFlag)) + IProtoHelper.calcMarshallSize(this.roomInfoExtraMap);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(this.uid);
        buffer.putInt(this.seqid);
        buffer.put(this.resCode);
        // The list, the flag map and the extra map must stay in this order to match unmarshall.
        IProtoHelper.marshall(buffer, this.roomInfos, RoomInfo.class);
        IProtoHelper.marshall(buffer, this.mRoomFlag, Byte.class);
        IProtoHelper.marshall(buffer, this.roomInfoExtraMap, RoomInfoExtra.class);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            this.uid = buffer.getInt();
            this.seqid = buffer.getInt();
            this.resCode = buffer.get();
            IProtoHelper.unMarshall(buffer, this.roomInfos, RoomInfo.class);
            // The flag and extra maps are optional trailing fields.
            if (buffer.remaining() > 0) {
                // Once any byte remains, both maps are expected, because no check separates the
                // two calls.
                IProtoHelper.unMarshall(buffer, this.mRoomFlag, Long.class, Byte.class);
                IProtoHelper.unMarshall(buffer, this.roomInfoExtraMap, Long.class, RoomInfoExtra.class);
            }
        } catch (BufferUnderflowException e) {
            // Fields and collections filled before the underflow keep what was read.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return this.seqid;
    }

    @Override
    public void setSeq(int seq) {
        this.seqid = seq;
    }

    public String toString() {
        // All three collections print in full, so the string grows with the reply.
        return "uid:" + (((long) this.uid) & 4294967295L) + ", seqId:" + this.seqid + ", resCode:" + ((int) this.resCode) + ", roomInfos:" + this.roomInfos + ", mRoomFlag:" + this.mRoomFlag + ", roomInfoExtraMap:" + this.roomInfoExtraMap;
    }
}
