/*
 * Carries a reply made of a 9-byte header (uid, seqid and a one-byte result code) followed by a
 * list of RoomInfo entries that IProtoHelper writes and reads. size adds the helper's computed
 * list size to the header. marshall and unmarshall walk the same order, so size, marshall and
 * unmarshall must change together. A short buffer while decoding is reported as
 * InvalidProtocolData rather than BufferUnderflowException.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_HelloPullDefRoomInfoRes implements ProtoMessage {
    public static final int URI = 6025;
    public byte resCode;
    public int seqid;
    /**
     * unmarshall passes this list to the helper to fill, so it must be non-null before decoding.
     */
    public ArrayList<RoomInfo> roomInfos = new ArrayList();
    public int uid;

    @Override
    public int size() {
        // 9 is uid (4) + seqid (4) + resCode (1); the list adds whatever the helper counts for its
        // entries.
        return IProtoHelper.calcMarshallSize(this.roomInfos) + 9;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(this.uid);
        buffer.putInt(this.seqid);
        buffer.put(this.resCode);
        IProtoHelper.marshall(buffer, this.roomInfos, RoomInfo.class);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            this.uid = buffer.getInt();
            this.seqid = buffer.getInt();
            this.resCode = buffer.get();
            // The list comes last, so it starts right after the result byte, at offset 9.
            IProtoHelper.unMarshall(buffer, this.roomInfos, RoomInfo.class);
        } catch (BufferUnderflowException e) {
            // Wrapping keeps callers on the declared InvalidProtocolData; fields assigned before
            // the underflow keep their new values.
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
        return "uid:" + (((long) this.uid) & 4294967295L) + ", seqId:" + this.seqid + ", resCode:" + ((int) this.resCode);
    }
}
