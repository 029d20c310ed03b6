/*
 * Search request that mixes a variable-length string with fixed ints: seqId, then key as encoded
 * by IProtoHelper, then page, pageSize and context. Because key sits second, the offset of every
 * later field depends on the encoded length of key, so marshall and unmarshall must agree on the
 * string encoding. size() counts the four ints as 16 bytes plus the helper's size for key.
 */
package com.yy.sdk.protocol.music;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SearchMusicReq implements ProtoMessage {
    public static final int URI = 540701;
    public int seqId;
    public String key;  //搜索关键字
    public int page;    //第几页
    public int pageSize;    //每页数据量
    /**
     * Opaque int written after pageSize and read back in the same place; this class attaches no
     * meaning to it.
     */
    public int context;

    @Override
    public int size() {
        // Four ints (seqId, page, pageSize, context) = 16, plus the encoded size of key.
        return 16 + IProtoHelper.calcMarshallSize(key);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(seqId);
        IProtoHelper.marshall(byteBuffer, key);
        byteBuffer.putInt(page);
        byteBuffer.putInt(pageSize);
        byteBuffer.putInt(context);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            seqId = byteBuffer.getInt();
            // Read through the helper's short-string routine. This must pair with how
            // IProtoHelper.marshall wrote key, or page, pageSize and context are read from the
            // wrong offsets.
            key = IProtoHelper.unMarshallShortString(byteBuffer);
            page = byteBuffer.getInt();
            pageSize = byteBuffer.getInt();
            context = byteBuffer.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public String toString() {
        return "PCS_SearchMusicReq{" +
                "seqId=" + seqId +
                ", key='" + key +
                '\'' +
                ", page=" + page +
                ", pageSize=" + pageSize +
                ", context=" + context +
                '}';
    }
}
