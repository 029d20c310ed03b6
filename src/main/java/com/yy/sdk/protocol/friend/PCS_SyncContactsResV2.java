/*
 * Encodes and decodes a message with URI 136221: a fixed 11-byte header of appId, uid, a 16-bit
 * seq and a one-byte opResult, followed by a map from Long keys to AppContactInfo2 records. No
 * field is labelled on the wire, so marshall and unmarshall must keep the same field order and
 * size() must match what marshall writes.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SyncContactsResV2 implements ProtoMessage {
    public static final int URI = 136221;
    public HashMap<Long, AppContactInfo2> contactInfos = new HashMap<>();
    public int appId;
    public byte opResult;
    public short seq;
    public int uid;

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // The 11 header bytes are appId (4), uid (4), seq (2) and opResult (1); IProtoHelper sizes
        // the map.
        return IProtoHelper.calcMarshallSize(this.contactInfos) + 4 + 4 + 2 + 1;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.uid);
        out.putShort(this.seq);
        out.put(this.opResult);
        IProtoHelper.marshall(out, this.contactInfos, AppContactInfo2.class);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.uid = in.getInt();
            this.seq = in.getShort();
            this.opResult = in.get();
            IProtoHelper.unMarshall(in, this.contactInfos, Long.class, AppContactInfo2.class);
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
        // The int is narrowed to 16 bits, so 70000 is stored as 4464, and 40000 comes back from
        // seq() as -25536.
        this.seq = (short) seq;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int uri() {
        return URI;
    }
}
