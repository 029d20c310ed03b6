/*
 * Holds a fixed-layout reply of four ints and one byte and converts it to and from a ByteBuffer.
 * marshall and unmarshall use the same field order, so the two must be changed together.
 */
package com.yy.sdk.protocol.userinfo;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_AppUpdateUserInfoRes implements ProtoMessage {
    public static final int URI = 518429;
    public int appId;
    public byte opRes;
    public int seqId;
    public int uid;
    public int version;

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public void setSeq(int seqId) {
        this.seqId = seqId;
    }

    @Override
    public int size() {
        // Four 4-byte ints plus one byte gives 4 * 4 + 1 = 17, which must match the bytes marshall
        // writes.
        return 17;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // The wire order is appId, uid, seqId, version, opRes, which differs from the order the
        // fields are declared in.
        out.putInt(this.appId);
        out.putInt(this.uid);
        out.putInt(this.seqId);
        out.putInt(this.version);
        out.put(this.opRes);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.uid = in.getInt();
            this.seqId = in.getInt();
            this.version = in.getInt();
            this.opRes = in.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
