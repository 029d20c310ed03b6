/*
 * Builds a 14-byte request of seqId, a last room id and a count, written in that order. It is only
 * encoded, and decoding throws UnsupportedOperationException.
 */
package com.yy.sdk.protocol.chatroom;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;

public class PCS_HelloPullInterestRoomListReq implements ProtoMessage {
    public static final int URI = 185225;
    public long lastRoomId;
    public short num;
    public int seqId;

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        // seqId leads here and there is no uid field, so this layout differs from the uid-first
        // messages in this package.
        buffer.putInt(this.seqId);
        buffer.putLong(this.lastRoomId);
        buffer.putShort(this.num);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int size() {
        // 14 bytes is seqId (4) + lastRoomId (8) + num (2), matching marshall.
        return 14;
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
        return ", seqId:" + this.seqId + ", lastRoomId:" + this.lastRoomId + ", num:" + this.num;
    }
}
