/*
 * Encodes and decodes a theme configuration request: a long sequence id, a client version string,
 * a platform int and a user id. size() matches marshall(), and unmarshall() reads the fields back
 * in the same order. A short buffer during decoding becomes InvalidProtocolData.
 */
package com.yy.sdk.protocol.theme;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetThemeConfigReq implements ProtoMessage {
    public static final int uri = 5260;
    public String mClientVersion = "";
    /**
     * Defaults to 2 and is sent as a 4-byte int, whereas the serverconfig requests send a short
     * platform that defaults to 1.
     */
    public int mPlatForm = 2;
    public long mSeqId = 0L;
    public int uid = 0;


    public int size() {
        // 8 bytes for mSeqId, then the version string, then 4 bytes each for mPlatForm and uid.
        return ((((8 + IProtoHelper.calcMarshallSize(this.mClientVersion)) + 4) + 4));
    }

    public ByteBuffer marshall(ByteBuffer output) {
        output.putLong(this.mSeqId);
        IProtoHelper.marshall(output, this.mClientVersion);
        output.putInt(this.mPlatForm);
        output.putInt(this.uid);
        return (output);
    }

    public void unmarshall(ByteBuffer input) throws InvalidProtocolData {
        try {
            this.mSeqId = input.getLong();
            this.mClientVersion = IProtoHelper.unMarshallShortString(input);
            this.mPlatForm = input.getInt();
            this.uid = input.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw (new InvalidProtocolData(e));
        }
    }

    public int seq() {
        return ((int) this.mSeqId);
    }

    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    public int uri() {
        return (5260);
    }
}
