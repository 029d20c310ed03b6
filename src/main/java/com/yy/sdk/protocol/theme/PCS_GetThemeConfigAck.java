/*
 * Carries a theme configuration reply: an 8-byte sequence id, a result code, an information
 * string, a config version, and the config content string. size(), marshall() and unmarshall() all
 * use the same field order, so writing an instance to a buffer and reading it back restores every
 * field. If the buffer is truncated during decoding, the stack trace is printed and the error is
 * rethrown as InvalidProtocolData.
 */
package com.yy.sdk.protocol.theme;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetThemeConfigAck implements ProtoMessage {
    public static final int uri = 5516;
    public String mConfigContent = "";
    public int mConfigVersion = 0;
    public String mInformation = "";
    public long mSeqId = 0L;
    public int mResCode = 0;

    public int size() {
        // 12 is the long sequence id (8) plus resCode (4). The extra 4 is mConfigVersion, which
        // sits between the two strings.
        return ((((12 + IProtoHelper.calcMarshallSize(this.mInformation)) + 4) + IProtoHelper.calcMarshallSize(this.mConfigContent)));
    }

    public ByteBuffer marshall(ByteBuffer output) {
        output.putLong(this.mSeqId);
        output.putInt(this.mResCode);
        IProtoHelper.marshall(output, this.mInformation);
        output.putInt(this.mConfigVersion);
        IProtoHelper.marshall(output, this.mConfigContent);
        return (output);
    }

    public void unmarshall(ByteBuffer input) throws InvalidProtocolData {
        try {
            this.mSeqId = input.getLong();
            this.mResCode = input.getInt();
            this.mInformation = IProtoHelper.unMarshallShortString(input);
            this.mConfigVersion = input.getInt();
            this.mConfigContent = IProtoHelper.unMarshallShortString(input);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw (new InvalidProtocolData(e));
        }
    }

    public String toString() {
        return ("mSeqId= " + this.mSeqId + "  mConfigVersion" + this.mConfigVersion + "   mResCode " + this.mResCode + "  mInformation=" + this.mInformation + " mConfigContent" + this.mConfigContent);
    }

    public int seq() {
        // Narrows the long to int, keeping only the low 32 bits. setSeq widens the int back with
        // sign extension, so any value set through setSeq survives the round trip; for example, -5
        // stays -5.
        return ((int) this.mSeqId);
    }

    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    public int uri() {
        return (5516);
    }
}
