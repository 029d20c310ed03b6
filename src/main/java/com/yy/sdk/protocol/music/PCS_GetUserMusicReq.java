/*
 * Paged request sent as three ints (seqId, page and pageSize), 12 bytes in total, with no user id
 * of its own in the body. marshall and unmarshall keep that order, and a short buffer becomes
 * InvalidProtocolData.
 */
package com.yy.sdk.protocol.music;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * 获取个人上传的音乐列表
 */
public class PCS_GetUserMusicReq implements ProtoMessage {

    public static final int URI = 538141;
    public int seqId;
    public int page;        //第几页
    public int pageSize;    //每页数据量

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(seqId);
        // page and pageSize are written as given; nothing here checks for zero or negative values.
        byteBuffer.putInt(page);
        byteBuffer.putInt(pageSize);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            seqId = byteBuffer.getInt();
            page = byteBuffer.getInt();
            pageSize = byteBuffer.getInt();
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
        return "PCS_GetUserMusicReq{" +
                "seqId=" + seqId +
                ", page=" + page +
                ", pageSize=" + pageSize +
                '}';
    }

    @Override
    public int size() {
        // 4 + 4 + 4 = 12 for seqId, page and pageSize.
        return 12;
    }
}
