/*
 * Reply to sending an emotion: a 64-bit sequence id, a result code and an information string, then
 * id, type, sender, receiver and result index as ints, and a 64-bit room id. marshall, unmarshall
 * and size() all follow this field order.
 */
package com.yy.sdk.protocol.emotion;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SendEmotionGroupAck implements ProtoMessage {
    public static final int uri = 1164;
    public String information;
    public int id;
    public int mFromUid;
    public int mToUid;
    public long roomId;
    public long seqId;
    public int mResultIndex;
    public int resCode;
    public int type;

    /**
     * information is not set here, so it stays null until it is assigned or decoded. resCode keeps
     * the default of 0.
     */
    public PCS_SendEmotionGroupAck() {
        this.seqId = 0;
        this.id = 0;
        this.type = 0;
        this.mFromUid = 0;
        this.mToUid = 0;
        this.mResultIndex = -1;
        this.roomId = 0;
    }

    public int size() {
        // 12 = seq id 8 + resCode 4. Then come five 4-byte ints and the 8-byte room id, which
        // makes 40 fixed bytes plus the string.
        return (((((((IProtoHelper.calcMarshallSize(this.information) + 12) + 4) + 4) + 4) + 4) + 4) + 8);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(this.seqId);
        out.putInt(this.resCode);
        IProtoHelper.marshall(out, this.information);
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
            this.seqId = in.getLong();
            this.resCode = in.getInt();
            // After this variable-length string, the ints and the room id follow in the same order
            // as in PCS_EmotionGroupNotify.
            this.information = IProtoHelper.unMarshallShortString(in);
            this.id = in.getInt();
            this.type = in.getInt();
            this.mFromUid = in.getInt();
            this.mToUid = in.getInt();
            this.mResultIndex = in.getInt();
            this.roomId = in.getLong();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public int seq() {
        // Low 32 bits of the sequence id; setSeq sign-extends back to 64 bits.
        return (int) this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int uri() {
        return 1164;
    }
}
