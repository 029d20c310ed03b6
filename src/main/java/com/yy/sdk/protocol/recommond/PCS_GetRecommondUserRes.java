/*
 * Response that maps user ids to BaseUserExtra records. It is encoded as an 8-byte sequence id and
 * a 4-byte result code, followed by the map through IProtoHelper. If the buffer runs out while the
 * fixed fields are read, unmarshall stops with InvalidProtocolData.
 */
package com.yy.sdk.protocol.recommond;

import com.yy.sdk.module.recommond.BaseUserExtra;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetRecommondUserRes implements ProtoMessage {
    public static final int URI = 13700;
    public int mResCode;
    public long mSeqId;
    public Map<Integer, BaseUserExtra> userActiveInfos = new HashMap();

    public int size() {
        // The 12 fixed bytes are the long sequence id and the int result code.
        return IProtoHelper.calcMarshallSize(this.userActiveInfos) + 12;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(this.mSeqId);
        out.putInt(this.mResCode);
        IProtoHelper.marshall(out, this.userActiveInfos, BaseUserExtra.class);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mSeqId = in.getLong();
            this.mResCode = in.getInt();
            // Both the key and value classes are given, so the map is decoded as Integer to
            // BaseUserExtra. The map field itself is passed in, not reassigned.
            IProtoHelper.unMarshall(in, this.userActiveInfos, Integer.class, BaseUserExtra.class);
        } catch (BufferUnderflowException e) {
            // A short buffer raises BufferUnderflowException from ByteBuffer, which is turned into
            // the protocol's checked exception. Fields read before the failure keep their new
            // values.
            throw new InvalidProtocolData(e);
        }
    }

    public int uri() {
        return 13700;
    }

    public String toString() {
        return ("mSeqId=" + this.mSeqId + "  mResCode=" + this.mResCode) + "  data size=" + this.userActiveInfos.size();
    }

    public int seq() {
        return (int) this.mSeqId;
    }

    public void setSeq(int seq) {
        this.mSeqId = seq;
    }
}
