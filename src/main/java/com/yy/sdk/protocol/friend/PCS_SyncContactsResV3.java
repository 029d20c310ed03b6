/*
 * Carries the same 11-byte header as the V2 contact sync message: appId, uid, short seq, opResult.
 * The header is followed by a map from Long keys to AppContactInfo3 records, and the message uses
 * URI 142365. The read order in unmarshall mirrors the write order in marshall.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SyncContactsResV3 implements ProtoMessage {
    public static final int URI = 142365;
    public HashMap<Long, AppContactInfo3> contactInfos = new HashMap<>();
    public int appId;
    public byte opResult;
    public short seq;
    public int uid;

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // The 11 header bytes are 4 + 4 + 2 + 1; the map size is added from IProtoHelper.
        return IProtoHelper.calcMarshallSize(this.contactInfos) + 4 + 4 + 2 + 1;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.uid);
        out.putShort(this.seq);
        out.put(this.opResult);
        IProtoHelper.marshall(out, this.contactInfos, AppContactInfo3.class);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.uid = in.getInt();
            this.seq = in.getShort();
            this.opResult = in.get();
            IProtoHelper.unMarshall(in, this.contactInfos, Long.class, AppContactInfo3.class);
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
        // Values outside the short range wrap, for example 65537 becomes 1.
        this.seq = (short) seq;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int uri() {
        return URI;
    }
}
