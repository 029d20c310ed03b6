/*
 * Paged request keyed by an uploader uid, sent as four ints in the order seqId, uploaderUid, page,
 * pageSize, 16 bytes in all. marshall and unmarshall use that order. No range check is made on
 * page or pageSize; whatever the caller sets is written as it is.
 */
package com.yy.sdk.protocol.music;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * 通过uid获取UP的音乐列表
 */
public class PCS_GetUploaderMusicReq implements ProtoMessage {

    public static final int URI = 591389;
    public int seqId;
    public int uploaderUid;
    public int page;    //第几页
    public int pageSize;    //每页数据量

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
        return "PCS_GetHotMusicReq{" +
                "seqId=" + seqId +
                "uploaderUid=" + uploaderUid +
                ", page=" + page +
                ", pageSize=" + pageSize +
                '}';
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(seqId);
        byteBuffer.putInt(uploaderUid);
        byteBuffer.putInt(page);
        byteBuffer.putInt(pageSize);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            seqId = byteBuffer.getInt();
            uploaderUid = byteBuffer.getInt();
            page = byteBuffer.getInt();
            // pageSize is read last, so a buffer with only 12 bytes fills the first three fields
            // and then throws InvalidProtocolData.
            pageSize = byteBuffer.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        // Four ints times 4 bytes = 16.
        return 16;
    }

    @Override
    public int uri() {
        return URI;
    }
}
