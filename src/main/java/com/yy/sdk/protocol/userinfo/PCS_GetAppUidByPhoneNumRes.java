/*
 * Encodes a lookup reply: uid, appId and seqId as ints, then a map from a long phone number to an
 * int uid. unmarshall decodes the map with Long keys and Integer values.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetAppUidByPhoneNumRes implements ProtoMessage {
    public static final int URI = 520733;
    public int appId;
    public int seqId;
    /**
     * Keyed by a 64-bit phone number, with an int uid as the value.
     */
    public HashMap<Long, Integer> resultUids = new HashMap();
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
        // 12 covers the three fixed ints; IProtoHelper adds the encoded size of the map.
        return (IProtoHelper.calcMarshallSize(this.resultUids) + 12);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        out.putInt(this.appId);
        out.putInt(this.seqId);
        IProtoHelper.marshall(out, this.resultUids, Integer.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.uid = in.getInt();
            this.appId = in.getInt();
            this.seqId = in.getInt();
            // The key and value classes are passed separately, so each entry decodes as a Long
            // followed by an Integer.
            IProtoHelper.unMarshall(in, this.resultUids, Long.class, Integer.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
