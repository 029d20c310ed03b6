/*
 * Serializes the appId, uid, 16-bit seq and a long myPhone, then two lists of Long values, adds
 * first and dels second, under URI 136477. The decoder reads the same sequence, so the two lists
 * are told apart only by their position.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_UpdateContactsReqV2 implements ProtoMessage {
    public static final int URI = 136477;
    public ArrayList<Long> adds = new ArrayList<>();
    public int appId;
    public ArrayList<Long> dels = new ArrayList<>();
    public long myPhone;
    public short seq;
    public int uid;

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // The fixed part is appId 4 + uid 4 + seq 2 + myPhone 8 = 18 bytes, plus the sizes of both
        // lists.
        return IProtoHelper.calcMarshallSize(this.adds) + 4 + 4 + 2 + 8 + IProtoHelper.calcMarshallSize(this.dels);
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.uid);
        out.putShort(this.seq);
        out.putLong(this.myPhone);
        IProtoHelper.marshall(out, this.adds, Long.class);
        // dels must follow adds; swapping these two calls would swap the lists on the receiving
        // side.
        IProtoHelper.marshall(out, this.dels, Long.class);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.uid = in.getInt();
            this.seq = in.getShort();
            this.myPhone = in.getLong();
            IProtoHelper.unMarshall(in, this.adds, Long.class);
            // If the buffer runs out while reading dels, adds is already filled when
            // InvalidProtocolData is thrown.
            IProtoHelper.unMarshall(in, this.dels, Long.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int seq() {
        return this.seq;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void setSeq(int seq) {
        // Truncates to 16 bits, so 65536 is stored as 0.
        this.seq = (short) seq;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int uri() {
        return URI;
    }
}
