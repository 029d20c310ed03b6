/*
 * Search reply laid out as seqId, resCode, a MusicInfo list handled by IProtoHelper, and a
 * trailing int context. Because context follows the variable-length list, it can only be read once
 * the whole list has been decoded. toString prints only the list's entry count, or 0 when the list
 * is null, instead of the entries.
 */
package com.yy.sdk.protocol.music;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SearchMusicResp implements ProtoMessage {
    public static final int URI = 540957;
    public int seqId;
    public int resCode;
    public List<MusicInfo> musicInfos;  //查询结果
    public int context;

    @Override
    public int size() {
        // seqId, resCode and context are the three 4-byte ints counted as 12; the list's size
        // comes from the helper.
        return 12 + IProtoHelper.calcMarshallSize(musicInfos);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(seqId);
        byteBuffer.putInt(resCode);
        IProtoHelper.marshall(byteBuffer, musicInfos, MusicInfo.class);
        byteBuffer.putInt(context);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            seqId = byteBuffer.getInt();
            resCode = byteBuffer.getInt();
            // A new list each time, so a reused instance does not keep results from an earlier
            // decode.
            musicInfos = new LinkedList<MusicInfo>();
            IProtoHelper.unMarshall(byteBuffer, musicInfos, MusicInfo.class);
            // If the buffer ends right after the list, context is missing and InvalidProtocolData
            // is thrown with the list already filled.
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
        return "PCS_SearchMusicResp{" +
                "seqId=" + seqId +
                ", resCode=" + resCode +
                ", musicInfos=" + (musicInfos != null ? musicInfos.size() : 0) +
                ", context=" + context +
                '}';
    }
}
