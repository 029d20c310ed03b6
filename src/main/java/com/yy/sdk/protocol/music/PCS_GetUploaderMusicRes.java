/*
 * Reply carrying three fixed ints (seqId, resCode, musicSum) followed by a variable-length list of
 * MusicInfo entries whose encoding is left to IProtoHelper. Nothing here ties musicSum to
 * musicInfos.size(), so the total and the number of entries in this reply are separate values.
 * size() adds the helper's computed list size to the 12 fixed bytes.
 */
package com.yy.sdk.protocol.music;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * 通过uid获取UP的音乐列表
 */
public class PCS_GetUploaderMusicRes implements ProtoMessage {

    public static final int URI = 591645;
    public int seqId;
    public int resCode;     //RES码
    public int musicSum;    //UP所有的音乐总数
    public List<MusicInfo> musicInfos;  //音乐信息列表

    @Override
    public int size() {
        // 12 bytes for the three ints, plus whatever IProtoHelper computes for musicInfos.
        // musicInfos starts as null on a new instance and is filled only by unmarshall or by the
        // caller.
        return 12 + IProtoHelper.calcMarshallSize(musicInfos);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(seqId);
        byteBuffer.putInt(resCode);
        byteBuffer.putInt(musicSum);
        // The list is written after the three ints, so unmarshall must read it in the same
        // position.
        IProtoHelper.marshall(byteBuffer, musicInfos, MusicInfo.class);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            seqId = byteBuffer.getInt();
            resCode = byteBuffer.getInt();
            musicSum = byteBuffer.getInt();
            // A fresh list is created on each unmarshall, so entries from an earlier decode are
            // dropped rather than appended to.
            musicInfos = new LinkedList<MusicInfo>();
            IProtoHelper.unMarshall(byteBuffer, musicInfos, MusicInfo.class);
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
        return "PCS_GetHotMusicResp{" +
                "seqId=" + seqId +
                ", resCode=" + resCode +
                ", musicSum=" + musicSum +
                ", musicInfos=" + musicInfos +
                '}';
    }
}
