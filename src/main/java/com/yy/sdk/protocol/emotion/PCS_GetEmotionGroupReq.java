/*
 * Request that carries a 64-bit sequence id, a client version string, a platform code and a uid.
 * These are written and read in that order, and size() adds their fixed widths to the encoded
 * string size.
 */
package com.yy.sdk.protocol.emotion;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetEmotionGroupReq implements ProtoMessage {
    public static final int uri = 396;
    public String mClientVersion;
    public int mPlatForm;
    public long mSeqId;
    public int mUid;

    public PCS_GetEmotionGroupReq() {
        // The platform defaults to 2; every other field starts at zero or empty.
        this.mPlatForm = 2;
        this.mSeqId = 0;
        this.mClientVersion = "";
        this.mUid = 0;
    }

    public int size() {
        // 8 for the seq id, 4 for the platform and 4 for the uid. A version string that encodes to
        // 7 bytes gives a total of 23.
        return (((IProtoHelper.calcMarshallSize(this.mClientVersion) + 8) + 4) + 4);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(this.mSeqId);
        IProtoHelper.marshall(out, this.mClientVersion);
        out.putInt(this.mPlatForm);
        out.putInt(this.mUid);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mSeqId = in.getLong();
            this.mClientVersion = IProtoHelper.unMarshallShortString(in);
            this.mPlatForm = in.getInt();
            this.mUid = in.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public int seq() {
        // Narrowed to the low 32 bits of the 64-bit id.
        return (int) this.mSeqId;
    }

    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    public int uri() {
        return 396;
    }
}
