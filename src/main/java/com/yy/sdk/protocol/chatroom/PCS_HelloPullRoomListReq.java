/*
 * Encodes and decodes a fixed 24-byte request of uid, seqid, sortType, lastRoomId, num and
 * version, using that same order in both directions. Changing a field's width or position means
 * updating marshall, unmarshall and size together.
 */
package com.yy.sdk.protocol.chatroom;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_HelloPullRoomListReq implements ProtoMessage {
    public static final int URI = 1929;
    public long lastRoomId;
    public short num;
    public int seqid;
    public int sortType;
    public int uid;
    public short version;

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(this.uid);
        buffer.putInt(this.seqid);
        buffer.putInt(this.sortType);
        // The long comes after three ints, so it sits at offset 12 and ends at 20, leaving two
        // shorts at 20 and 22.
        buffer.putLong(this.lastRoomId);
        buffer.putShort(this.num);
        buffer.putShort(this.version);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        this.uid = buffer.getInt();
        this.seqid = buffer.getInt();
        this.sortType = buffer.getInt();
        this.lastRoomId = buffer.getLong();
        this.num = buffer.getShort();
        this.version = buffer.getShort();
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int size() {
        // 24 = uid 4 + seqid 4 + sortType 4 + lastRoomId 8 + num 2 + version 2.
        return 24;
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
        // The mask prints uid as unsigned, so -1 shows as 4294967295.
        return "uid:" + (((long) this.uid) & 4294967295L) + ", seqId:" + this.seqid + ", lastRoomId:" + this.lastRoomId + ", sortType:" + this.sortType + ", num:" + this.num + ", version:" + this.version;
    }
}
