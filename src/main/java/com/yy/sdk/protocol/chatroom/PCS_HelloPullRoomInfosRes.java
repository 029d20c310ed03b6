/*
 * Decodes a reply of uid, seqId, a one-byte opRes and a RoomInfo list. Only unmarshall works: size
 * and marshall throw UnsupportedOperationException, so this message is read from the wire and
 * never written. Buffer underflow while reading is rethrown as InvalidProtocolData.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_HelloPullRoomInfosRes implements ProtoMessage {
    /**
     * opRes is a byte, so comparing it with this int constant widens opRes first; opRes ==
     * RES_CODE_ROOM_NOT_READY holds when the byte is 1.
     */
    public static final int RES_CODE_ROOM_NOT_READY = 1;
    public static final int URI = 161161;
    public byte opRes;
    public ArrayList<RoomInfo> roomInfos = new ArrayList();
    public int seqId;
    public int uid;

    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            this.uid = buffer.getInt();
            this.seqId = buffer.getInt();
            this.opRes = buffer.get();
            // The list follows the 9-byte header of uid (4) + seqId (4) + opRes (1).
            IProtoHelper.unMarshall(buffer, this.roomInfos, RoomInfo.class);
        } catch (BufferUnderflowException e) {
            // Fields assigned before the underflow keep their new values.
            throw new InvalidProtocolData(e);
        }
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
        // Only the room count is printed, never the entries, so the output stays short even for
        // large replies.
        StringBuilder builder = new StringBuilder().append("uid:").append(((long) this.uid) & 4294967295L).append(", seqId:").append(this.seqId).append(", opRes:").append(this.opRes).append(", roomSize:");
        ArrayList<RoomInfo> roomInfos = this.roomInfos;
        // The field is public and can be set to null; a null list is reported as size 0 instead of
        // failing.
        int roomSize = roomInfos == null ? 0 : roomInfos.size();
        return builder.append(roomSize).toString();
    }
}
