/*
 * Reply to the add-to-list request: an 8-byte body of seqId then resCode, with seq/setSeq sharing
 * the seqId field.
 */
package com.yy.sdk.protocol.music;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_AddToUserMusicListResp implements ProtoMessage {
    public static final int URI = 538909;
    /**
     * The status sent by the peer; its values are not interpreted in this class.
     */
    public int resCode;
    public int seqId;

    @Override
    public int size() {
        // Two 4-byte ints.
        return 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seqId);
        out.putInt(this.resCode);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // Fields are read in the order marshall writes them; reading past the end is rethrown
            // as InvalidProtocolData.
            this.seqId = in.getInt();
            this.resCode = in.getInt();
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
        return "PCS_AddToUserMusicListResp{seqId=" + this.seqId + ", resCode=" + this.resCode + '}';
    }

    @Override
    public int uri() {
        return URI;
    }
}
