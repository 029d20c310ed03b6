/*
 * Encodes a request of uid, seqId and a list of Long ids. size is 8 fixed bytes plus
 * IProtoHelper's size for the list, and marshall writes the fields in that order. Decoding is not
 * supported and throws UnsupportedOperationException.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.svcapi.ProtoMessage;

public class PCS_HelloPullRoomInfosReq implements ProtoMessage {
    public static final int URI = 160905;
    public int seqId;
    /**
     * Elements are boxed Longs; Long.class in marshall tells the helper how to write each one.
     */
    public ArrayList<Long> roomIds = new ArrayList();
    public int uid;

    @Override
    public int size() {
        // 8 is uid (4) + seqId (4); the list adds whatever the helper counts for its entries.
        return IProtoHelper.calcMarshallSize(this.roomIds) + 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(this.uid);
        buffer.putInt(this.seqId);
        IProtoHelper.marshall(buffer, this.roomIds, Long.class);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) {
        throw new UnsupportedOperationException();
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
        // roomIds are left out of the output, and the mask prints uid as unsigned.
        return "uid:" + (((long) this.uid) & 4294967295L) + ", seqId:" + this.seqId;
    }
}
