/*
 * Fixed-size 36-byte message about an emotion sent in a room. It holds a 64-bit sequence id, five
 * ints (id, type, sender, receiver, result index) and a 64-bit room id. marshall and unmarshall
 * walk these fields in the same order, and size() is the sum of their widths.
 */
package com.yy.sdk.protocol.emotion;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_EmotionGroupNotify implements ProtoMessage {
    public static final int uri = 1420;
    public int mToUid;
    public long mSeqId;
    public int id;
    public int type;
    public int mFromUid;
    public int mResultIndex;
    public long roomId;

    public PCS_EmotionGroupNotify() {
        this.mSeqId = 0;
        this.id = 0;
        this.type = 0;
        this.mFromUid = 0;
        this.mToUid = 0;
        // The result index starts at -1, while every other field starts at 0.
        this.mResultIndex = -1;
        this.roomId = 0;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(this.mSeqId);
        out.putInt(this.id);
        out.putInt(this.type);
        out.putInt(this.mFromUid);
        out.putInt(this.mToUid);
        out.putInt(this.mResultIndex);
        out.putLong(this.roomId);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mSeqId = in.getLong();
            this.id = in.getInt();
            this.type = in.getInt();
            this.mFromUid = in.getInt();
            this.mToUid = in.getInt();
            this.mResultIndex = in.getInt();
            this.roomId = in.getLong();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public int seq() {
        // Narrows the 64-bit id to its low 32 bits. A value stored by setSeq round-trips, but a
        // received id of 2^32 + 5 reads as 5.
        return (int) this.mSeqId;
    }

    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    public int size() {
        // 36 = 8 (seq id) + 5 × 4 (ints) + 8 (room id).
        return 36;
    }

    public int uri() {
        // Returns the same number as the uri constant, so the two must be changed together.
        return 1420;
    }

    public String toString() {
        return "PCS_EmotionGroupNotify{mSeqId=" + this.mSeqId + ", id=" + this.id + ", type=" + this.type + ", mFromUid=" + this.mFromUid + ", mToUid=" + this.mToUid + ", mResultIndex=" + this.mResultIndex + ", roomId=" + this.roomId + '}';
    }
}
