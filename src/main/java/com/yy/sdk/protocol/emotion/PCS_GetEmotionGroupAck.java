/*
 * Reply that carries emotion group configuration: a 64-bit sequence id, a result code, an
 * information string, a config version and the config content string. Fields are written and read
 * in that order, with IProtoHelper handling the strings, and size() sums the same fields.
 */
package com.yy.sdk.protocol.emotion;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetEmotionGroupAck implements ProtoMessage {
    public static final int uri = 652;
    public String mInformation;
    public String mConfigContent;
    public long mSeqId;
    public int mResCode;
    public int mConfigVersion;

    public PCS_GetEmotionGroupAck() {
        this.mSeqId = 0;
        this.mConfigVersion = 0;
        this.mResCode = 0;
        // The strings start empty rather than null, so size and marshall never get null on a fresh
        // instance.
        this.mInformation = "";
        this.mConfigContent = "";
    }

    public int size() {
        // 12 covers the seq id and result code and 4 covers the config version, plus the two
        // encoded string sizes. If each string encodes to 2 bytes, the total is 20.
        return (((IProtoHelper.calcMarshallSize(this.mInformation) + 12) + 4) + IProtoHelper.calcMarshallSize(this.mConfigContent));
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(this.mSeqId);
        out.putInt(this.mResCode);
        IProtoHelper.marshall(out, this.mInformation);
        out.putInt(this.mConfigVersion);
        IProtoHelper.marshall(out, this.mConfigContent);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mSeqId = in.getLong();
            this.mResCode = in.getInt();
            // Strings are read with unMarshallShortString and sit between the fixed-width fields,
            // so any later offset depends on their lengths.
            this.mInformation = IProtoHelper.unMarshallShortString(in);
            this.mConfigVersion = in.getInt();
            this.mConfigContent = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        return "mSeqId= " + this.mSeqId + "  mConfigVersion" + this.mConfigVersion + "   mResCode " + this.mResCode + "  mInformation=" + this.mInformation + " mConfigContent" + this.mConfigContent;
    }

    public int seq() {
        // Reports only the low 32 bits of the sequence id; setSeq sign-extends an int back to 64
        // bits.
        return (int) this.mSeqId;
    }

    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    public int uri() {
        // Must stay equal to the uri constant.
        return 652;
    }
}
