/*
 * A fixed 12-byte message that carries three ints in the order seqId, opRes, status. marshall
 * writes them in that order and unmarshall reads them back in the same order, so any added field
 * must be placed the same way in both and counted in size(). unmarshall has no try/catch, so a
 * short buffer surfaces as BufferUnderflowException rather than InvalidProtocolData.
 */
package com.yy.sdk.protocol.music;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetMusicModeRes implements ProtoMessage {
    public int seqId;
    public int opRes;
    public int status;

    public static final int URI = 207753;
    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(seqId);
        byteBuffer.putInt(opRes);
        byteBuffer.putInt(status);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        seqId = byteBuffer.getInt();
        opRes = byteBuffer.getInt();
        status = byteBuffer.getInt();
    }

    @Override
    public String toString() {
        return "PCS_GetMusicModeRes{" +
                "seqId=" + seqId +
                ", opRes=" + opRes +
                ", status=" + status +
                '}';
    }

    @Override
    public int size() {
        // Three 4-byte ints: 4 + 4 + 4 = 12.
        return 12;
    }

    @Override
    public int uri() {
        return URI;
    }
}
