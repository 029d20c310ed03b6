/*
 * Request to add a track, identified by musicId, to the user's music list. The fixed 12-byte body
 * is seqId followed by musicId, and seq/setSeq work on that same seqId.
 */
package com.yy.sdk.protocol.music;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_AddToUserMusicListReq implements ProtoMessage {
    public static final int URI = 538653;
    public long musicId;
    public int seqId;

    @Override
    public int size() {
        // A 4-byte seqId plus an 8-byte musicId.
        return 12;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seqId);
        out.putLong(this.musicId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // Fields are read in the same order marshall writes them; a short buffer is rethrown
            // as InvalidProtocolData.
            this.seqId = in.getInt();
            this.musicId = in.getLong();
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
        return "PCS_AddToUserMusicListReq{seqId=" + this.seqId + ", musicId=" + this.musicId + '}';
    }

    @Override
    public int uri() {
        return URI;
    }
}
