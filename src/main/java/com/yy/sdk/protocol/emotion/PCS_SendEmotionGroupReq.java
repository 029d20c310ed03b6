/*
 * Fixed 40-byte request to send an emotion in a room. It holds a 64-bit sequence id, six ints (id,
 * type, sender, receiver, result index start and end) and a 64-bit room id. marshall and
 * unmarshall use that order, which matches PCS_EmotionGroupNotify except that a start and an end
 * index replace the single result index.
 */
package com.yy.sdk.protocol.emotion;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SendEmotionGroupReq implements ProtoMessage {
    public static final int uri = 908;
    public int mToUid;
    public long mSeqId;
    public int id;
    public int type;
    public int mFromUid;
    public int mResultIndexStart;
    public int mResultIndexEnd;
    public long roomId;

    public PCS_SendEmotionGroupReq() {
        this.mSeqId = 0;
        this.id = 0;
        this.type = 0;
        this.mFromUid = 0;
        this.mToUid = 0;
        // Both index bounds start at -1; the other fields start at 0.
        this.mResultIndexStart = -1;
        this.mResultIndexEnd = -1;
        this.roomId = 0;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(this.mSeqId);
        out.putInt(this.id);
        out.putInt(this.type);
        out.putInt(this.mFromUid);
        out.putInt(this.mToUid);
        out.putInt(this.mResultIndexStart);
        out.putInt(this.mResultIndexEnd);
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
            this.mResultIndexStart = in.getInt();
            this.mResultIndexEnd = in.getInt();
            this.roomId = in.getLong();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public int seq() {
        // Only the low 32 bits of the 64-bit id are returned.
        return (int) this.mSeqId;
    }

    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    public int size() {
        // 40 = 8 + 6 × 4 + 8. Adding or removing a field means updating this constant by hand.
        return 40;
    }

    public int uri() {
        // Same value as the uri constant.
        return 908;
    }
}
