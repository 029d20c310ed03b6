/*
 * Reply carrying a list of MusicInfo tracks after seqId and resCode. marshall writes the two ints,
 * then the list through IProtoHelper, and unmarshall reads them back into a newly created list.
 */
package com.yy.sdk.protocol.music;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetHotMusicResp implements ProtoMessage {
    public static final int URI = 537885;
    /**
     * Null until unmarshall assigns it or a caller sets it; size and marshall pass it to
     * IProtoHelper as it is.
     */
    public List<MusicInfo> musicInfos;
    public int resCode;
    public int seqId;

    @Override
    public int size() {
        // 8 bytes for seqId and resCode, plus IProtoHelper's size for the list.
        return IProtoHelper.calcMarshallSize(this.musicInfos) + 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seqId);
        out.putInt(this.resCode);
        IProtoHelper.marshall(out, this.musicInfos, MusicInfo.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.seqId = in.getInt();
            this.resCode = in.getInt();
            // Creating a new list on each call means that decoding into a reused instance keeps no
            // entries from an earlier message.
            this.musicInfos = new LinkedList();
            IProtoHelper.unMarshall(in, this.musicInfos, MusicInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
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
        return "PCS_GetHotMusicResp{seqId=" + this.seqId + ", resCode=" + this.resCode + ", musicInfos=" + this.musicInfos + '}';
    }

    @Override
    public int uri() {
        return URI;
    }
}
