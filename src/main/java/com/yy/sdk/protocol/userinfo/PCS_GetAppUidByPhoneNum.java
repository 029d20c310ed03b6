/*
 * Encodes a lookup request that carries uid, appId, seqId and a list of long phone numbers, with a
 * 12-byte fixed header before the list.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetAppUidByPhoneNum implements ProtoMessage {
    public static final int URI = 520477;
    public int appId;
    /**
     * Each phone number is a 64-bit Long and is encoded with Long.class as the element type.
     */
    public ArrayList<Long> phones = new ArrayList();
    public int seqId;
    public int uid;

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int size() {
        // 12 = uid + appId + seqId, three 4-byte ints; the size of the list comes from
        // IProtoHelper.
        return (IProtoHelper.calcMarshallSize(this.phones) + 12);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        out.putInt(this.appId);
        out.putInt(this.seqId);
        IProtoHelper.marshall(out, this.phones, Long.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.uid = in.getInt();
            this.appId = in.getInt();
            this.seqId = in.getInt();
            // Fills the existing phones list; an underflow inside this call is wrapped the same
            // way as the int reads.
            IProtoHelper.unMarshall(in, this.phones, Long.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
